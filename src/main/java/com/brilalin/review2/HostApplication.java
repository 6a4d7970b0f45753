/*
 * Application subclass that, on creation, records itself for the static getInstance, configures
 * the shared CoreHttpServiceManager and starts Fresco. The HTTP setup supplies a fixed base URL
 * and common parameters built anew on each call. It also supplies a signing function that returns
 * the pair "sign" and the lowercase MD5 hex of the string it receives, plus an error config that
 * overrides nothing. It then marks the manager initialized. getInstance returns null until
 * onCreate has run.
 */
package com.brilalin.review2;

import com.brilalin.review.appframe.BaseApplication;
import com.brilalin.review.appframe.corehttp.config.CoreHttpBaseConfig;
import com.brilalin.review.appframe.corehttp.config.CoreHttpRequestConfig;
import com.brilalin.review.appframe.corehttp.config.CoreHttpResponseErrorConfig;
import com.brilalin.review.appframe.corehttp.core.CoreHttpServiceManager;
import com.brilalin.review.appframe.httpmiddware.DeviceUtil;
import com.brilalin.review.appframe.httpmiddware.PackageUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import app.constants.ApiPaths;
import kotlin.Pair;

/**
 * 应用入口：初始化网络框架（基础url、公共参数、签名）和Fresco
 */
public class HostApplication extends BaseApplication {

    /** 审核接口的基础url */
    public static final String BASE_URL = ApiPaths.REVIEW_BASE_URL;

    private static HostApplication instance;

    public static HostApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is assigned after super.onCreate, so code running inside
        // BaseApplication.onCreate still gets null from getInstance.
        instance = this;
        initHttp();
        initFresco();
    }

    private void initHttp() {
        CoreHttpServiceManager manager = CoreHttpServiceManager.INSTANCE;
        manager.setBaseConfig(new CoreHttpBaseConfig() {
            @Override
            public String getBaseUrl() {
                return BASE_URL;
            }
        });
        manager.setRequestConfig(new CoreHttpRequestConfig() {
            @Override
            public Map<String, String> getCommonParams() {
                // A LinkedHashMap keeps device, version and platform in this insertion order
                // whenever the map is iterated.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("device", DeviceUtil.getDeviceId(HostApplication.this));
                params.put("version", PackageUtil.getVersionName(HostApplication.this));
                params.put("platform", "android");
                return params;
            }

            @Override
            public Pair<String, String> getSign(String params) {
                return new Pair<>("sign", md5Hex(params));
            }
        });
        manager.setErrorConfig(new CoreHttpResponseErrorConfig() {
        });
        manager.initialized();
    }

    private void initFresco() {
        // Fresco is set to use buffer memory chunks, the Java transcoder and downsampling, so
        // large images are decoded at reduced size.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(this, config);
    }

    /**
     * 32位小写md5
     */
    static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text is encoded as UTF-8 before hashing. Each of the 16 digest bytes is masked
            // to 0..255 and printed as two lowercase hex digits, so byte -1 becomes "ff" and the
            // result has 32 characters.
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected. It is rethrown
            // unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
