/*
 * Builds view animations. Three methods (flipWith90, alphaWith90, inOnZoom) start an animation on
 * the view they are given at once. The rest only return a configured Animation for the caller to
 * start. The corner scale methods come in pairs: the "in" method grows from scale 0 to 1 and the
 * "out" method shrinks from 1 to 0, each pinned at one corner.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import cn.com.dalsano.zalrivik.norvarex.url.UrlContent;
import cn.com.norvarex.common.interf.NorvarexAnimationListener;

/**
 * Des:动画工具类
 */

public class AnimUtils {

    /**
     * 动画-旋转
     * @param view
     */
    public static void flipWith90(View view) {
        // Turns from 0 to 45 degrees about the view's center in 1 ms, and setFillAfter keeps the
        // final angle, so the view snaps to 45 degrees and stays there.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 45,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1);
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
    }

    /**
     * 动画-透明
     * @param view
     */
    public static void alphaWith90(View view) {
        // A 1 ms fade from full to half opacity, held by fillAfter, so the view is dimmed to 50%
        // at once and stays dimmed.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.5f);
        animation.setDuration(1);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * 从左边滑入动画
     *
     * @return
     */
    public static Animation inFromLeftAnimation() {
        // X starts one parent width to the left (-1.0 of the parent) and ends at the view's own
        // place. Y is unchanged.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeft.setDuration(UrlContent.ANIM_TIME_500);
        // The overshoot interpolator carries the view past its final position and then settles it
        // back.
        inFromLeft.setInterpolator(new OvershootInterpolator());
        return inFromLeft;
    }

    public static Animation outToLeftAnimation2() {
        // Shrinks both axes to zero about a pivot at the view's left edge, halfway down. Without
        // fillAfter the view returns to full size once the animation ends, unless the caller hides
        // it.
        Animation outToLeft2 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
        outToLeft2.setDuration(UrlContent.ANIM_TIME_500);
        outToLeft2.setInterpolator(new LinearInterpolator());
        return outToLeft2;
    }


    /**
     * 从右边滑入动画
     *
     * @return
     */
    public static Animation inFromRightAnimation() {
        // Mirror of inFromLeftAnimation: X starts one parent width to the right. The 500 ms
        // literal equals UrlContent.ANIM_TIME_500.
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new OvershootInterpolator());
        return inFromRight;
    }

    /**
     * 左上角左入右出缩放动画(右入)
     *
     * @return
     */
    public static Animation inLeftTopZoomRightAnimation() {
        // The four-argument constructor pivots at (0,0), the view's top-left corner, so the view
        // grows out of that corner.
        ScaleAnimation animation = new ScaleAnimation(
                0, 1,
                0, 1);

        animation.setDuration(300);// 动画时间
        // fillAfter keeps the end scale. For the "out" variants this leaves the view at zero size
        // until another animation or clearAnimation replaces it.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 左上角左入右出缩放动画(左出)
     *
     * @return
     */
    public static Animation outLeftTopZoomLeftAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                1, 0,
                1, 0);

        animation.setDuration(300);// 动画时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 左下角左入右出缩放动画(右入)
     *
     * @return
     */
    public static Animation inLeftBottomZoomRightAnimation() {
        // Pivot (0, 1) relative to the view is its bottom-left corner. The same pattern gives
        // bottom-right with (1, 1) and top-right with (1, 0) in the methods below.
        ScaleAnimation animation = new ScaleAnimation(
                0, 1,
                0, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        animation.setDuration(300);// 动画时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 左下角左入右出缩放动画(左出)
     *
     * @return
     */
    public static Animation outLeftBottomZoomLeftAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                1, 0,
                1, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

        animation.setDuration(300);// 动画时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 右下角左入右出缩放动画(右入)
     *
     * @return
     */
    public static Animation inRightBottomZoomRightAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                0, 1,
                0, 1,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);

        animation.setDuration(300);// 动画时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 右下角左入右出缩放动画(左出)
     *
     * @return
     */
    public static Animation outRightBottomZoomLeftAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                1, 0,
                1, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);

        animation.setDuration(300);// 动画时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 右上角左入右出缩放动画(右入)
     *
     * @return
     */
    public static Animation inRightTopZoomRightAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                0, 1,
                0, 1,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        animation.setDuration(300);// 动画时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 右上角左入右出缩放动画(左出)
     *
     * @return
     */
    public static Animation outRightTopZoomLeftAnimation() {
        ScaleAnimation animation = new ScaleAnimation(
                1, 0,
                1, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);

        animation.setDuration(300);// 动画时间
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * 中心缩放弹跳动画,放大结束后接着缩小
     */
    public static Animation inOnZoom(final View view) {
        // First stage: grows from 1.0 to 1.2 about the center and starts on the view at once.
        ScaleAnimation scaleAnimation;
        scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        view.startAnimation(scaleAnimation);

        final ScaleAnimation scaleAnimation2;
        // Second stage: shrinks from 1.2 to 0.8. The listener below starts it only when the first
        // stage ends, so the two stages run one after the other, about 1000 ms in all.
        scaleAnimation2 = new ScaleAnimation(1.2f, 0.8f, 1.2f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(500);
        scaleAnimation2.setInterpolator(new OvershootInterpolator());

        ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setDuration(500);
        scaleAnimation3.setFillAfter(true);
        scaleAnimation3.setInterpolator(new OvershootInterpolator());

        // When the first stage ends, the listener replaces it on the view with the second stage.
        scaleAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(scaleAnimation2);
            }
        });
        // Returns the second stage, so the caller can attach a listener to learn when the
        // two-stage sequence ends, or chain another step from it.
        return scaleAnimation2;
    }

    //固定中心旋转
    public static RotateAnimation centerRotateAnimation() {
        RotateAnimation rotateAnimation;
        // One full turn about the center in 500 ms. No interpolator is set, so the Animation
        // default, which speeds up and then slows down, applies.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        return rotateAnimation;
    }

    /**
     * flip=true turns clockwise (+360) and false turns counterclockwise (-360). The linear
     * interpolator gives constant speed, so times is the length of each turn in milliseconds.
     * repeatCount counts extra turns: (true, 1000, false, 2) makes three clockwise turns over 3 s,
     * and Animation.INFINITE spins without end. RESTART begins each repeat from 0 degrees.
     */
    public static RotateAnimation initRotateAnimation(boolean flip, long times, boolean fill, int repeatCount) {
        RotateAnimation rotateAnimation;
        int degrees = flip ? 360 : -360;
        rotateAnimation = new RotateAnimation(0f, degrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(times);
        rotateAnimation.setFillAfter(fill);
        rotateAnimation.setRepeatCount(repeatCount);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        return rotateAnimation;
    }
}
