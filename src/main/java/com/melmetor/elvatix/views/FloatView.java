/*
 * Draws a round labelled ball that follows the finger while it is dragged and slides to the nearer
 * screen side on release. A short touch that barely moves counts as a click. onTouchEvent drives a
 * three-value state, and each change is posted through a main-looper Handler. A move of more than
 * 5 pixels sets MOVE; on ACTION_UP in that state the ball animates to x 0 or x screenX, and the
 * end of the animation sets NORMAL again. Positions are written into the layout parameters passed
 * to setWindowManagerParams, which must be called before any touch. The final side and height are
 * saved to PreferebceManager.
 */
package com.melmetor.elvatix.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetor.elvatix.utils.PreferebceManager;
import com.melmetor.elvatix.utils.Util;

public class FloatView extends LinearLayout {
    private static final int HIDE = 1;// 边缘状态
    private static final int MOVE = 2;// 移动状态
    private static final int NORMAL = 3;// 正常状态
    private Activity mContext;//mContext
    private int state = NORMAL;
    /**
     * mTouchX and mTouchY hold the finger's offset inside the view at ACTION_DOWN; subtracting
     * them from raw screen coordinates keeps the grab point under the finger.
     */
    private float mTouchX;
    private float mTouchY;
    private float mRawX;
    private float mRawY;
    private float mTempX;
    private float mTempY;
    /**
     * screenX is the x used for the right side; it is recomputed from the current orientation on
     * each ACTION_DOWN.
     */
    private int screenWidth, screenHeight, screenX;
    private PreferebceManager mPreferenceManager;

    private boolean isRight;//true 右边 false 左边

    private WindowManager windowManager;
    //手机状态栏高度
    private int statusBarHeight;
    private View.OnClickListener mClickListener;


    /**
     * Click limits: under 250 ms between press and release, and under 100 pixels from the press
     * point on each axis.
     */
    private static final int MAX_INTERVAL_FOR_CLICK = 250;

    private static final int MAX_DISTANCE_FOR_CLICK = 100;

    private long downTime;
    private WindowManager.LayoutParams windowManagerParams;
    /**
     * Length of the snap slide in milliseconds.
     */
    private int selfMoveSpeed = 250;

