/*
 * Stores Serializable values with Java serialization, one file per key inside a named folder under
 * the app cache directory. put overwrites and getAsObject reads back. Both log and swallow
 * failures, so callers see nothing on a failed write and null on a failed read. The system may
 * clear cache files, so a missing value is a normal case.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象文件缓存，每个键一个文件，位于 cacheDir/name 目录
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The mkdirs result is not checked. An existing folder is fine, and a failure to create it
        // surfaces later as a logged put error.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, Serializable value) {
        // FileOutputStream truncates an existing file, so the new value replaces the old one.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Logs.e("ACache put", key, e.toString());
        }
    }

    /**
     * 不存在或读取失败时返回 null
     */
    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The caller must cast the result. An incompatible stored class throws here and comes
            // back as null.
            return in.readObject();
        } catch (Exception e) {
            Logs.e("ACache getAsObject", key, e.toString());
            return null;
        }
    }
}
