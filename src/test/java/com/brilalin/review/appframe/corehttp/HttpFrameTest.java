package com.brilalin.review.appframe.corehttp;

import com.brilalin.review.appframe.corehttp.config.CoreHttpResponseErrorConfig;
import com.brilalin.review.appframe.corehttp.config.ErrorCode;
import com.brilalin.review.appframe.corehttp.download.CoreDownloadListener;
import com.brilalin.review.appframe.corehttp.download.CoreDownloadManager;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.response.CoreUploadResponseManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil;
import com.brilalin.review.appframe.corehttp.core.CoreHttpServiceManager;
import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.model.UpdateModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 20: the HTTP frame against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpFrameTest {
    private StubServer server;

    /** Records which callback ran, with what. */
    static class Outcome<T> {
        T data;
        CoreHttpBaseModle modle;
        CoreHttpThrowable error;
        String callback;
        boolean finished;
    }

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        server.clearRequests();
    }

    private static void await(final Outcome<?> out) {
        AppTestSupport.waitFor(() -> out.finished);
    }

    @Test
    public void getAndPostByMapCarryCommonParamsTimestampAndSign() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", "store");
        final Outcome<UpdateModel> getOut = new Outcome<>();
        CoreHttpSubscriber<UpdateModel> get = new CoreHttpSubscriber<UpdateModel>() {
            public void onSuccess(UpdateModel t, CoreHttpBaseModle m) { getOut.data = t; getOut.modle = m; getOut.callback = "success"; }
            public void onUnExpectCode(UpdateModel t, CoreHttpBaseModle m) { getOut.data = t; getOut.modle = m; getOut.callback = "unexpected"; }
            public void onFailed(CoreHttpThrowable e) { getOut.error = e; getOut.callback = "failed"; getOut.finished = true; }
            public void onFinal() { getOut.finished = true; }
        };
        CoreHttpManager.INSTANCE.getByMap(null, "index/getLatestVersion", params).subscribe(get);
        await(getOut);
        assertEquals("success", getOut.callback);
        assertTrue(getOut.data.versioncode > 0);

        final Outcome<JsonElement> postOut = new Outcome<>();
        CoreHttpSubscriber<JsonElement> post = new CoreHttpSubscriber<JsonElement>() {
            public void onSuccess(JsonElement t, CoreHttpBaseModle m) { postOut.data = t; postOut.modle = m; postOut.callback = "success"; }
            public void onUnExpectCode(JsonElement t, CoreHttpBaseModle m) { postOut.data = t; postOut.modle = m; postOut.callback = "unexpected"; }
            public void onFailed(CoreHttpThrowable e) { postOut.error = e; postOut.callback = "failed"; postOut.finished = true; }
            public void onFinal() { postOut.finished = true; }
        };
        CoreHttpManager.INSTANCE.postByMap(null, "index/getLatestVersion", params).subscribe(post);
        await(postOut);
        assertTrue(postOut.data.getAsJsonObject().has("versioncode"));

        List<StubServer.Recorded> sent = server.requests("index/getLatestVersion");
        assertEquals(2, sent.size());
        for (StubServer.Recorded r : sent) {
            assertEquals("android", r.query.get("platform"));
            assertNotNull(r.query.get("device"));
            assertNotNull(r.query.get("timestamp"));
            assertEquals("store", r.params.get("channel"));
            // the sign covers the sorted common and query params, then the body
            Map<String, String> signed = new TreeMap<>(r.query);
            signed.remove("sign");
            String text = CoreHttpUtil.INSTANCE.sortParams(signed) + ("POST".equals(r.method) ? r.body : "");
            assertEquals(md5(text), r.query.get("sign"));
        }
        assertEquals("GET", sent.get(0).method);
        assertEquals("POST", sent.get(1).method);
    }

    @Test
    public void untypedSubscriberGetsRawDataAndNullModelPostsEmptyObject() {
        final Outcome<Object> rawOut = new Outcome<>();
        CoreHttpSubscriber raw = new CoreHttpSubscriber() {
            public void onSuccess(Object t, CoreHttpBaseModle m) { rawOut.data = t; rawOut.callback = "success"; }
            public void onUnExpectCode(Object t, CoreHttpBaseModle m) { rawOut.callback = "unexpected"; }
            public void onFailed(CoreHttpThrowable e) { rawOut.callback = "failed"; }
            public void onFinal() { rawOut.finished = true; }
        };
        CoreHttpManager.INSTANCE.postByModle(null, "index/getLatestVersion", null).subscribe(raw);
        await(rawOut);
        assertTrue(rawOut.data instanceof JsonObject);
        assertEquals("{}", server.requests("index/getLatestVersion").get(0).body);
    }

    @Test
    public void refusedCodeGoesToOnUnExpectCode() {
        final Outcome<JsonElement> loginOut = new Outcome<>();
        CoreHttpSubscriber<JsonElement> login = new CoreHttpSubscriber<JsonElement>() {
            public void onSuccess(JsonElement t, CoreHttpBaseModle m) { loginOut.data = t; loginOut.modle = m; loginOut.callback = "success"; }
            public void onUnExpectCode(JsonElement t, CoreHttpBaseModle m) { loginOut.data = t; loginOut.modle = m; loginOut.callback = "unexpected"; }
            public void onFailed(CoreHttpThrowable e) { loginOut.error = e; loginOut.callback = "failed"; loginOut.finished = true; }
            public void onFinal() { loginOut.finished = true; }
        };
        Map<String, Object> params = new HashMap<>();
        params.put("login_user", "zhangmin");
        params.put("password", "wrong");
        CoreHttpManager.INSTANCE.postByMap(null, "login/login", params).subscribe(login);
        await(loginOut);
        assertEquals("unexpected", loginOut.callback);
        assertFalse(loginOut.modle.isSuccess());
    }

    @Test
    public void unreachableHostFails() {
        final Outcome<JsonElement> callOut = new Outcome<>();
        CoreHttpSubscriber<JsonElement> call = new CoreHttpSubscriber<JsonElement>() {
            public void onSuccess(JsonElement t, CoreHttpBaseModle m) { callOut.data = t; callOut.modle = m; callOut.callback = "success"; }
            public void onUnExpectCode(JsonElement t, CoreHttpBaseModle m) { callOut.data = t; callOut.modle = m; callOut.callback = "unexpected"; }
            public void onFailed(CoreHttpThrowable e) { callOut.error = e; callOut.callback = "failed"; callOut.finished = true; }
            public void onFinal() { callOut.finished = true; }
        };
        CoreHttpExtendManager.creat("http://127.0.0.1:1/").postByMap(null, "x", new HashMap<String, Object>()).subscribe(call);
        await(callOut);
        assertEquals("failed", callOut.callback);
        assertEquals(ErrorCode.INSTANCE.getERROR_NETWORK(), callOut.error.getCode());
    }

    @Test
    public void nonStandardPostHandsBackTheRawBody() {
        final Outcome<String> rawOut = new Outcome<>();
        CoreHttpSubscriber<String> raw = new CoreHttpSubscriber<String>() {
            public void onSuccess(String t, CoreHttpBaseModle m) { rawOut.data = t; rawOut.modle = m; rawOut.callback = "success"; }
            public void onUnExpectCode(String t, CoreHttpBaseModle m) { rawOut.data = t; rawOut.modle = m; rawOut.callback = "unexpected"; }
            public void onFailed(CoreHttpThrowable e) { rawOut.error = e; rawOut.callback = "failed"; rawOut.finished = true; }
            public void onFinal() { rawOut.finished = true; }
        };
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", "zhouting");
        body.put("password", "erp123");
        CoreHttpManager.INSTANCE.postByNonStandard(null, "http://api.example/Index/interfaces/login", body).subscribe(raw);
        await(rawOut);
        assertTrue(rawOut.data.contains("manage_store_list"));
        assertEquals("api.example", server.requests("login").get(0).host);
    }

    @Test
    public void uploadKeepsTheFileAndAnswersItsUrl() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        byte[] bytes = "jpeg bytes".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        final Outcome<JsonObject> upOut = new Outcome<>();
        CoreHttpSubscriber<JsonObject> up = new CoreHttpSubscriber<JsonObject>() {
            public void onSuccess(JsonObject t, CoreHttpBaseModle m) { upOut.data = t; upOut.modle = m; upOut.callback = "success"; }
            public void onUnExpectCode(JsonObject t, CoreHttpBaseModle m) { upOut.data = t; upOut.modle = m; upOut.callback = "unexpected"; }
            public void onFailed(CoreHttpThrowable e) { upOut.error = e; upOut.callback = "failed"; upOut.finished = true; }
            public void onFinal() { upOut.finished = true; }
        };
        new CoreUploadResponseManager(null, "http://review.example/api/index/uploadImage",
                Collections.singletonList(file), new HashMap<String, Object>()).uploadSubscirbe(up);
        await(upOut);
        assertEquals("success", upOut.callback);
        assertArrayEquals(bytes, server.review().uploaded(upOut.data.get("url").getAsString()));
    }

    @Test
    public void errorConfigKnowsOnlyErrorCodes() {
        CoreHttpResponseErrorConfig config = CoreHttpServiceManager.INSTANCE.getErrorConfig();
        assertTrue(config.isError(ErrorCode.INSTANCE.getERROR_UNKNOW()));
        assertFalse(config.isError(200));
        assertEquals("a1b2", CoreHttpUtil.INSTANCE.sortParams(new HashMap<String, String>() {{
            put("b", "2");
            put("a", "1");
        }}).toString());
    }

    @Test
    public void downloadResumesFromBreakPoint() throws Exception {
        final File target = File.createTempFile("apk", ".apk");
        final boolean[] done = new boolean[1];
        final int[] progress = new int[1];
        CoreDownloadListener listener = new CoreDownloadListener() {
            public void downloadSuccess(File file) { done[0] = true; }
            public void onDownLoadStarted() { }
            public void onDownloadPause() { }
            public void onDownLoadFailed(String msg) { }
            public void onProgress(int p) { progress[0] = p; }
            public void wholeFileSize(float kb) { }
        };
        String url = "http://review.example/download/review2-2.0.0.apk";
        CoreDownloadManager.INSTANCE.initDownload(target, url).subscribe(listener);
        AppTestSupport.waitFor(() -> done[0]);
        assertArrayEquals(server.review().apkBytes(), Files.readAllBytes(target.toPath()));
        assertEquals(100, progress[0]);

        // resume: the rest of the file from a break point
        byte[] apk = server.review().apkBytes();
        int half = apk.length / 2;
        File partial = File.createTempFile("apk", ".part");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(apk, 0, half);
        }
        done[0] = false;
        server.clearRequests();
        CoreDownloadManager.INSTANCE.initDownload(partial, url);
        CoreDownloadManager.INSTANCE.setListener(listener);
        CoreDownloadManager.INSTANCE.setCurrentBytes$app_frame_release(half);
        CoreDownloadManager.INSTANCE.pause();
        CoreDownloadManager.INSTANCE.resume();
        AppTestSupport.waitFor(() -> done[0]);
        assertEquals("bytes=" + half + "-", server.requests().get(0).headers.get("Range").get(0));
        assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, d));
    }
}
