/*
 * Wraps the SDK's private preferences file for int reads. getInstance builds a new wrapper on
 * every call instead of caching one. getInt returns defValue when the key is absent.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储（SharedPreferences "JJYX_SP"）
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("JJYX_SP", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return new SPUtils(context);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
