/*
 * Reports whether the network is usable by delegating to CoreHttpUtil's check; a null context
 * gives false.
 */
package com.brilalin.review.appframe.utils;

import android.content.Context;

import com.brilalin.review.appframe.corehttp.util.CoreHttpUtil;

/**
 * 网络状态（同网络框架的判断）
 */
public class NetWorkUtils {

    public static boolean isNetWorkActive(Context context) {
        return context != null && CoreHttpUtil.INSTANCE.isNetWorkActive(context);
    }
}
