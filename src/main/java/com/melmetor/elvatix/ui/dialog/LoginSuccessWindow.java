/*
 * Shows a short, non-interactive banner at the top end of the screen by adding a view straight to
 * the WindowManager, then removes it after it slides in and back out. show builds the views and
 * window params, adds them, and starts slideInFromTop. Its end callback starts slideOutToTop,
 * whose end callback calls dismiss. The isAdd flag ties this together: it blocks a second addView
 * while the banner is attached, and it guards removeViewImmediate so dismiss does nothing when no
 * banner is shown.
 */
package com.melmetor.elvatix.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.utils.ResourcesUtils;
import com.melmetor.elvatix.utils.Util;

public class LoginSuccessWindow {
    private TextView mTvName;
    private LinearLayout rootView;
    private WindowManager.LayoutParams params;
    TranslateAnimation mstartAnimation;
    TranslateAnimation mResetAnimation;
    private Activity mContext;
    private WindowManager wm;
    /**
     * True from the addView in show until dismiss removes the root view.
     */
    private boolean isAdd;
    private LinearLayout animationFloatview;
    int mHeight=-1;

    /**
     * Dropping both animation references and resetting isAdd lets the next show rebuild the views
     * and params from scratch.
     */
    public void dismiss() {
        if (isAdd) {
            wm.removeViewImmediate(rootView);
            mstartAnimation = null;
            mResetAnimation = null;
            isAdd = false;
        }
    }

    public void initView(){
        rootView = new LinearLayout(mContext);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvName = new TextView(mContext);
        mTvName.setTextColor(Color.WHITE);
        mTvName.setText("");
        // A name wider than six ems is cut to one line with a trailing ellipsis.
        mTvName.setMaxEms(6);
        mTvName.setSingleLine(true);
        mTvName.setEllipsize(TextUtils.TruncateAt.END);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams imageViewParam =  new LinearLayout.LayoutParams(Util.dp2px(mContext,20),Util.dp2px(mContext,20));
        imageView.setLayoutParams(imageViewParam);
        imageView.setImageResource(ResourcesUtils.drawable(mContext,"merge_authentication_ok"));
        //实际滑动的布局
        animationFloatview = new LinearLayout(mContext);
        // The 10 dp right margin keeps the icon and name off the screen edge.
        LinearLayout.LayoutParams animationParam =  new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        animationParam.rightMargin = Util.dp2px(mContext,10);
        animationFloatview.setLayoutParams(animationParam);
        animationFloatview.addView(imageView);
        animationFloatview.addView(mTvName);
        rootView.addView(animationFloatview);
        //LayoutParams
        params = new WindowManager.LayoutParams();
        // FLAG_NOT_TOUCHABLE lets touches pass through to the activity beneath, and
        // FLAG_NOT_FOCUSABLE keeps the banner from taking key focus.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // TOP with END gravity pins the window to the top corner on the end side of the layout
        // direction.
        params.gravity = Gravity.TOP | Gravity.END;
    }

    public void show() {
        // The context is fetched again on every call, but initView runs only while isAdd is false,
        // so the views are rebuilt only after a dismiss.
        mContext = JJYXSDK.getInstance().getContext();
        if (!isAdd) {
            initView();
            if (wm == null) {
                wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            }
            wm.addView(rootView, params);
            isAdd = true;
        }
        // Calling show again while the banner is attached restarts the slide-in on the existing
        // view.
        mTvName.setText("");
        slideInFromTop(animationFloatview, 500);
    }

    /**
     * 向下滑动全出 并向上滑出
     */
    public void slideInFromTop(final View view, final long duration) {
        // Measuring with UNSPECIFIED gives the view's natural height even before layout. For
        // example, a measured height of 60 px starts the view at -60 px, one full height above its
        // place, and moves it to 0.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int viewHeight = view.getMeasuredHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0, -viewHeight, 0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后，向上滑出
                slideOutToTop(view, duration);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(duration);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Mirrors slideInFromTop: it moves the view from 0 to minus its measured height over the same
     * duration, and its end callback calls dismiss to detach the window.
     */
    public void slideOutToTop(View view, long duration){
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int viewHeight = view.getMeasuredHeight();
        TranslateAnimation animation = new TranslateAnimation(0, 0,0, -viewHeight);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后移除view
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(duration);
        view.startAnimation(animation);
        // Setting the view invisible right away keeps it hidden when the translation ends, instead
        // of letting it snap back into place.
        view.setVisibility(View.INVISIBLE);
    }
}
