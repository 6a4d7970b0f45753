/*
 * Unrelated static helpers: version code lookup, phone number masking, a fast-click guard, window
 * height and trimming of trailing decimal zeros. Only the click guard keeps state: one timestamp
 * shared by every caller.
 */
package com.brilalin.review.appframe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 界面相关的小工具
 */
public class UIUtils {

    private static long lastClickTime = 0;

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 手机号中间四位打码：13812345678 -> 138****5678；不足7位原样返回，null为""
     */
    public static String formatSecurityPhoneNum(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7 on. An 11-digit number
        // shows 3 digits, 4 stars and 4 digits, and a 7-character "1234567" gives "123****".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 距上次点击不到interval毫秒时为true（连击），否则记录这次点击并返回false
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        // A first click, or a clock that has moved backwards, never counts as a double click. A
        // blocked click does not update the stored time, so later taps are measured from the last
        // accepted one.
        if (lastClickTime > 0 && now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int getWindowHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 去掉小数末尾的0和小数点：1.50 -> 1.5，2.00 -> 2，10 -> 10
     */
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character are trimmed. "10" keeps its zero, and
        // ".50" comes back unchanged.
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }
}
