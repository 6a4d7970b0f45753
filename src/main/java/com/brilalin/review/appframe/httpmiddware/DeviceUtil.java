/*
 * Returns a device identifier. It uses the system ANDROID_ID when that ID is non-empty and not the
 * known shared value. Otherwise it creates a random ID once, keeps it in private preferences, and
 * returns that same ID on later calls.
 */
package com.brilalin.review.appframe.httpmiddware;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备号：ANDROID_ID，取不到时用第一次生成并保存的UUID
 */
public class DeviceUtil {
    private static final String PREF_NAME = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    // 部分设备共用的错误ANDROID_ID
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        // A stored empty string counts as missing. The new ID is a UUID without its four hyphens,
        // so 32 hex characters, written with apply(), which saves asynchronously.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
