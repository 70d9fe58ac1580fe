/*
 * Reads facts about the device and the installed package: the Android ID from secure settings, the
 * screen size in pixels, and a channel tag taken from an entry name inside the app's own APK.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 屏幕像素，格式 "宽*高"
     */
    public static String getPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * APK 中 META-INF/<prefix><渠道> 条目给出的渠道，没有或出错时返回 ""
     */
    public static String getLogicChannel(Context context, String prefix) {
        // Only entries longer than the prefix count, so a bare entry named exactly after the
        // prefix is skipped. For example, with prefix "ch_" the entry META-INF/ch_77 yields "77".
        // The first match in zip order wins.
        String start = "META-INF/" + prefix;
        try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start) && name.length() > start.length()) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            Logs.e("getLogicChannel", e.toString());
        }
        return "";
    }
}
