/*
 * Puts a decor view into sticky immersive full screen, with layout flags that keep content laid
 * out under the hidden bars.
 */
package com.brilalin.review.appframe.utils;

import android.view.View;

/**
 * 系统界面（状态栏、导航栏）
 */
public class SystemUIUtils {

    /**
     * 沉浸式全屏：隐藏状态栏和导航栏，从边缘滑动时暂时出现
     */
    public static void setStickFullScreen(View decorView) {
        if (decorView == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // This replaces every system UI flag already on the view, for example a light status bar
        // flag set earlier.
        decorView.setSystemUiVisibility(flags);
    }
}
