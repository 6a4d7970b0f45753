/*
 * Reads the running package's versionName through PackageManager, returning an empty string both
 * when the name is unset and when the lookup throws NameNotFoundException.
 */
package com.brilalin.review.appframe.httpmiddware;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class PackageUtil {

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
