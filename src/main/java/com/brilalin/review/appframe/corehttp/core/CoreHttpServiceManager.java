/*
 * Configures one process-wide Retrofit instance backed by an OkHttp client, and lets callers
 * change the request settings it reads, all held in static fields behind the INSTANCE singleton.
 * The setters replace the configs, maps and interceptor list, and initialized() then builds the
 * client from the base config. Base URL, timeouts and the interceptor list are fixed when the
 * client is built. The two built-in interceptors read the request config and dynamic maps on every
 * call, so later changes to those still apply. Each request gets common query parameters, a
 * timestamp and a sign parameter, then Content-Type, User-Agent and extra headers.
 */
package com.brilalin.review.appframe.corehttp.core;

import com.brilalin.review.appframe.corehttp.config.CoreHttpBaseConfig;
import com.brilalin.review.appframe.corehttp.config.CoreHttpRequestConfig;
import com.brilalin.review.appframe.corehttp.config.CoreHttpResponseErrorConfig;
import com.brilalin.review.appframe.corehttp.util.CoreHttpLog;
import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil;
import com.brilalin.review.appframe.corehttp.util.TimeSyncUtil;
import com.brilalin.review.appframe.corehttp.util.TrustCertificateUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CoreHttpServiceManager {
    /**
     * Used when the base config is missing or returns a null content type.
     */
    private static final String DEFAULT_CONTENT_TYPE = "application/json;charset=UTF-8";
    private static CoreHttpBaseConfig baseConfig = null;
    private static CoreHttpResponseErrorConfig errorConfig = null;
    private static CoreHttpRequestConfig requestConfig = null;
    private static Retrofit retrofit = null;
    /**
     * Every accessor works on the static fields, so all callers share one set of settings through
     * this instance.
     */
    public static final CoreHttpServiceManager INSTANCE = new CoreHttpServiceManager();
    /**
     * Timeout in seconds, used only when no base config is set before initialized().
     */
    private static long DEFAULT_TIMEOUT = 6;
    /**
     * Read once in initOkHttpClient, so only entries present when initialized() runs are added to
     * the client.
     */
    private static List<Interceptor> interceptors = new ArrayList<>();
    /**
     * When non-empty, replaces the request config's customer headers entirely rather than merging
     * with them.
     */
    private static Map<String, String> dynamicHeaders = new LinkedHashMap<>();
    /**
     * When non-empty, takes priority over the request config's common params, which are then
     * ignored.
     */
    private static Map<String, String> dynamicCommonnParams = new LinkedHashMap<>();

    // Adds the common query parameters, a timestamp and the sign parameter to every request.
    private static final Interceptor commonParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            if (chain == null) {
                return null;
            }
            Request request = chain.request();
            if (request == null) {
                return null;
            }
            HttpUrl url = request.url();
            HttpUrl.Builder urlBuilder = url != null ? url.newBuilder() : null;
            Map<String, String> finalCommonParams;
            // Example: with dynamic params {appId=7} and a url ending in ?page=2, the url gains
            // appId=7 and then timestamp=T, and the sign input map holds appId, timestamp and
            // page.
            if (!INSTANCE.getDynamicCommonnParams().isEmpty()) {
                // Copied so that the timestamp added below does not end up in the caller's map.
                finalCommonParams = new LinkedHashMap<>(INSTANCE.getDynamicCommonnParams());
            } else {
                CoreHttpRequestConfig config = INSTANCE.getRequestConfig();
                finalCommonParams = config != null ? config.getCommonParams() : null;
            }
            if (finalCommonParams != null) {
                for (Map.Entry<String, String> entry : finalCommonParams.entrySet()) {
                    if (urlBuilder != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The timestamp comes from TimeSyncUtil rather than the local clock, so it follows
            // whatever offset that utility keeps.
            String timestamp = String.valueOf(TimeSyncUtil.getDefault().getTimeStamp());
            if (urlBuilder != null) {
                urlBuilder.addQueryParameter("timestamp", timestamp);
            }
            if (finalCommonParams != null) {
                finalCommonParams.put("timestamp", timestamp);
            }
            // Must run after the timestamp is added so the timestamp is part of the signed data,
            // and before build so the sign parameter lands in the final url.
            INSTANCE.handleSignParams(request, urlBuilder, finalCommonParams);
            if (urlBuilder == null) {
                return null;
            }
            HttpUrl newUrl = urlBuilder.build();
            return chain.proceed(request.newBuilder().url(newUrl).build());
        }
    };

    // Sets Content-Type and User-Agent and adds the dynamic or configured custom headers.
    private static final Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Stays null and is returned as is when there is no chain or no request to forward.
            Response response = null;
            Request request = chain != null ? chain.request() : null;
            Request.Builder requestBuilder = null;
            if (request != null) {
                CoreHttpBaseConfig base = INSTANCE.getBaseConfig();
                String contentType = base != null ? base.getContentType() : null;
                if (contentType == null) {
                    contentType = DEFAULT_CONTENT_TYPE;
                }
                CoreHttpRequestConfig config = INSTANCE.getRequestConfig();
                String userAgent = config != null ? config.getUserAgent() : null;
                if (userAgent == null) {
                    userAgent = "";
                }
                // header() replaces any existing value, so these two always override what the
                // caller set; a missing user agent becomes an empty string.
                requestBuilder = request.newBuilder()
                        .header("Content-Type", contentType)
                        .header("User-Agent", userAgent);
            }
            // addHeader appends, so a name that already exists on the request ends up with several
            // values.
            if (!INSTANCE.getDynamicHeaders().isEmpty()) {
                for (Map.Entry<String, String> entry : INSTANCE.getDynamicHeaders().entrySet()) {
                    if (requestBuilder != null) {
                        requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
            } else {
                CoreHttpRequestConfig config = INSTANCE.getRequestConfig();
                if (config != null) {
                    Map<String, String> customerHeaders = config.getCustomerHeaders();
                    if (customerHeaders != null) {
                        for (Map.Entry<String, String> entry : customerHeaders.entrySet()) {
                            if (requestBuilder != null) {
                                requestBuilder.addHeader(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
            }
            if (chain != null && requestBuilder != null) {
                response = chain.proceed(requestBuilder.build());
            }
            return response;
        }
    };

    private CoreHttpServiceManager() {
    }

    public final Retrofit getRetrofit() {
        return retrofit;
    }

    public final void setRetrofit(Retrofit retrofit) {
        CoreHttpServiceManager.retrofit = retrofit;
    }

    public final CoreHttpRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public final void setRequestConfig(CoreHttpRequestConfig value) {
        requestConfig = value;
    }

    public final CoreHttpBaseConfig getBaseConfig() {
        return baseConfig;
    }

    public final void setBaseConfig(CoreHttpBaseConfig value) {
        baseConfig = value;
    }

    public final CoreHttpResponseErrorConfig getErrorConfig() {
        return errorConfig;
    }

    public final void setErrorConfig(CoreHttpResponseErrorConfig value) {
        errorConfig = value;
    }

    public final List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public final void setInterceptors(List<Interceptor> value) {
        interceptors = value;
    }

    public final Map<String, String> getDynamicHeaders() {
        return dynamicHeaders;
    }

    public final void setDynamicHeaders(Map<String, String> value) {
        dynamicHeaders = value;
    }

    public final Map<String, String> getDynamicCommonnParams() {
        return dynamicCommonnParams;
    }

    public final void setDynamicCommonnParams(Map<String, String> value) {
        dynamicCommonnParams = value;
    }

    /**
     * Must be called after setBaseConfig and before getRetrofit is used; logging defaults to on
     * when no base config exists.
     */
    public final void initialized() {
        boolean print = true;
        if (baseConfig != null) {
            print = baseConfig.enableLog();
        }
        CoreHttpLog.INSTANCE.setPrint(print);
        Retrofit.Builder builder = new Retrofit.Builder();
        String baseUrl = null;
        if (baseConfig != null) {
            baseUrl = baseConfig.getBaseUrl();
        }
        if (baseUrl != null) {
            builder.baseUrl(baseUrl);
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.client(initOkHttpClient());
            retrofit = builder.build();
            return;
        }
        // Reached when the base config or its URL is null; log printing has already been set by
        // then, but retrofit keeps its old value.
        throw new NullPointerException("baseUrl cannot be null");
    }

    private final OkHttpClient initOkHttpClient() {
        // The base config's trustCertificate flag chooses a client from TrustCertificateUtil as
        // the starting builder; otherwise a plain builder is used.
        OkHttpClient.Builder builder = baseConfig != null && baseConfig.trustCertificate() ? new TrustCertificateUtil().getTrustAllClient().newBuilder() : new OkHttpClient.Builder();
        builder.readTimeout(baseConfig != null ? baseConfig.getReadTimeoutBySeconds() : DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(baseConfig != null ? baseConfig.getTimeoutBySeconds() : DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(baseConfig != null ? baseConfig.getWirteTimeoutBySeconds() : DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order added: common params first, then
        // headers, then the caller's list in list order.
        builder.addInterceptor(commonParamsInterceptor);
        builder.addInterceptor(headerInterceptor);
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    // Signs the sorted common and query parameters, plus the body of a POST request, and adds the sign to the url.
    private final void handleSignParams(Request originalRequest, HttpUrl.Builder builder, Map<String, String> commonParams) throws IOException {
        // A fresh map so the sign input can be extended without touching the caller's parameter
        // map.
        Map<String, String> map;
        if (commonParams != null) {
            map = new LinkedHashMap<>(commonParams);
        } else {
            map = new LinkedHashMap<>();
        }
        // Query names are read from the original url, which lacks the common params, so a query
        // key that matches a common param overwrites it in the map; empty values are skipped and
        // repeated names keep only their first value.
        Set<String> keys = originalRequest.url().queryParameterNames();
        for (String key : keys) {
            String value = originalRequest.url().queryParameter(key);
            if (value != null && !value.isEmpty()) {
                map.put(key, value);
            }
        }
        // Whatever sortParams returns for the map forms the start of the string passed to getSign.
        StringBuilder newParams = CoreHttpUtil.INSTANCE.sortParams(map);
        RequestBody originalRequestBody = originalRequest.body();
        // Any request with a body is treated as a POST and its body text is appended after the
        // parameters.
        if (originalRequestBody != null && (originalRequest.body() instanceof RequestBody)) {
            CoreHttpLog.INSTANCE.i("the current request send by Post");
            Buffer buffer = new Buffer();
            RequestBody body = originalRequest.body();
            MediaType contentType = null;
            if (body != null) {
                contentType = body.contentType();
            }
            Charset charset = Charset.forName("UTF-8");
            if (contentType != null) {
                // A media type without a charset falls back to the platform default, not UTF-8;
                // UTF-8 is used only when there is no content type.
                charset = contentType.charset(Charset.defaultCharset());
            }
            if (body != null) {
                body.writeTo(buffer);
            }
            // The body is written into a separate buffer, so the request forwarded by the
            // interceptor still carries its own body.
            String requestBody = buffer.readString(charset);
            CoreHttpLog.INSTANCE.i("Post by " + originalRequest.url() + "\nrequestBody = " + requestBody);
            newParams.append(requestBody);
        } else {
            CoreHttpLog.INSTANCE.i("Get by " + originalRequest.url());
        }
        // getSign returns a name and value pair; without a request config or a pair, no sign
        // parameter is added.
        Pair<String, String> signParams = requestConfig != null ? requestConfig.getSign(newParams.toString()) : null;
        if (signParams != null && builder != null) {
            builder.addQueryParameter(signParams.getFirst(), signParams.getSecond());
        }
    }
}
