/*
 * Writes log lines under the shared TAG at error or info level, joining each argument's string
 * form with a trailing space.
 */
package com.melmetor.elvatix.utils;

import android.util.Log;

/**
 * 打印Log的类
 */
public class Logs {

    /**
     * 调试时间修改为true
     */
    private static final boolean DEBUG = true;

    /**
     * 日志输出统一使用TAG作为标签
     */
    public static final String TAG = "Merge";

    public final static void e(Object... args){
        // A null or empty argument array logs a fixed placeholder instead; a null element is
        // appended as "null".
        if(args == null || args.length <= 0){
            Log.e(TAG,"args is empty");
            return;
        }

        StringBuilder buffer = new StringBuilder();
        for(Object obj : args){
            buffer.append(obj).append(" ");
        }

        Log.e(TAG,""+buffer.toString());
    }

    public final static void i(Object... args){
        if(args == null || args.length <= 0){
            Log.i(TAG,"args is empty");
            return;
        }

        StringBuilder buffer = new StringBuilder();
        for(Object obj : args){
            buffer.append(obj).append(" ");
        }

        Log.i(TAG,""+buffer.toString());
    }
}
