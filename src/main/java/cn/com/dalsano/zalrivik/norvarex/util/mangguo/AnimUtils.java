/*
 * Creates the view animations used by the overlays: horizontal slide-ins from either side, a
 * pop-in scale from the centre, and a configurable spin about the centre. Each method returns a
 * new, unstarted Animation for the caller to attach to a view.
 */
package cn.com.dalsano.zalrivik.norvarex.util.mangguo;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    public static Animation inFromRightAnimation() {
        // X starts one parent width to the right (+1.0) and ends at the view's own position (0). Y
        // does not move.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        // The accelerating interpolator makes the slide start slowly and end at its fastest.
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    public static Animation inFromLeftAnimation() {
        // Mirrors the right slide by starting one parent width to the left (-1.0).
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }


    public static Animation middleToScaleAnimation() {

        // Passing true makes the set apply its own interpolator to both children instead of the
        // ones set on them below.
        AnimationSet animationSet = new AnimationSet(true);

        // Scales from 10% to 120% about the view's centre over 400 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.1f, 1.2f, 0.1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(400);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());

        // Runs alongside the first scale for 800 ms. The set multiplies the two factors, so the
        // view starts at 0.1 × 0.1 = 1% of its size.
        ScaleAnimation scale = new ScaleAnimation(
                0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scale.setDuration(800);
        scale.setFillAfter(true);
        scale.setInterpolator(new AccelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(scale);

        return animationSet;
    }


    /**
     * 初始化顺时转动动画
     *
     * @param isPositive true为顺时针
     * @param duration   动画持续时间
     * @param fillAfter  是否停在动画结束位置
     * @param repeat     动画重复次数
     * @return 动画对象
     */
    public static RotateAnimation initRotateAnimation(boolean isPositive, long duration, boolean fillAfter, int repeat) {
        // Passing false gives 0 to -360 degrees, which is one counter-clockwise turn per run.
        int toDegrees = isPositive ? 360 : -360;
        RotateAnimation animation = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        // The linear interpolator keeps the speed constant, so repeated turns join without easing.
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        // repeat counts the extra runs: 2 gives three turns, and Animation.INFINITE spins until
        // cancelled.
        animation.setRepeatCount(repeat);
        // RESTART jumps back to 0 degrees after each run, and because 360 degrees looks the same
        // as 0, the jump is not visible.
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }
}
