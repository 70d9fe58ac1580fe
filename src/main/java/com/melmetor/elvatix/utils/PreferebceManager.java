/*
 * Stores the floating button's docked side and x/y position in a private preferences file, one key
 * each. Getters fall back to the left side and 0, 0 when nothing has been stored. Setters write
 * through apply(), so later reads on the same preferences see the new value at once while the disk
 * write finishes in the background.
 */
package com.melmetor.elvatix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮按钮的停靠边与位置
 */
public class PreferebceManager {
    private static final String DISPLAY_RIGHT = "float_display_right";
    private static final String FLOAT_X = "float_x";
    private static final String FLOAT_Y = "float_y";
    private final SharedPreferences sp;

    public PreferebceManager(Activity activity) {
        sp = activity.getSharedPreferences("JJYX_FLOAT", Context.MODE_PRIVATE);
    }

    public boolean isDisplayRight() {
        return sp.getBoolean(DISPLAY_RIGHT, false);
    }

    public void setDisplayRight(boolean right) {
        sp.edit().putBoolean(DISPLAY_RIGHT, right).apply();
    }

    public float getFloatX() {
        return sp.getFloat(FLOAT_X, 0f);
    }

    public void setFloatX(float x) {
        sp.edit().putFloat(FLOAT_X, x).apply();
    }

    public float getFloatY() {
        return sp.getFloat(FLOAT_Y, 0f);
    }

    public void setFloatY(float y) {
        sp.edit().putFloat(FLOAT_Y, y).apply();
    }
}
