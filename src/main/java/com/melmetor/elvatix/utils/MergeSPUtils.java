/*
 * A thin wrapper around private SharedPreferences, chosen by file name. It reads and writes single
 * boolean values.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmetor.elvatix.JJYXSDK;

/**
 * 按名称区分的 SharedPreferences，使用 JJYXSDK 的 Application
 */
public class MergeSPUtils {
    private final SharedPreferences sp;

    private MergeSPUtils(String name) {
        // This needs JJYXSDK to hold an Application already, so it only works after the SDK has
        // it.
        sp = JJYXSDK.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static MergeSPUtils getInstance(String name) {
        return new MergeSPUtils(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so an immediate
        // getBoolean already sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }
}
