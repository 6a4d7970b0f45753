/*
 * Gives the current time in whole seconds through one shared instance. For example, 2999 ms
 * becomes 2, because integer division drops the remainder.
 */
package com.brilalin.review.appframe.corehttp.util;

/**
 * 请求时间戳（秒）
 */
public final class TimeSyncUtil {
    private static final TimeSyncUtil DEFAULT = new TimeSyncUtil();

    private TimeSyncUtil() {
    }

    public static TimeSyncUtil getDefault() {
        return DEFAULT;
    }

    public long getTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }
}
