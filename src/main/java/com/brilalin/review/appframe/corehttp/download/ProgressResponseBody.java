package com.brilalin.review.appframe.corehttp.download;

import eb.ah_2;
import eb.u_2;

import es.c_2;
import es.e_2;
import es.i_2;
import es.p_2;
import es.y_2;

import ey.d_2;

import java.io.IOException;

import kotlin.Metadata;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 带进度监听的ResponseBody
 */
@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\0.\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\b\0\u0018\u00002\u00020\u0001:\u0001\u000eB\u001b\u0012\n\b\u0002\u0010\u0002\u001a\u0004\u0018\u00010\u0001\u0012\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004\u00a2\u0006\u0002\u0010\u0005J\b\u0010\b\u001a\u00020\tH\u0016J\n\u0010\n\u001a\u0004\u0018\u00010\u000bH\u0016J\n\u0010\f\u001a\u0004\u0018\u00010\u0007H\u0016J\u0010\u0010\f\u001a\u00020\r2\u0006\u0010\f\u001a\u00020\rH\u0002R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0002\u001a\u0004\u0018\u00010\u0001X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f"}, d2 = {"Lcom/brilalin/review/appframe/corehttp/download/ProgressResponseBody;", "Lokhttp3/ResponseBody;", "responseBody", "progressListener", "Lcom/brilalin/review/appframe/corehttp/download/ProgressResponseBody$ProgressListener;", "(Lokhttp3/ResponseBody;Lcom/brilalin/review/appframe/corehttp/download/ProgressResponseBody$ProgressListener;)V", "bufferedSource", "Lokio/BufferedSource;", "contentLength", "", "contentType", "Lokhttp3/MediaType;", "source", "Lokio/Source;", "ProgressListener", "app+frame_release"})
public final class ProgressResponseBody
        extends ResponseBody {
    private final ProgressResponseBody.ProgressListener progressListener;
    private final ResponseBody responseBody;
    private e_2 bufferedSource;

    @Override
    @ey.e_2
    public e_2 source() {
        if (this.bufferedSource == null) {
            ResponseBody responseBody = this.responseBody;
            if (responseBody == null) {
                ah_2.a();
            }

            e_2 rawSource = responseBody.source();
            ah_2.b(rawSource, "responseBody!!.source()");
            this.bufferedSource = p_2.a(this.source(rawSource));
        }

        return this.bufferedSource;
    }

    @Override
    public long contentLength() {
        ResponseBody responseBody = this.responseBody;
        return responseBody != null ? responseBody.contentLength() : 0L;
    }

    @Override
    @ey.e_2
    public MediaType contentType() {
        ResponseBody responseBody = this.responseBody;
        return responseBody != null ? responseBody.contentType() : null;
    }

    // 统计已读取的字节数并回调进度
    private final y_2 source(y_2 source) {
        return (y_2) (new i_2(source) {
            private long totalBytes;

            public final long getTotalBytes$app_frame_release() {
                return this.totalBytes;
            }

            public final void setTotalBytes$app_frame_release(long totalBytes) {
                this.totalBytes = totalBytes;
            }

            @Override
            public long read(@d_2 c_2 sink, long byteCount) throws IOException {

                ah_2.f(sink, "sink");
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
                    listener.update(this.totalBytes, bytesRead == (long) -1);
                }

                return bytesRead;
            }
        });
    }

    public ProgressResponseBody(@ey.e_2 ResponseBody responseBody, @ey.e_2 ProgressResponseBody.ProgressListener progressListener) {

        super();
        this.responseBody = responseBody;
        this.progressListener = progressListener;
        ProgressResponseBody.ProgressListener listener = this.progressListener;
        if (listener != null) {
            listener.onPreExecute(this.contentLength());
        }

    }

    // responseBody 取默认值 null 时使用的构造
    public ProgressResponseBody(ResponseBody body, ProgressResponseBody.ProgressListener listener, int mask, u_2 marker) {
        this((mask & 1) != 0 ? (ResponseBody) null : body, listener);
    }

    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&J\u0018\u0010\u0006\u001a\u00020\u00032\u0006\u0010\u0007\u001a\u00020\u00052\u0006\u0010\b\u001a\u00020\tH&\u00a8\u0006\n"}, d2 = {"Lcom/brilalin/review/appframe/corehttp/download/ProgressResponseBody$ProgressListener;", "", "onPreExecute", "", "contentLength", "", "update", "totalBytes", "done", "", "app+frame_release"})
    public interface ProgressListener {
        void update(long totalBytes, boolean done);

        void onPreExecute(long contentLength);
    }
}
