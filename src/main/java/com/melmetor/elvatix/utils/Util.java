/*
 * Context helpers for dp-to-pixel conversion and for package facts: version code, version name,
 * label and signing-certificate digest. Each package helper returns 0 or "" instead of throwing
 * when the package manager fails.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class Util {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of down. For example,
        // 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0 and casts to 5, where a plain cast would
        // give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getPackageVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 第一个签名的 MD5，出错返回 ""
     */
    public static String getSignatureMD5(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed. An empty signatures array throws here and
            // lands in the catch, so the result is "".
            return Md5.md5(info.signatures[0].toByteArray());
        } catch (Exception e) {
            return "";
        }
    }
}
