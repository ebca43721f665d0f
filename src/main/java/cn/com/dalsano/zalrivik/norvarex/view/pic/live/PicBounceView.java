/*
 * Shows the base view's image and runs a 1.5-second translate from one own height above its place
 * down to it, with BounceInterpolator giving the bounces. The animation's end calls startDuration.
 * The animation is kept in a field so clearAnimation can cancel it.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

import cn.com.norvarex.common.interf.NorvarexAnimationListener;

/**
 * Picture ad that drops in from above and bounces to rest, then starts its duration.
 */
public class PicBounceView extends PicBaseView {

    private TranslateAnimation mBounceAnimation;

    public PicBounceView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation() {
        mImageView.setVisibility(VISIBLE);
        // RELATIVE_TO_SELF -1 on Y is minus the image's own height, so it starts just above its
        // resting place.
        mBounceAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        mBounceAnimation.setInterpolator(new BounceInterpolator());
        mBounceAnimation.setDuration(1500);
        mBounceAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startDuration();
            }
        });
        mImageView.startAnimation(mBounceAnimation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Null until startAnimation has run once.
        if (mBounceAnimation != null) {
            mBounceAnimation.cancel();
        }
    }
}
