/*
 * Receives a download's start, pause, failure, percent progress, total size and finished file.
 * Only the file and the error message are declared non-null.
 */
package com.brilalin.review.appframe.corehttp.download;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * 下载回调（在主线程）
 */
public interface CoreDownloadListener {
    void downloadSuccess(@NotNull File file);

    void onDownLoadStarted();

    void onDownloadPause();

    void onDownLoadFailed(@NotNull String errormsg);

    /** 0-100 */
    void onProgress(int progress);

    /** 文件大小，KB */
    void wholeFileSize(float totalFileBytes);
}
