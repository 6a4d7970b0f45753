/*
 * Fresco SimpleDraweeView with two setters: one takes a drawable resource id, and one parses a URL
 * string into a Uri.
 */
package com.brilalin.review.appframe.widget.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片控件（Fresco），需先初始化Fresco
 */
public class ImageLoaderView extends SimpleDraweeView {

    public ImageLoaderView(Context context) {
        super(context);
    }

    public ImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLoaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示资源图片
     */
    public void setImageByResourse(int resId) {
        setActualImageResource(resId);
    }

    /**
     * 显示网络或本地（file://）图片，空url时清空
     */
    public void setImageByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageURI((Uri) null);
            return;
        }
        setImageURI(Uri.parse(url));
    }
}
