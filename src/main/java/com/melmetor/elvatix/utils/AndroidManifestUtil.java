/*
 * Reads one application meta-data entry from the manifest and returns it as the requested type, or
 * null when it is absent, of an unsupported type, or cannot be read.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AndroidManifestUtil {
    /**
     * 获取Application中的MetaData数据
     */
    public static <T> T getApplicationMetaData(Context context, String key, Class<T> clazz) {
        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any failure here, such as an app with no meta-data bundle, is caught below and
            // becomes null.
            Object value = appInfo.metaData.get(key);

            Logs.i(key,"------>",value);

            if (value == null) return null;

            // An exact type match is returned as is; otherwise numbers convert between Integer,
            // Long, Float and Double (a stored 5 asked for as Long becomes 5L), any value can
            // become a String, and every other mismatch falls through to null.
            if (clazz.isInstance(value)) {
                return clazz.cast(value);
            } else if (clazz.equals(Integer.class)) {
                if (value instanceof Number) {
                    return clazz.cast(((Number) value).intValue());
                }
            } else if (clazz.equals(Long.class)) {
                if (value instanceof Number) {
                    return clazz.cast(((Number) value).longValue());
                }
            } else if (clazz.equals(Float.class)) {
                if (value instanceof Number) {
                    return clazz.cast(((Number) value).floatValue());
                }
            } else if (clazz.equals(Double.class)) {
                if (value instanceof Number) {
                    return clazz.cast(((Number) value).doubleValue());
                }
            } else if (clazz.equals(String.class)) {
                return clazz.cast(value.toString());
            }
        }catch (Exception e){
            Logs.e("获取错误",e.getClass().getName(),e.getMessage(),key);
            e.printStackTrace();
        }
        return null;
    }
}
