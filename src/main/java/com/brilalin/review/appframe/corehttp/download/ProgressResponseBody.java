package com.brilalin.review.appframe.corehttp.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;


import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 带进度监听的ResponseBody
 */
public final class ProgressResponseBody
        extends ResponseBody {
    private final ProgressResponseBody.ProgressListener progressListener;
    private final ResponseBody responseBody;
    private BufferedSource bufferedSource;

    @Override
    @Nullable
    public BufferedSource source() {
        if (this.bufferedSource == null) {
            ResponseBody responseBody = this.responseBody;
            if (responseBody == null) {
                Intrinsics.throwNpe();
            }

            BufferedSource rawSource = responseBody.source();
            Intrinsics.checkExpressionValueIsNotNull(rawSource, "responseBody!!.source()");
            this.bufferedSource = Okio.buffer(this.source(rawSource));
        }

        return this.bufferedSource;
    }

    @Override
    public long contentLength() {
        ResponseBody responseBody = this.responseBody;
        return responseBody != null ? responseBody.contentLength() : 0L;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        ResponseBody responseBody = this.responseBody;
        return responseBody != null ? responseBody.contentType() : null;
    }

    // 统计已读取的字节数并回调进度
    private final Source source(Source source) {
        return new ForwardingSource(source) {
            private long totalBytes;

            public final long getTotalBytes() {
                return this.totalBytes;
            }

            public final void setTotalBytes(long totalBytes) {
                this.totalBytes = totalBytes;
            }

            @Override
            public long read(@NotNull Buffer sink, long byteCount) throws IOException {

                Intrinsics.checkParameterIsNotNull(sink, "sink");
                long bytesRead = super.read(sink, byteCount);
                long previousTotal = this.totalBytes;
                long increment;
                if (bytesRead != -1L) {
                    increment = bytesRead;
                } else {
                    increment = 0L;
                }

                this.totalBytes = previousTotal + increment;
                ProgressResponseBody.ProgressListener listener = ProgressResponseBody.this.progressListener;
                if (listener != null) {
                    listener.update(this.totalBytes, bytesRead == -1L);
                }

                return bytesRead;
            }
        };
    }

    public ProgressResponseBody(@Nullable ResponseBody responseBody, @Nullable ProgressResponseBody.ProgressListener progressListener) {

        super();
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        ProgressResponseBody.ProgressListener listener = this.progressListener;
        if (listener != null) {
            listener.onPreExecute(this.contentLength());
        }

    }

    // responseBody 取默认值 null 时使用的构造
    public ProgressResponseBody(ResponseBody body, ProgressResponseBody.ProgressListener listener, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : body, listener);
    }

    public interface ProgressListener {
        void update(long totalBytes, boolean done);

        void onPreExecute(long contentLength);
    }
}
