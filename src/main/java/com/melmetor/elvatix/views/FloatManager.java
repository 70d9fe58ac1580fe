/*
 * Builds and owns one floating ball that sits over an Activity's window, added, shown and hidden
 * through the WindowManager. The constructor fills the layout parameters from the side and height
 * saved in PreferebceManager. It then hands that same parameters object, the WindowManager and the
 * preferences to FloatView, which edits them while the ball is dragged. hideFloatView has an
 * effect only after showFloatView has run. dismisView removes the view and clears the shared
 * instance, so the next getInstance call builds a fresh manager.
 */
package com.melmetor.elvatix.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melmetor.elvatix.utils.PreferebceManager;

/**
 * 仅以在Activity中使用为前提
 */

public class FloatManager {
    /**
     * Shared instance, reset to null by dismisView.
     */
    static FloatManager instance;
    private Activity mContext;
    private WindowManager windowManager;
    private FloatView floatView;

    /**
     * Becomes true once addView has run; showFloatView uses it to choose between adding the view
     * and changing its visibility, and dismisView uses it to decide whether to remove the view.
     */
    private boolean isAttachWindow;
    private boolean isShowing;

    private WindowManager.LayoutParams secondwindowManagerParams;
    private WindowManager.LayoutParams windowManagerParams;

    private PreferebceManager mPreferenceManager;

    private FloatManager(Activity activity) {
        mContext = activity;
        mPreferenceManager = new PreferebceManager(activity);

        // 悬浮窗参数
        windowManagerParams = new WindowManager.LayoutParams();
        secondwindowManagerParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        //设置悬浮球初始位置
        initManagerParams();

        //初始化UI
        initView();
    }

    /**
     * Returns the existing manager whichever Activity is passed; the argument is used only on the
     * first call or after dismisView.
     */
    public static FloatManager getInstance(Activity mContext) {
        if (instance == null) {
            instance = new FloatManager(mContext);
        }
        return instance;
    }

    private void initView() {
        floatView = new FloatView(mContext);
        // FloatView keeps these same objects, so its drag and snap code writes straight into
        // windowManagerParams and the saved preferences.
        floatView.setWindowManagerParams(windowManager, windowManagerParams, mPreferenceManager);
    }


    private void initManagerParams() {
        //显示类型
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowManagerParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets key input and touches outside the ball
        // reach the Activity underneath.
        windowManagerParams.flags =
                windowManagerParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        //显示在左上角
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

        // heightPixels and widthPixels follow the current rotation, so the larger is the width in
        // landscape and the smaller is the width in portrait; screenX stays 0 for any other
        // orientation value.
        int viewHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        int viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;

        int screenX = 0;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenX = Math.max(viewHeight, viewWidth);
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenX = Math.min(viewHeight, viewWidth);
        }
        // For a 1080 by 2340 display in portrait, screenX is 1080, so the ball starts at x 1080
        // when the saved side is right and at 0 otherwise.
        float startX = mPreferenceManager.isDisplayRight() ? screenX : 0;
        windowManagerParams.x = (int) startX;
        windowManagerParams.y = (int) (mPreferenceManager.getFloatY()); //设置xy初始位置

        // Writes the computed x back, so the saved value matches the current screen width.
        mPreferenceManager.setFloatX(startX);
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        secondwindowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        secondwindowManagerParams.format = PixelFormat.RGBA_8888;
        secondwindowManagerParams.flags = windowManagerParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;

        secondwindowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        secondwindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        secondwindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    /**
     * 移除悬浮窗
     */
    public void dismisView() {
        // Acts only while a view exists, and calls removeViewImmediate only if the view was
        // attached, because removing a view that was never added throws.
        if (windowManager != null && floatView != null) {
            if (isAttachWindow) {
                windowManager.removeViewImmediate(floatView);
            }
            floatView = null;
            isShowing = false;
            isAttachWindow = false;
            instance = null;
        }
        windowManager = null;
    }

    public void hideFloatView() {
        // Does nothing before the first showFloatView, because isShowing is still false then.
        if (isShowing) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置监听
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        floatView.setClickListener(onClickListener);
    }

    public void showFloatView() {
        // The first call adds the view to the window; later calls only make it visible again after
        // hideFloatView.
        if (!isAttachWindow) {
            windowManager.addView(floatView, windowManagerParams);
            isAttachWindow = true;
        } else {
            floatView.setVisibility(View.VISIBLE);
        }
        isShowing = true;
    }


}
