/*
 * Uploads one image file as a multipart form to the configured upload URL with OkHttp and reports
 * the parsed result through an UploadCallback. Checks on the file, the network and the URL run
 * first; if one fails, the method returns without calling the callback, and the first two cases
 * show a toast. The reply is parsed as a CoreHttpBaseModle envelope, and its data as an
 * ImageModel. Callbacks run on the thread whose looper the singleton's Handler is bound to.
 */
package com.brilalin.review2.utils;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.constants.ApiPaths;

import com.brilalin.review.appframe.corehttp.util.CoreHttpBaseModle;
import com.brilalin.review.appframe.utils.NetWorkUtils;
import com.brilalin.review.appframe.utils.ToastUtil;
import com.brilalin.review2.HostApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ImageUploader {
    
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first calls
     * getInstance; that thread must have a looper, and every callback is posted to it.
     */
    private Handler handler;

    private static volatile ImageUploader instance;

    /**
     * Double-checked locking on the volatile instance builds a single uploader even under
     * concurrent first calls.
     */
    static public ImageUploader getInstance() {
        if (instance == null) {
            synchronized (ImageUploader.class) {
                if (instance == null) {
                    instance = new ImageUploader();
                }
            }
        }
        return instance;
    }

    private ImageUploader() {
        handler = new Handler();
    }

    public void upload(File file, @NonNull final UploadCallback callback) {

        // A null or missing file shows the same toast and returns without calling back.
        if (file != null) {
            if (!file.exists()) {
                ToastUtil.Companion.getInstance().showToast("文件不存在");
                return;
            }
        } else {
            ToastUtil.Companion.getInstance().showToast("文件不存在");
            return;
        }

        Context applicationContext = HostApplication.getInstance().getApplicationContext();
        if (!NetWorkUtils.isNetWorkActive(applicationContext)) {
            //网络异常
            ToastUtil.Companion.getInstance().showToast("网络异常，请检查网络");
            return;
        }

        //获得OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        //设置内容类型
        MediaType mediaType = MediaType.parse("multipart/form-data");

        //通过RequestBody.create 创建requestBody
        String fileName = file.getName();
        // The whole file becomes the part body; the part is named "file" and carries the file's
        // own name.
        RequestBody requestBody = RequestBody.create(mediaType, file);

        //添加到builder中
        builder.addPart(MultipartBody.Part.createFormData(
                "file",
                fileName,
                requestBody));

        MultipartBody multipartBody = builder.build();

        String flieUrl = ApiPaths.buildUploadImageUrl();

        // With no upload URL the method returns silently, after the body is built, with no toast
        // or callback.
        if (TextUtils.isEmpty(flieUrl)) {
            return;
        }

        Request request = new Request.Builder()
                .url(flieUrl)
                .post(multipartBody).build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {
                // Network errors are posted to the handler's thread and passed to the callback
                // unchanged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The body is read here on OkHttp's thread; only the callbacks are posted. A read
                // error leaves it null, which is reported below as a failure.
                String body = null;
                try {
                    body = response.body().string();
                } catch (Exception e) {
                }
                final String string = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Gson gson = new Gson();
                            CoreHttpBaseModle baseModle = gson.fromJson(stripBom(string),
                                    new TypeToken<CoreHttpBaseModle>() {
                            }.getType());

                            // Success is decided by the envelope's isSuccess, not by the HTTP
                            // status; a null envelope, as from an unreadable body, is reported as
                            // a generic failure.
                            if (baseModle != null) {
                                if (baseModle.isSuccess()) {
                                    ImageModel data = gson.fromJson(baseModle.getData(), ImageModel.class);
                                    callback.onSuccess(data);
                                } else {
                                    // The server's message is used when present, otherwise a fixed
                                    // failure text.
                                    callback.onFailure(new Exception(
                                            TextUtils.isEmpty(baseModle.getMessage()) ? "上传失败" : baseModle.getMessage()));
                                }
                            } else {
                                callback.onFailure(new Exception("上传失败"));
                            }
                        } catch (Exception e) {
                            // Any parse error, including malformed data, is reported with the same
                            // fixed failure text.
                            callback.onFailure(new Exception("上传失败"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 去掉bom
     *
     * @param json json
     * @return json
     */
    private String stripBom(String json) {
        if (json != null && json.startsWith("\uFEFF")) {
            json = json.substring(1);
        }
        return json;
    }
}
