/*
 * Each public helper fixes a resource type and passes it with the name to getIdentifier, scoped to
 * the context's own package. Because a missing name yields 0 rather than throwing, callers must
 * check the id before inflating or drawing with it.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

/**
 * 按名称查找资源 id，找不到返回 0
 */
public class ResourcesUtils {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int drawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int layout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int style(Context context, String name) {
        return getId(context, name, "style");
    }
}
