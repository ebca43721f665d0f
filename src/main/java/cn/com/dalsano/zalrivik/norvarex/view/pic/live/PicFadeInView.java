/*
 * Overlay variant that fades the picture in over 2.5 s and then starts display timing. Because the
 * constructor turns on handleFinish, the countdown's end runs timeFinish. timeFinish fades the
 * whole frame out over 2.5 s and only then notifies the countdown listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.com.norvarex.common.interf.NorvarexAnimationListener;

/**
 * 信息墙动画渐变，需要做倒计时动画
 */

public class PicFadeInView extends PicBaseView {

    public PicFadeInView(Context context) {
        super(context);
        // Sends the countdown's end to timeFinish, so the listener hears of it only after the
        // fade-out.
        setHandleFinish(true);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(2500);
        alphaAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startDuration();
            }
        });
        mImageView.startAnimation(alphaAnimation);
    }


    @Override
    public void timeFinish() {
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(2500);
        alpha.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (onTimeCountDownListener != null) {
                    onTimeCountDownListener.onFinish();
                }
            }
        });
        // This is View.startAnimation(Animation) on the frame itself, not the no-argument
        // override.
        startAnimation(alpha);
    }

    @Override
    public void clearAnimation() {
        // Only starts a 2.5 s fade-out of the frame. Because super is not called, the base handler
        // messages, timer and listener stay in place.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2500);
        startAnimation(alphaAnimation);
    }
}
