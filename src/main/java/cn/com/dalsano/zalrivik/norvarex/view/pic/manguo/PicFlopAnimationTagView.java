/*
 * Starts a looping RotateAnimation from the view package on the logo, then runs the parent start
 * step at once.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.RotateAnimation;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * 翻转动画
 */
public class PicFlopAnimationTagView extends PicDefaultTagView {

    public PicFlopAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void startAnimation(boolean loadLeft) {
        RotateAnimation rotateAnimation=new RotateAnimation(
                0,360,
                NorvarexUIUtil.dip2px(mContext,20),NorvarexUIUtil.dip2px(mContext,20),
                0,true);
        rotateAnimation.setDuration(1800);
        rotateAnimation.setFillAfter(true);
        // Repeat count -1 is Animation.INFINITE, so each 1800 ms turn repeats until the logo's
        // animation is cleared.
        rotateAnimation.setRepeatCount(-1);
        logImgView.startAnimation(rotateAnimation);
        // Called right away rather than from an end listener, because an infinite animation never
        // reports its end.
        super.startAnimation(loadLeft);
    }

}
