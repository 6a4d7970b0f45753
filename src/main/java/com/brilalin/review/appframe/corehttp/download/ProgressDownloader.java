package com.brilalin.review.appframe.corehttp.download;

import android.os.Handler;
import android.os.Looper;

import com.brilalin.review.appframe.corehttp.util.CoreHttpLog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ProgressDownloader {
    private Call call;
    private final OkHttpClient client;
    @NotNull
    private final File file;
    private final ProgressResponseBody.ProgressListener progressListener;
    private final String url;

    @NotNull
    public final File getFile() {
        return this.file;
    }

    @NotNull
    public final OkHttpClient getProgressClient() {
        // Wraps every response body so download progress is reported to the listener
        Interceptor interceptor = new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), ProgressDownloader.this.progressListener)).build();
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(interceptor);
        OkHttpClient client = builder.build();
        Intrinsics.checkExpressionValueIsNotNull(client, "okHttpClient.build()");
        return client;
    }

    private final Call newCall(long startPoints) {
        Request request = (new okhttp3.Request.Builder()).url(this.url).header("RANGE", "bytes=" + startPoints + "-").build();
        Call newCall = this.client.newCall(request);
        Intrinsics.checkExpressionValueIsNotNull(newCall, "client.newCall(request)");
        return newCall;
    }

    public final void download(final long startsPoint) {
        this.call = this.newCall(startsPoint);
        Call currentCall = this.call;
        if (currentCall == null) {
            Intrinsics.throwNpe();
        }

        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(e, "e");
                CoreHttpLog.INSTANCE.e("下载失败" + e.toString());
                if (!call.isCanceled()) {
                    ProgressDownloader.this.failed("download failed: " + e);
                }
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                if (!response.isSuccessful()) {
                    // An error status brings an error page, not the file: nothing is written
                    response.close();
                    ProgressDownloader.this.failed("download failed: HTTP " + response.code());
                    return;
                }
                ProgressDownloader.this.save(call, response, startsPoint);
            }
        });
    }

    public final void pause() {
        if (this.call != null) {
            Call currentCall = this.call;
            if (currentCall == null) {
                Intrinsics.throwNpe();
            }

            currentCall.cancel();
        }

    }

    // Tells the download listener on the main thread that the download failed
    private void failed(final String errormsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CoreDownloadManager.INSTANCE.setMStarted(false);
                CoreDownloadListener listener = CoreDownloadManager.INSTANCE.getListener();
                if (listener != null) {
                    listener.onDownLoadFailed(errormsg);
                }
            }
        });
    }

    private final void save(Call call, Response response, long startPoint) {
        InputStream inputStream = null;
        ResponseBody body = response.body();

        try {
            if (!this.file.getParentFile().exists()) {
                this.file.getParentFile().mkdirs();
            }

            if (!this.file.exists()) {
                this.file.createNewFile();
            }

            if (body == null) {
                Intrinsics.throwNpe();
            }

            inputStream = body.byteStream();
        } catch (Exception e) {
            CoreHttpLog.INSTANCE.e("Save_Error" + e.toString());
        }

        FileChannel channel = null;
        RandomAccessFile randomAccessFile = null;

        try {
            randomAccessFile = new RandomAccessFile(this.file, "rwd");
            if (response.code() != 206) {
                // The server ignored the range and sent the whole file: it is written anew from the start
                startPoint = 0L;
                randomAccessFile.setLength(0L);
                CoreDownloadManager.INSTANCE.setBreakPoints(0L);
            }
            channel = randomAccessFile.getChannel();
            if (body != null && body.contentLength() > 0L) {
                if (channel == null) {
                    Intrinsics.throwNpe();
                }

                // The body is written into the file starting at the resume offset
                MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, startPoint, body.contentLength());
                byte[] fileReader = new byte[1024];

                while (true) {
                    Integer readLen = inputStream != null ? inputStream.read(fileReader) : null;
                    if (readLen != null && readLen == -1) {
                        break;
                    }

                    if (readLen == null) {
                        Intrinsics.throwNpe();
                    }

                    buffer.put(fileReader, 0, readLen);
                }
            }
        } catch (Exception e) {
            CoreHttpLog.INSTANCE.e("CreateFile" + e.toString());
            e.printStackTrace();
            if (!call.isCanceled()) {
                this.failed("download failed: " + e);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (channel != null) {
                    channel.close();
                }

                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public ProgressDownloader(@NotNull File file, @NotNull String url, @NotNull ProgressResponseBody.ProgressListener progressListener) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(progressListener, "progressListener");
        this.file = file;
        this.url = url;
        this.progressListener = progressListener;
        this.client = this.getProgressClient();
    }
}
