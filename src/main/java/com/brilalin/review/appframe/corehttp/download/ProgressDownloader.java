package com.brilalin.review.appframe.corehttp.download;

import com.brilalin.review.appframe.corehttp.util.CoreHttpLog;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import kotlin.Metadata;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Metadata(mv = {1, 1, 11}, bv = {1, 0, 2}, k = 1, d1 = {"\0@\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\b\0\u0018\u00002\u00020\u0001B\u001d\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u000e\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u0015J\u0010\u0010\u0016\u001a\u00020\n2\u0006\u0010\u0017\u001a\u00020\u0015H\u0002J\u0006\u0010\u0018\u001a\u00020\u0013J\u0018\u0010\u0019\u001a\u00020\u00132\u0006\u0010\u001a\u001a\u00020\u001b2\u0006\u0010\u0014\u001a\u00020\u0015H\u0002R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000eR\u0011\u0010\u000f\u001a\u00020\f8F\u00a2\u0006\u0006\u001a\u0004\b\u0010\u0010\u0011R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001c"}, d2 = {"Lcom/brilalin/review/appframe/corehttp/download/ProgressDownloader;", "", "file", "Ljava/io/File;", "url", "", "progressListener", "Lcom/brilalin/review/appframe/corehttp/download/ProgressResponseBody$ProgressListener;", "(Ljava/io/File;Ljava/lang/String;Lcom/brilalin/review/appframe/corehttp/download/ProgressResponseBody$ProgressListener;)V", "call", "Lokhttp3/Call;", "client", "Lokhttp3/OkHttpClient;", "getFile", "()Ljava/io/File;", "progressClient", "getProgressClient", "()Lokhttp3/OkHttpClient;", "download", "", "startsPoint", "", "newCall", "startPoints", "pause", "save", "response", "Lokhttp3/Response;", "app+frame_release"})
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
        Interceptor interceptor = (Interceptor) (new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body((ResponseBody) (new ProgressResponseBody(response.body(), ProgressDownloader.this.progressListener))).build();
            }
        });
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

        currentCall.enqueue((Callback) (new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(e, "e");
                CoreHttpLog.INSTANCE.e("下载失败" + e.toString());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                ProgressDownloader.this.save(response, startsPoint);
            }
        }));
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

    private final void save(Response response, long startPoint) {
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
        } finally {
            try {
                if (inputStream == null) {
                    Intrinsics.throwNpe();
                }

                inputStream.close();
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
