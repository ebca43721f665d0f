package cn.com.norvarex.common.interf;

import android.view.animation.Animation;

/**
 * Empty Animation.AnimationListener, so that callers override only the callbacks they need.
 */
public class NorvarexAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
