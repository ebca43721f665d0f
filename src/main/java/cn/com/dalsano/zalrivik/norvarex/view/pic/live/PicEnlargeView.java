/*
 * Overlay variant that grows the picture from zero to full size around its centre over 2.5 s with
 * ease-in-out. It starts display timing only when the growth ends. clearAnimation runs the base
 * teardown and also cancels the scale.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.com.norvarex.common.interf.NorvarexAnimationListener;

/**
 * 信息墙放大效果
 */

public class PicEnlargeView extends PicBaseView {

    public PicEnlargeView(Context context) {
        super(context);
    }

    private ScaleAnimation mScaleAnimation;

    @Override
    public void startAnimation() {
        mImageView.setVisibility(VISIBLE);
        mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mScaleAnimation.setDuration(2500);
        // Keeps the picture at full scale once the animation ends.
        mScaleAnimation.setFillAfter(true);
        mScaleAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The close delay and countdown start only now, so the picture is on screen for
                // 2.5 s plus the message duration.
                startDuration();
            }
        });
        mImageView.startAnimation(mScaleAnimation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (mScaleAnimation != null) {
            mScaleAnimation.cancel();
        }
    }
}
