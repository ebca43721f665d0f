/*
 * Grows the logo image from nothing to full size over half a second. It hands off to the parent
 * tag view's start step only once the growth ends, so the parent's work always follows the
 * scale-in.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.com.norvarex.common.interf.NorvarexAnimationListener;

/**
 * 放大动画
 */
public class PicEnlargeAnimationTagView extends PicDefaultTagView {

    public PicEnlargeAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation(final boolean loadLeft) {
        enlarge(loadLeft);
    }

    private void enlarge(final boolean loadLeft) {
        // Both axes scale from 0 to 1 around the image's own centre (pivot 0.5 of width and
        // height), so the logo grows outward from its middle.
        ScaleAnimation scaleAnimation=new ScaleAnimation(0, 1f, 0, 1f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(500);
        // fillAfter keeps the logo at full size once the scale finishes.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Reaches the parent version through the outer class's super; calling
                // startAnimation here would re-enter this override and start the scale again.
                PicEnlargeAnimationTagView.super.startAnimation(loadLeft);
            }
        });
        logImgView.startAnimation(scaleAnimation);
    }

}
