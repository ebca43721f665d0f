/*
 * Fades the logo image in from fully transparent over two seconds. When the fade ends, it runs the
 * parent tag view's start step, so the parent's work waits for the fade.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.com.norvarex.common.interf.NorvarexAnimationListener;

/**
 * 淡入动画
 */
public class PicFadeInOutAnimationTagView extends PicDefaultTagView {

    public PicFadeInOutAnimationTagView(Context context) {
        super(context);
    }


    @Override
    public void startAnimation(final boolean loadLeft) {
        fadeIn(loadLeft);
    }

    private void fadeIn(final boolean loadLeft) {
        // Alpha runs 0 to 1; no fillAfter is needed because the end value matches the view's
        // normal opacity.
        AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Uses the outer class's super so the parent step runs rather than this fade
                // again.
                PicFadeInOutAnimationTagView.super.startAnimation(loadLeft);
            }
        });
        logImgView.startAnimation(alphaAnimation);
    }

}