    public FloatView(Activity context) {
        super(context);
        this.mContext = context;
        setGravity(Gravity.CENTER);
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText("我的");
        // A 47 dp square; Util.dp2px converts that size to pixels for this display.
        textView.setLayoutParams(new ViewGroup.LayoutParams(Util.dp2px(context, 47), Util.dp2px(context, 47)));
        statusBarHeight = getStatusHeight(context);
        // Read once in whatever orientation is current; onOrientationChangedUpdateData picks the
        // larger or smaller of the two, so this stored pair works in either orientation.
        screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        onOrientationChangedUpdateData();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#12CDB0"));
        setBackground(drawable);
        addView(textView);
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return 状态栏高度，失败时为 -1
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = -1;
        try {
            // Uses reflection on the internal dimen class to get the status_bar_height resource
            // id, then resolves that id to pixels with this context's resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * onClick 事件
     */
    private void onClick() {
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

    /**
     * 更新浮窗位置参数
     */
    private void onOrientationChangedUpdateData() {
        // Landscape takes the longer side and portrait the shorter, so screenX is the current
        // width however the metrics were read; any other orientation value leaves it unchanged.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenX = Math.max(screenHeight, screenWidth);
        } else if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenX = Math.min(screenHeight, screenWidth);
        }
    }

    /**
     * 更新View的位置
     */
    private void updateViewPosition() {
        // 更新浮动窗口位置参数
        windowManagerParams.x = (int) (mRawX - mTouchX);
        // Together with x above, this puts the view's top-left at the raw finger position minus
        // the grab offset: raw 500,800 with offset 20,30 gives 480,770.
        windowManagerParams.y = (int) (mRawY - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
    }

    /**
     * 左右自动移动
     */
    private void updateViewSelfMove() {
        // Saves the target side and the current top edge before animating, so a newly built
        // manager restores the ball where it came to rest.
        float target = isRight ? screenX : 0;
        mPreferenceManager.setFloatX(target);
        mPreferenceManager.setFloatY(mRawY - mTouchY);
        mPreferenceManager.setDisplayRight(isRight);
        //动画开始

        //开始值x
        ValueAnimator va = ValueAnimator.ofFloat(windowManagerParams.x, target);
        //动画时长
        va.setDuration(selfMoveSpeed);
        // The state returns to NORMAL only when the slide ends, so touches during the slide still
        // see MOVE.
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessage(NORMAL);
            }

        });
        //监听
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame changes only x; y stays where the drag left it.
                float animatorValue = (float) animation.getAnimatedValue();
                updateViewPosition((int) animatorValue);
            }
        });
        //开始
        va.start();
    }

    public void updateViewPosition(int vX) {
        // 更新浮动窗口位置参数
        windowManagerParams.x = vX;
        windowManager.updateViewLayout(this, windowManagerParams); // 刷新显示
    }

    public boolean getIsRight() {
        return this.isRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mRawX = event.getRawX();
        mRawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX();
                mTouchY = event.getY();
                downTime = System.currentTimeMillis();
                // Recomputes screenX on every press, so a rotation since the last drag is taken
                // into account for the snap on release.
                onOrientationChangedUpdateData();
                if (state == HIDE) {
                    handler.sendEmptyMessage(NORMAL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == HIDE) {
                    handler.sendEmptyMessage(NORMAL);
                }
                // Offsets are in view-local coordinates measured from the press point; more than 5
                // pixels on either axis counts as a drag.
                int tpMoveX = Math.abs((int) (event.getX() - mTouchX));
                int tpMoveY = Math.abs((int) (event.getY() - mTouchY));
                if (tpMoveX > 5 || tpMoveY > 5) {
                    handler.sendEmptyMessage(MOVE);
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                if (state == MOVE) {
                    // The side is chosen by comparing the finger's raw x with half of screenX:
                    // with screenX 1080 the middle is 540, so a release at 540 goes left and one
                    // at 541 goes right.
                    float middle = this.screenX / 2;

                    if (mRawX <= middle) {
                        isRight = false;
                    } else {
                        isRight = true;
                    }
                    updateViewSelfMove();
                } else {
                    // Not a drag: a click needs the release within 100 pixels of the press on both
                    // axes and less than 250 ms after it; mTempX and mTempY are truncated to whole
                    // pixels first.
                    if (Math.abs(mTempX - mTouchX) < MAX_DISTANCE_FOR_CLICK && Math.abs(mTempY - mTouchY) < MAX_DISTANCE_FOR_CLICK && (System.currentTimeMillis() - downTime) < MAX_INTERVAL_FOR_CLICK) {
                        onClick();
                    }
                }
                break;
        }
        // Always consumes the event, so the whole gesture, including ACTION_UP, is delivered to
        // this view.
        return true;
    }

    /**
     * State changes are posted to the main looper rather than set directly, so each one takes
     * effect when its message is handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    state = HIDE;
                    break;
                case NORMAL:
                    state = NORMAL;
                    break;
                case MOVE:
                    state = MOVE;
                    break;
                default:
                    break;
            }
        }
    };

    public void setClickListener(OnClickListener onClickListener) {
        this.mClickListener = onClickListener;
    }


    /**
     * Must be called before the view handles any touch, because the movement code uses these
     * objects; isRight starts from the saved side.
     */
    public void setWindowManagerParams(WindowManager windowManager, WindowManager.LayoutParams params, PreferebceManager mPreferenceManager) {
        this.windowManager = windowManager;
        this.windowManagerParams = params;
        this.mPreferenceManager = mPreferenceManager;
        this.isRight = mPreferenceManager.isDisplayRight();
    }
}
