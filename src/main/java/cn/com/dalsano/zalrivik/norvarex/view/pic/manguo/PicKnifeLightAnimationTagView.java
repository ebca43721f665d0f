/*
 * Shows the logo with a looping light sweep. A small image sits beside the logo and slides across
 * the title again and again, while the title itself enters from the logo's side. loadLeft and
 * loadRight set gravity, margins and padding for the logo, title and sweep image for their side,
 * choose the left or right sweep drawable and attach the matching translate animation. initView
 * must run before either load method, because both read the sweep image's layout params.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.util.AnimUtils;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.util.Timer;

/**
 * 刀光效果
 */

public class PicKnifeLightAnimationTagView extends PicBaseTagView{
    /**
     * A 25dp square image that carries the sweep; it is created in initView and positioned by the
     * load methods.
     */
    private ImageView mKnifeView;
    private int index = 0;
    private boolean isOpen = true;
    private Timer timer;

    public PicKnifeLightAnimationTagView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        // The sweep image is added before the logo, so the logo is drawn above it in the frame.
        initKnifeView();
        addView(logImgView);
    }

    private void initKnifeView(){
        mKnifeView = new ImageView(mContext);
        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 25), NorvarexUIUtil.dip2px(mContext, 25));
        mKnifeView.setLayoutParams(params);
        addView(mKnifeView);
    }

    @Override
    public void loadLeft() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logImgView.getLayoutParams();
        lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        logImgView.setLayoutParams(lp);
        // bringToFront keeps the logo above the title and the sweep image after the relayout.
        logImgView.bringToFront();


        FrameLayout.LayoutParams ts = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        ts.width = mTitleWidth;
        ts.height = mTitleHeight;
        ts.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        ts.leftMargin = NorvarexUIUtil.dip2px(mContext, 20);
        mTitleView.setLayoutParams(ts);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext,10), 0, 0, 0);
        setLoadLeftTitleViewBackground();
        mTitleView.startAnimation(AnimUtils.inFromLeftAnimation());
        FrameLayout.LayoutParams kp = (FrameLayout.LayoutParams) mKnifeView.getLayoutParams();
        kp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        kp.leftMargin = NorvarexUIUtil.dip2px(mContext,16);
        mKnifeView.setLayoutParams(kp);
        mKnifeView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext,"norvarex_live_animation_knifelight_left"));
        // Clearing first drops any sweep from an earlier load, so two sweeps do not stack when the
        // side changes.
        mKnifeView.clearAnimation();
        // setAnimation attaches the sweep to play when the image is next drawn, instead of
        // starting it immediately as startAnimation would.
        mKnifeView.setAnimation(getLoad());
    }


    @Override
    public void loadRight() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logImgView.getLayoutParams();
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        logImgView.setLayoutParams(lp);
        logImgView.bringToFront();
        FrameLayout.LayoutParams ts = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        ts.width = mTitleWidth;
        ts.height = mTitleHeight;
        ts.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        ts.rightMargin = NorvarexUIUtil.dip2px(mContext, 20);
        mTitleView.setLayoutParams(ts);
        mTitleView.setPadding(0,0, NorvarexUIUtil.dip2px(mContext,10), 0);
        setLoadRightTitleViewBackground();

        FrameLayout.LayoutParams kp = (FrameLayout.LayoutParams) mKnifeView.getLayoutParams();
        kp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        kp.rightMargin = NorvarexUIUtil.dip2px(mContext,16);
        mKnifeView.setLayoutParams(kp);
        mKnifeView.setBackgroundResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext,"norvarex_live_animation_knifelight_right"));
        mKnifeView.clearAnimation();
        // The right side pairs the leftward sweep from getOut with a title sliding in from the
        // right.
        mKnifeView.setAnimation(getOut());
        mTitleView.startAnimation(AnimUtils.inFromRightAnimation());

    }

    /**
     * 刀光特效
     */
    private Animation getLoad(){
        // Moves right by the title width that NorvarexUIUtil reports plus 20dp; with a 200 px
        // title and 20dp at 3 px per dp, it travels 260 px.
        Animation mAnimation = new TranslateAnimation(0,NorvarexUIUtil.getViewWidth(mTitleView) + NorvarexUIUtil.dip2px(mContext, 20) , 0,0);
        mAnimation.setDuration(1000);
        // The 500 ms start offset delays the sweep after it is attached, and repeat count -1 loops
        // it until cleared.
        mAnimation.setStartOffset(500);
        mAnimation.setRepeatCount(-1);
        // Both fill flags keep the translated position applied when a pass ends.
        mAnimation.setFillAfter(true);
        mAnimation.setFillEnabled(true);
        return mAnimation;
    }

    private Animation getOut(){
        // Mirrors getLoad but moves left, by the title width plus 25dp instead of 20dp.
        Animation animation = new TranslateAnimation(0, -(NorvarexUIUtil.getViewWidth(mTitleView) + NorvarexUIUtil.dip2px(mContext, 25)) , 0,0);
        animation.setDuration(1000);
        animation.setStartOffset(500);
        animation.setRepeatCount(-1);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        return animation;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // The sweep loops forever, so it must be cleared here along with the parent's animations.
        mKnifeView.clearAnimation();
    }

}
