/*
 * Drives the app's HTTP layer end to end through CoreHttpManager, CoreHttpExtendManager,
 * CoreUploadResponseManager and CoreDownloadManager against the server from AppTestSupport. Each
 * test checks both the callback a subscriber got and the request the server recorded. Callbacks
 * arrive asynchronously, so each test blocks in AppTestSupport.waitFor until a finished or done
 * flag turns true. Outcome serves as every subscriber type, and its callback field names the
 * branch taken.
 */
package com.brilalin.review.appframe.corehttp;

import com.brilalin.review.appframe.corehttp.config.ErrorCode;
import com.brilalin.review.appframe.corehttp.download.CoreDownloadListener;
import com.brilalin.review.appframe.corehttp.download.CoreDownloadManager;
import com.brilalin.review.appframe.corehttp.entrance.BaseHttpManager;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpExtendManager;
import com.brilalin.review.appframe.corehttp.entrance.CoreHttpManager;
import com.brilalin.review.appframe.corehttp.response.CoreUploadResponseManager;
import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.corehttp.util.CoreHttpSubscriber;
import com.brilalin.review.appframe.corehttp.util.CoreHttpThrowable;
import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil;
import com.brilalin.review2.AppTestSupport;
import com.brilalin.review2.model.UpdateModel;
import com.brilalin.review2.setting.SettingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP frame against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpFrameTest {
    private static final String UPLOAD_URL = "http://review.example/api/index/uploadImage";
    private StubServer server;

    /** Records which callback ran, with what. */
    static class Outcome<T> {
        T data;
        CoreHttpBaseModle modle;
        CoreHttpThrowable error;
        String callback;
        /**
         * onSuccess and onUnExpectCode leave this false, so await returns after them only once
         * onFinal runs.
         */
        boolean finished;

        public void onSuccess(T t, CoreHttpBaseModle m) { data = t; modle = m; callback = "success"; }
        public void onUnExpectCode(T t, CoreHttpBaseModle m) { data = t; modle = m; callback = "unexpected"; }
        public void onFailed(CoreHttpThrowable e) { error = e; callback = "failed"; finished = true; }
        public void onFinal() { finished = true; }
    }

    // each names its type argument on the interface itself, as the app's subscribers do
    static class ModelSub extends Outcome<UpdateModel> implements CoreHttpSubscriber<UpdateModel> { }
    static class JsonSub extends Outcome<JsonElement> implements CoreHttpSubscriber<JsonElement> { }
    static class ObjectSub extends Outcome<JsonObject> implements CoreHttpSubscriber<JsonObject> { }
    static class TextSub extends Outcome<String> implements CoreHttpSubscriber<String> { }
    /**
     * This class implements the raw interface, so it names no type argument; the untyped test
     * expects such a subscriber to receive the response data as a JsonObject.
     */
    @SuppressWarnings("rawtypes")
    static class RawSub extends Outcome<Object> implements CoreHttpSubscriber { }

    /** A manager of the frame's user, which reaches the protected upload. */
    static class Uploader extends BaseHttpManager {
        /**
         * These give the subclass no extra params or headers and an empty base URL; its upload
         * uses the absolute UPLOAD_URL.
         */
        public Map<String, String> dynamicCommonParams() { return new HashMap<>(); }
        public Map<String, String> dynamicHeaders() { return new HashMap<>(); }
        public String dynamicBaseUrl() { return ""; }
        /**
         * Wraps the inherited protected upload with null first and fourth arguments, so only the
         * file and the params vary.
         */
        CoreUploadResponseManager upload(File file, Map<String, Object> params) { return upload(null, UPLOAD_URL, file, null, params); }
    }

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // The server is shared across tests, so its log is cleared here; the later asserts count
        // requests per path, like the 2 in the first test.
        server.clearRequests();
    }

    private static void await(final Outcome<?> out) {
        AppTestSupport.waitFor(() -> out.finished);
    }

    @Test
    public void getAndPostByMapCarryCommonParamsTimestampAndSign() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", "store");
        ModelSub getOut = new ModelSub();
        // The same path and params go out once as GET, parsed into an UpdateModel, and once as
        // POST, parsed into a raw JsonElement, so both verbs are checked for the same common
        // params and signing.
        CoreHttpManager.INSTANCE.getByMap(null, "index/getLatestVersion", params).subscribe(getOut);
        await(getOut);
        assertEquals("success", getOut.callback);
        // A positive versioncode shows the JSON was mapped into the UpdateModel fields, not left
        // at defaults.
        assertTrue(getOut.data.versioncode > 0);

        JsonSub postOut = new JsonSub();
        CoreHttpManager.INSTANCE.postByMap(null, "index/getLatestVersion", params).subscribe(postOut);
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
        RawSub rawOut = new RawSub();
        // A null model goes out as the JSON body "{}".
        CoreHttpManager.INSTANCE.postByModle(null, "index/getLatestVersion", null).subscribe(rawOut);
        await(rawOut);
        assertTrue(rawOut.data instanceof JsonObject);
        assertEquals("{}", server.requests("index/getLatestVersion").get(0).body);
    }

    @Test
    public void refusedCodeGoesToOnUnExpectCode() {
        JsonSub loginOut = new JsonSub();
        Map<String, Object> params = new HashMap<>();
        params.put("login_user", "zhangmin");
        params.put("password", "wrong");
        // Wrong credentials get a non-success code, which the frame routes to onUnExpectCode with
        // the parsed model rather than to onFailed.
        CoreHttpManager.INSTANCE.postByMap(null, "login/login", params).subscribe(loginOut);
        await(loginOut);
        assertEquals("unexpected", loginOut.callback);
        assertFalse(loginOut.modle.isSuccess());
    }

    @Test
    public void unreachableHostFails() {
        JsonSub callOut = new JsonSub();
        // Connecting to port 1 on loopback is expected to fail, and that failure should arrive
        // through onFailed with the network error code.
        CoreHttpExtendManager.creat("http://127.0.0.1:1/").postByMap(null, "x", new HashMap<String, Object>()).subscribe(callOut);
        await(callOut);
        assertEquals("failed", callOut.callback);
        assertEquals(ErrorCode.INSTANCE.getERROR_NETWORK(), callOut.error.getCode());
    }

    @Test
    public void nonStandardPostHandsBackTheRawBody() {
        TextSub rawOut = new TextSub();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", "zhouting");
        body.put("password", "erp123");
        // A full URL on another host replaces the base URL. The String subscriber gets the body
        // unparsed, and the recorded host shows the request went to that URL.
        CoreHttpManager.INSTANCE.postByNonStandard(null, "http://api.example/Index/interfaces/login", body).subscribe(rawOut);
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
        ObjectSub upOut = new ObjectSub();
        new CoreUploadResponseManager(null, "http://review.example/api/index/uploadImage",
                Collections.singletonList(file), new HashMap<String, Object>()).uploadSubscirbe(upOut);
        await(upOut);
        assertEquals("success", upOut.callback);
        // The response's url field names where the server kept the upload, and the bytes kept
        // there must equal the file's.
        assertArrayEquals(bytes, server.review().uploaded(upOut.data.get("url").getAsString()));
    }

    @Test
    public void uploadSendsItsParamsARefusalFailsAndADestroyedOwnerGetsNoCallback() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("store", "S001");
        ObjectSub emptyOut = new ObjectSub();
        // An empty temp file is refused and ends in onFailed, yet the recorded request still
        // carries the params in its query.
        new Uploader().upload(File.createTempFile("empty", ".jpg"), params).uploadSubscirbe(emptyOut);
        await(emptyOut);
        assertEquals("failed", emptyOut.callback);
        assertEquals("S001", server.requests("index/uploadImage").get(0).query.get("store"));

        // an owner destroyed before the upload: the upload is disposed at once, nothing is sent
        SettingActivity gone = Robolectric.buildActivity(SettingActivity.class).setup().destroy().get();
        ObjectSub goneOut = new ObjectSub();
        new CoreUploadResponseManager(gone, UPLOAD_URL, Collections.singletonList(File.createTempFile("photo", ".jpg")), new HashMap<String, Object>()).uploadSubscirbe(goneOut);
        // The sleep gives background work time to run, and idle() drains the tasks posted to the
        // main looper, so a late callback would show. The request count stays at 1, the empty
        // upload above.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        assertNull(goneOut.callback);
        assertEquals(1, server.requests("index/uploadImage").size());
    }

    @Test
    public void downloadResumesFromBreakPointAndAnErrorStatusFails() throws Exception {
        final File target = File.createTempFile("apk", ".apk");
        final boolean[] done = new boolean[1];
        final String[] failed = new String[1];
        final int[] progress = new int[1];
        CoreDownloadListener listener = new CoreDownloadListener() {
            public void downloadSuccess(File file) { done[0] = true; }
            public void onDownLoadStarted() { }
            public void onDownloadPause() { }
            public void onDownLoadFailed(String msg) { failed[0] = msg; }
            // Keeps the highest value seen, so the assert only needs progress to reach 100 at some
            // point, whatever the order of callbacks.
            public void onProgress(int p) { progress[0] = Math.max(progress[0], p); }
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
        // Instead of subscribe, the listener and the byte count already on disk are set by hand,
        // and pause then resume starts the transfer from that offset.
        CoreDownloadManager.INSTANCE.initDownload(partial, url);
        CoreDownloadManager.INSTANCE.setListener(listener);
        CoreDownloadManager.INSTANCE.setCurrentBytes(half);
        CoreDownloadManager.INSTANCE.pause();
        CoreDownloadManager.INSTANCE.resume();
        AppTestSupport.waitFor(() -> done[0]);
        // Only the remaining bytes are asked for, as an open-ended range from the count on disk;
        // with a 10-byte file, half is 5 and the header reads bytes=5-.
        assertEquals("bytes=" + half + "-", server.requests().get(0).headers.get("Range").get(0));
        // The appended rest must complete the file exactly, so nothing was lost or doubled at the
        // join.
        assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));

        // a missing file: the error page is not written, and the listener hears of a failure
        done[0] = false;
        // The now complete file is reused as the target, so comparing it with the apk afterwards
        // shows it was left untouched.
        CoreDownloadManager.INSTANCE.initDownload(partial, url.replace("2.0.0", "9.9.9")).subscribe(listener);
        AppTestSupport.waitFor(() -> failed[0] != null);
        assertFalse(done[0]);
        assertArrayEquals(apk, Files.readAllBytes(partial.toPath()));
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x pads
        // it with leading zeros to the 32 hex digits of an MD5 string.
        return String.format("%032x", new BigInteger(1, d));
    }
}
