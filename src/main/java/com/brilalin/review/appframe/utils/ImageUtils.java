/*
 * Shrinks an image file by decoding it with a power-of-two sample size and re-encoding it as JPEG
 * in a "compress" folder under the application's cache directory. The caller always gets a File
 * back: the new file on success, or the untouched source when decoding or writing fails.
 */
package com.brilalin.review.appframe.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilalin.review.appframe.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 把path的图片缩到长边不超过1280像素，以JPEG(质量80)写到缓存目录的新文件；无法解码时返回原文件
     */
    public static File compress(String path) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first decode reads only the size. sample doubles until the long side divided by it
        // is at most 1280: for 4000 px, 4000/2 = 2000 is too large and 4000/4 = 1000 fits, so
        // sample is 4. An unreadable file leaves sample at 1.
        int sample = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name joins the current time with the source name minus its last extension, so
        // "a.png" becomes compress_<millis>_a.jpg and repeated calls do not overwrite each other.
        File target = new File(dir, "compress_" + System.currentTimeMillis() + "_" + source.getName()
                .replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            out.flush();
            return target;
        } catch (IOException e) {
            return source;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
