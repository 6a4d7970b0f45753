/*
 * Builds an OkHttpClient whose TLS trust manager forwards every check to the platform's default
 * trust manager, which is built from the system trust store. If any setup step throws, the error
 * is logged and a plain OkHttpClient is returned instead.
 */
package com.brilalin.review.appframe.corehttp.util;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * CoreHttpBaseConfig.trustCertificate()为true时使用的OkHttpClient：证书交给系统默认的TrustManager校验，主机名用默认的校验
 */
public class TrustCertificateUtil {

    public OkHttpClient getTrustAllClient() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            // Takes the first trust manager and casts it. If that element is not an
            // X509TrustManager, the cast throws and the catch below falls back to a plain client.
            final X509TrustManager systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    systemTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return systemTrustManager.getAcceptedIssuers();
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // OkHttp takes the trust manager together with its socket factory. The hostname
            // verifier is left at OkHttp's default.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        } catch (Exception e) {
            CoreHttpLog.INSTANCE.e("trust certificate failed: " + e);
            // Setup failures still yield a usable client, with default TLS settings.
            return new OkHttpClient();
        }
    }
}
