/*
 * Lazily created singleton for typed reads and writes on one private preferences file of the
 * application. Each call looks the file up again through BaseApplication, so the application must
 * exist first. Missing strings read as empty and missing booleans as false. Writes use apply(),
 * which saves asynchronously. Lists are stored under their key as a Gson JSON string.
 */
package com.brilalin.review.appframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilalin.review.appframe.BaseApplication;
import com.google.gson.Gson;

import java.util.List;

/**
 * SharedPreferences存取，列表存为Gson的json字符串
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "app_preference";
    private static volatile PreferenceUtil instance;

    private PreferenceUtil() {
    }

    /** The preferences of the running application. */
    private SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance() {
        // Double-checked locking. Because the field is volatile, other threads see a fully
        // constructed instance once it is assigned.
        if (instance == null) {
            synchronized (PreferenceUtil.class) {
                if (instance == null) {
                    instance = new PreferenceUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 没有时返回空字符串
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 列表存为json；null时删除
     */
    public <T> void putListData(String key, List<T> list) {
        if (list == null) {
            sp().edit().remove(key).apply();
            return;
        }
        sp().edit().putString(key, new Gson().toJson(list)).apply();
    }
}
