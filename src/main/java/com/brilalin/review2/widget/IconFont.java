package com.brilalin.review2.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView for glyphs of the app's icon font ("iconfont.ttf" in assets). Without that asset the
 * text is drawn in the default typeface.
 */
public class IconFont extends AppCompatTextView {

    private static final String FONT_ASSET = "iconfont.ttf";
    private static Typeface iconTypeface;
    private static boolean fontLoaded = false;

    public IconFont(Context context) {
        this(context, null);
    }

    public IconFont(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface typeface = loadTypeface(context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    private static synchronized Typeface loadTypeface(Context context) {
        if (!fontLoaded) {
            fontLoaded = true;
            try {
                iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                iconTypeface = null;
            }
        }
        return iconTypeface;
    }
}
