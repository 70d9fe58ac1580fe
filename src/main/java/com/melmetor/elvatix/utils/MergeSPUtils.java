package com.melmetor.elvatix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmetor.elvatix.JJYXSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称区分的 SharedPreferences，使用 JJYXSDK 的 Application
 */
public class MergeSPUtils {
    private static final Map<String, MergeSPUtils> instances = new HashMap<>();
    private final SharedPreferences sp;

    private MergeSPUtils(String name) {
        sp = JJYXSDK.getInstance().getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized MergeSPUtils getInstance(String name) {
        MergeSPUtils utils = instances.get(name);
        if (utils == null) {
            utils = new MergeSPUtils(name);
            instances.put(name, utils);
        }
        return utils;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
