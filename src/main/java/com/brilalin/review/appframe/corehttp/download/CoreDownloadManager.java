package com.brilalin.review.appframe.corehttp.download;

import android.content.Context;

import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

import kotlin.Unit;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class CoreDownloadManager implements ProgressResponseBody.ProgressListener {
    @Nullable
    private static ProgressDownloader progressDownloader;
    private static long currentBytes;
    private static long contentLength;
    @Nullable
    private static CoreDownloadListener listener;
    private static boolean mStarted;
    private static long breakPoints;
    public static final CoreDownloadManager INSTANCE;

    @Nullable
    public final ProgressDownloader getProgressDownloader() {
        return progressDownloader;
    }

    public final void setProgressDownloader(@Nullable ProgressDownloader progressDownloader) {
        CoreDownloadManager.progressDownloader = progressDownloader;
    }

    public final long getCurrentBytes() {
        return currentBytes;
    }

    public final void setCurrentBytes(long currentBytes) {
        CoreDownloadManager.currentBytes = currentBytes;
    }

    public final long getContentLength() {
        return contentLength;
    }

    public final void setContentLength(long contentLength) {
        CoreDownloadManager.contentLength = contentLength;
    }

    @Nullable
    public final CoreDownloadListener getListener() {
        return listener;
    }

    public final void setListener(@Nullable CoreDownloadListener listener) {
        CoreDownloadManager.listener = listener;
    }

    public final boolean getMStarted() {
        return mStarted;
    }

    public final void setMStarted(boolean mStarted) {
        CoreDownloadManager.mStarted = mStarted;
    }

    public final long getBreakPoints() {
        return breakPoints;
    }

    public final void setBreakPoints(long breakPoints) {
        CoreDownloadManager.breakPoints = breakPoints;
    }

    public final boolean downloadStarted() {
        return mStarted;
    }

    @NotNull
    public final CoreDownloadManager initDownload(@NotNull File targetFile, @NotNull String downloadUrl) {
        Intrinsics.checkParameterIsNotNull(targetFile, "targetFile");
        Intrinsics.checkParameterIsNotNull(downloadUrl, "downloadUrl");
        progressDownloader = new ProgressDownloader(targetFile, downloadUrl, this);
        return this;
    }

    public final void subscribe(@NotNull CoreDownloadListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        CoreDownloadManager.listener = listener;
        this.startDownLoad();
    }

    private final void startDownLoad() {
        if (CoreHttpUtil.INSTANCE.getContext$app_frame_release() != null) {
            Context context = CoreHttpUtil.INSTANCE.getContext$app_frame_release();
            if (context == null) {
                Intrinsics.throwNpe();
            }

            if (!CoreHttpUtil.INSTANCE.isNetWorkActive(context)) {
                CoreDownloadListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onDownLoadFailed("network connection exception");
                }
                return;
            }
        }

        breakPoints = 0L;
        mStarted = false;
        ProgressDownloader downloader = progressDownloader;
        if (downloader != null) {
            downloader.download(breakPoints);
        }

    }

    public final void pause() {
        CoreDownloadListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onDownloadPause();
        }

        breakPoints = currentBytes;
        ProgressDownloader downloader = progressDownloader;
        if (downloader != null) {
            downloader.pause();
        }

    }

    public final void resume() {
        ProgressDownloader downloader = progressDownloader;
        if (downloader != null) {
            downloader.download(breakPoints);
        }

    }

    @Override
    public void onPreExecute(long contentLength) {
        CoreDownloadManager.contentLength = contentLength;
        CoreDownloadListener currentListener = listener;
        if (currentListener != null) {
            currentListener.wholeFileSize((float) contentLength / 1024);
        }

    }

    @Override
    public void update(long totalBytes, boolean done) {
        currentBytes = totalBytes + breakPoints;
        double current = currentBytes;
        double total = contentLength;
        final int progress = total > 0 ? (int) (current / total * 100) : 0;
        // Listener callbacks are delivered on the UI thread
        AsyncKt.doAsync(this, null, new Function1() {
            @Override
            public Object invoke(Object o) {
                this.invoke((AnkoAsyncContext) o);
                return Unit.INSTANCE;
            }

            public final void invoke(@NotNull AnkoAsyncContext<CoreDownloadManager> asyncContext) {
                Intrinsics.checkParameterIsNotNull(asyncContext, "asyncContext");
                AsyncKt.uiThread(asyncContext, new Function1() {
                    @Override
                    public Object invoke(Object o) {
                        this.invoke((CoreDownloadManager) o);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(@NotNull CoreDownloadManager it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");
                        if (progress == 0 && !CoreDownloadManager.INSTANCE.getMStarted()) {
                            CoreDownloadManager.INSTANCE.setMStarted(true);
                            CoreDownloadListener listener = CoreDownloadManager.INSTANCE.getListener();
                            if (listener != null) {
                                listener.onDownLoadStarted();
                            }
                        }

                        if (done) {
                            CoreDownloadManager.INSTANCE.setMStarted(false);
                            CoreDownloadListener listener = CoreDownloadManager.INSTANCE.getListener();
                            if (listener != null) {
                                ProgressDownloader downloader = CoreDownloadManager.INSTANCE.getProgressDownloader();
                                if (downloader == null) {
                                    Intrinsics.throwNpe();
                                }

                                listener.downloadSuccess(downloader.getFile());
                            }
                        }

                        CoreDownloadListener listener = CoreDownloadManager.INSTANCE.getListener();
                        if (listener != null) {
                            listener.onProgress(progress);
                        }

                    }
                });
            }
        });
    }

    private CoreDownloadManager() {
    }

    static {
        INSTANCE = new CoreDownloadManager();
    }
}
