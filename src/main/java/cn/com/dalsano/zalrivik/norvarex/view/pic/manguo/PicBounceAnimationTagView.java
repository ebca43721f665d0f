/*
 * A tag whose logo bounces before the title appears: the title starts hidden, the logo bobs
 * vertically, and only when that ends does the base slide-in run. initView runs from the base
 * constructor and raises mLogoSize to 80dp for setLocation's geometry.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.com.norvarex.common.interf.NorvarexAnimationListener;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class PicBounceAnimationTagView extends PicDefaultTagView {

    public PicBounceAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        mTitleView.setVisibility(INVISIBLE);
        mLogoSize = NorvarexUIUtil.dip2px(mContext, 80);
    }

    @Override
    public void startAnimation(final boolean isLeft) {
        // The logo moves from half its height below its place to half above; two reverse repeats
        // make three 1000 ms passes, 3 s in all, before the title slides in from the given side.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, -0.5f);
        translateAnimation.setRepeatCount(2);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(1000);
        translateAnimation.setAnimationListener(new NorvarexAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleView.setVisibility(VISIBLE);
                PicBounceAnimationTagView.super.startAnimation(isLeft);
            }
        });
        logImgView.startAnimation(translateAnimation);
    }

}
