/*
 * Ready-made decorative animations for a single view. They include a one-shot grow-and-fade pulse
 * and three looping two-phase effects built from pairs of ObjectAnimators. A repeating horizontal
 * slide uses the framework's view Animation instead. Each looping AnimatorSet plays its first
 * phase before its second, and a listener restarts the set when it ends, so it repeats without a
 * repeat count.
 */
package cn.com.zalrivik.norvarex.views.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class EffectUtils {

    /**
     * play(scaleX).with(scaleY) and play(scaleY).with(alpha) link all three animators to the same
     * start. The scale finishes at 1500 ms while the fade runs on to 2000 ms, so the set lasts
     * 2000 ms.
     */
    public static AnimatorSet getAnimationSetSoundWaveFirst(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 1.5f});
        scaleX.setDuration(1500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 1.5f});
        scaleY.setDuration(1500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f});
        alpha.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.play(scaleY).with(alpha);
        return animatorSet;
    }

    //翻转动画,结束后重新开始
    public static AnimatorSet setAnimatorSetRollover(final View view) {
        // One cycle is a 1000 ms delay, then 1500 ms turning from 0 to 180 degrees around the Y
        // axis, then 1500 ms back: 4000 ms in all.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(getRolloverLoad(view)).before(getRolloverOut(view));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener reaches the set through the final local, so it restarts the same
                // instance, which replays both phases including the start delay.
                animatorSet.start();
            }

        });
        return animatorSet;
    }

    //添加摇摆动画
    public static AnimatorSet getAnimatorSetSwing(final View view) {
        final AnimatorSet animatorSet = new AnimatorSet();
        // A cycle swings from 45 to -45 degrees in 1000 ms, waits 500 ms, then swings back in 1000
        // ms: 2500 ms per loop.
        animatorSet.play(getSwingLoad(view)).before(getSwingOut(view));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.start();
            }
        });
        return animatorSet;
    }

    //添加闪烁动画
    public static AnimatorSet getAnimatorSetBreathe(final View view) {
        final AnimatorSet animatorSet = new AnimatorSet();
        // Fades to 0.1 alpha over 1500 ms, waits 500 ms, then returns to full alpha over 1500 ms:
        // 3500 ms per loop.
        animatorSet.play(getBreatheLoad(view)).before(getBreatheOut(view));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.start();
            }
        });
        return animatorSet;
    }


    public static void setAnimatorSetBlade(View view, int oldx) {
        // Uses the framework's view animation rather than nineoldandroids. The view shifts from 0
        // to oldx pixels along x every second, repeating without end.
        view.setAnimation(getBladeRight(oldx));
    }

    private static ObjectAnimator getRolloverLoad(View view) {
        ObjectAnimator rotationy = ObjectAnimator.ofFloat(view, "rotationY", new float[]{0f, 180f});
        rotationy.setStartDelay(1000);
        rotationy.setDuration(1500);
        return rotationy;
    }

    private static ObjectAnimator getRolloverOut(View view) {
        ObjectAnimator rotationy = ObjectAnimator.ofFloat(view, "rotationY", new float[]{180f, 0f});
        rotationy.setDuration(1500);
        return rotationy;
    }


    private static ObjectAnimator getSwingLoad(View view) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", new float[]{45f, -45f});
        rotation.setDuration(1000);
        return rotation;
    }

    private static ObjectAnimator getSwingOut(View view) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", new float[]{-45f, 45f});
        rotation.setStartDelay(500);
        rotation.setDuration(1000);
        return rotation;
    }

    private static ObjectAnimator getBreatheLoad(View view) {
        ObjectAnimator breathe = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.1f});
        breathe.setDuration(1500);
        return breathe;
    }

    private static ObjectAnimator getBreatheOut(View view) {
        ObjectAnimator breathe = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.1f, 1f});
        breathe.setStartDelay(500);
        breathe.setDuration(1500);
        return breathe;
    }


    private static Animation getBladeRight(int oldx) {
        // The offsets are pixel deltas from the view's own position, and the fill flags keep the
        // last translation applied when the animation ends.
        TranslateAnimation right = new TranslateAnimation(0, oldx, 0, 0);
        right.setDuration(1000);
        right.setRepeatCount(Animation.INFINITE);
        right.setFillAfter(true);
        right.setFillEnabled(true);
        return right;
    }


    private static Animation getBladeLeft(int oldx) {
        // The same slide in reverse, from oldx back to the view's own position.
        TranslateAnimation left = new TranslateAnimation(oldx, 0, 0, 0);
        left.setDuration(1000);
        left.setRepeatCount(Animation.INFINITE);
        left.setFillAfter(true);
        left.setFillEnabled(true);
        return left;
    }

}
