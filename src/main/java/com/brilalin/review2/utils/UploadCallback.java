/*
 * Receives the parsed result of an image upload, or its failure.
 */
package com.brilalin.review2.utils;

/**
 * 图片上传回调函数
 */
public interface UploadCallback {

    void onSuccess(ImageModel data);

    void onFailure(final Exception e);
}
