/*
 * Lazily creates one shared instance whose constructor loads the native library "elvatix-lib", so
 * the library loads on the first getInstance, before sigCheck can run.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

public class JjyUtils
{
    private static JjyUtils instance;

    private JjyUtils(){
        System.loadLibrary("elvatix-lib");
    }

    public static JjyUtils getInstance(){
        if(instance==null){
            instance = new JjyUtils();
        }
        return instance;
    }

    public int add(int a,int b){
        return a+b;
    }

    public void print(){
        Logs.e("mmm","123456");
    }

    public native boolean sigCheck(Context context);
}
