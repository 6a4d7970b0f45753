/*
 * Adds the light-status-bar flag to the decor view's existing flags with a bitwise OR, so flags
 * already set stay. On API levels below 23 nothing changes.
 */
package com.brilalin.review.appframe.utils

import android.app.Activity
import android.os.Build
import android.view.View

/**
 * 状态栏
 */
object StatusBarUtil {
    /**
     * 状态栏图标改为深色（浅色背景上可见），6.0以上
     */
    fun showLightStatusBarIcon(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
