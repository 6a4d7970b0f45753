/*
 * Writes info and error lines under one tag while print is true. A null message is logged as the
 * text null.
 */
package com.brilalin.review.appframe.corehttp.util

import android.util.Log

/**
 * 网络框架日志，print为false时不输出
 */
object CoreHttpLog {
    private const val TAG = "CoreHttp"

    var print: Boolean = true

    fun i(msg: String?) {
        if (print) Log.i(TAG, msg ?: "null")
    }

    fun e(msg: String?) {
        if (print) Log.e(TAG, msg ?: "null")
    }
}
