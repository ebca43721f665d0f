/*
 * Builds view animations for overlays. One method returns a scale-in Animation for the caller to
 * start, and the other starts a like effect directly on a TextView.
 */
package cn.com.zalrivik.norvarex.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.com.norvarex.common.interf.NorvarexAnimationListener;

public class AnimUtil {

    /**
     * Grows a view from half size to full size about its centre.
     */
    public static Animation middleToScaleAnimation() {
        // Pivot types RELATIVE_TO_SELF with 0.5 place the pivot at half the view's own width and
        // height.
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The caller must start the returned animation; its end scale is 1, so the view is left at
        // full size.
        animation.setDuration(300);
        return animation;
    }

    /**
     * The "+1" of a like: the label floats up, fades out and is hidden.
     */
    public static void onAnimLiked(final TextView view) {
        if (view == null) {
            return;
        }
        // The view is shown first because the end listener sets it GONE, and a later like would
        // otherwise animate a hidden label.
        view.setVisibility(View.VISIBLE);
        // true makes both children share the set's interpolator; the duration set on the set
        // applies to both of them.
        AnimationSet set = new AnimationSet(true);
        // A Y delta of -1.5 relative to self lifts the label by one and a half times its own
        // height, while X stays fixed.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(800);
        // The label is hidden in onAnimationEnd, so it stays gone until the next like makes it
        // visible again.
        set.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(set);
    }
}
