package com.brilalin.review2.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView for the small icon glyphs of the lists (delete, add, minus).
 */
public class IconFont extends AppCompatTextView {

    public IconFont(Context context) {
        super(context);
    }

    public IconFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
