/*
 * Swings the logo back and forth in rotation without end. setLogo builds the animator and
 * startAnimation runs it alongside the parent's start step.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 摇头动画
 */
public class PicSwapAnimationTagView extends PicDefaultTagView {
    private ObjectAnimator mRotateAnimation;

    public PicSwapAnimationTagView(Context context) {
        super(context);
    }
    @Override
    public void setLogo() {
        super.setLogo();
        // The angle runs from 45 to -45 degrees over 1000 ms; REVERSE makes every other pass run
        // back, so one full swing out and back takes 2000 ms.
        mRotateAnimation = ObjectAnimator.ofFloat(logImgView, "rotation", 45, -45);
        mRotateAnimation.setDuration(1000);
        mRotateAnimation.setRepeatCount(-1);
        mRotateAnimation.setRepeatMode(ValueAnimator.REVERSE);
    }

    @Override
    public void startAnimation(boolean loadLeft) {
        // Depends on setLogo having run first; otherwise mRotateAnimation is null and this throws
        // NullPointerException.
        mRotateAnimation.start();
        super.startAnimation(loadLeft);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // The swing is a property animator, not a view Animation, so clearing the view's animation
        // alone does not stop it; cancel below does.
        logImgView.clearAnimation();
        // The null check covers clearAnimation running before setLogo.
        if(mRotateAnimation != null){
            mRotateAnimation.cancel();
        }
    }

}
