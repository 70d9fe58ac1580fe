/*
 * Image view that, as soon as it is built, spins a loading drawable about its own center. It makes
 * one full turn every 500 ms with a linear interpolator and repeats without end until
 * stopAnimation cancels it.
 */
package com.melmetor.elvatix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.melmetor.elvatix.utils.ResourcesUtils;

/**
 * Splash Loading
 */
public class SplashLoading extends ImageView {
    private RotateAnimation rotateAnimation;
    public SplashLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setImageResource(ResourcesUtils.drawable(context, "splash_loading_svg"));
        // Pivot values of 0.5 relative to self put the rotation center in the middle of the image.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE) ;
        this.startAnimation(rotateAnimation);
    }

    public void stopAnimation(){
        rotateAnimation.cancel();
    }
}
