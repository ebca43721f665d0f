/*
 * A tag whose logo sits centred in a larger square wrapper over a glow image that pulses in
 * opacity. initView builds the wrapper, glow and logo, and loadLeft or loadRight pins the wrapper
 * to one side with the title beside it. setLogo creates the looping fade, which startAnimation
 * runs on the glow together with the title slide-in, so setLogo must come before setLocation.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class PicBreathAnimationTagView extends PicBaseTagView {

    private AlphaAnimation mAlphaAnimation;
    private FrameLayout logImgViewLayout;
    private ImageView breather;
    private boolean isOpen = true;

    public PicBreathAnimationTagView(Context context) {
        super(context);
    }

    /**
     * Runs from the base constructor. The wrapper is added after the title so it draws over it,
     * and the glow goes in before the logo so the logo stays on top.
     */
    @Override
    public void initView() {
        super.initView();
        initLogImgViewLayout();
        initBreatherView();

        setLogoLayoutCenter();

        // With no ad label space, tag height becomes logo size plus close offset.
        mAdsTextHeightOffset = 0;

        this.logImgViewLayout.addView(this.breather);
        this.logImgViewLayout.addView(this.logImgView);
    }

    /**
     * Centres the 40dp logo made by initLogo inside the 60dp wrapper, so the glow shows around it.
     */
    private void setLogoLayoutCenter() {
        LayoutParams layoutParams = (FrameLayout.LayoutParams) this.logImgView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        this.logImgView.setLayoutParams(layoutParams);
    }

    /**
     * mLogoSize becomes 60dp here; it sizes this wrapper and all later setLocation geometry.
     */
    private void initLogImgViewLayout() {
        mLogoSize = NorvarexUIUtil.dip2px(mContext, 60);
        this.logImgViewLayout = new FrameLayout(this.mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        this.logImgViewLayout.setLayoutParams(layoutParams);
        addView(this.logImgViewLayout);
    }

    /**
     * The glow fills the wrapper and stretches to fit; the cast requires the named resource to be
     * a bitmap drawable.
     */
    private void initBreatherView() {
        this.breather = new ImageView(this.mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.breather.setLayoutParams(layoutParams);
        breather.setScaleType(ImageView.ScaleType.FIT_XY);
        Resources resources = this.mContext.getResources();
        BitmapDrawable drawable = (BitmapDrawable) resources.getDrawable(NorvarexResourceUtil.getDrawableOrmipmapId(this.mContext, "norvarex_live_animation_breath"));
        this.breather.setBackgroundDrawable(drawable);
    }

    @Override
    public void loadLeft() {
        resetCloseViewParams();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logImgViewLayout.getLayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        logImgViewLayout.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams.width = mTitleWidth;
        layoutParams.height = mTitleHeight;
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // A 35dp margin plus 25dp padding puts the title text at 60dp, the wrapper's outer edge,
        // while the pill itself starts under the wrapper.
        layoutParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 35);
        mTitleView.setLayoutParams(layoutParams);
        mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 25), 0, 0, 0);
        setLoadLeftTitleViewBackground();
    }

    @Override
    public void loadRight() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) logImgViewLayout.getLayoutParams();
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        logImgViewLayout.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams.width = mTitleWidth;
        layoutParams.height = mTitleHeight;
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 35);
        mTitleView.setLayoutParams(layoutParams);
        mTitleView.setPadding(0, 0, NorvarexUIUtil.dip2px(mContext, 25), 0);
        setLoadRightTitleViewBackground();
    }

    @Override
    public void startAnimation(boolean isLeft) {
        super.startAnimation(isLeft);
        startBreath();
    }

    @Override
    public void setLogo() {
        super.setLogo();
        isOpen = true;

        mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        mAlphaAnimation.setDuration(1500);
        mAlphaAnimation.setRepeatMode(Animation.REVERSE);
    }

    private void startBreath() {
        this.breather.startAnimation(mAlphaAnimation);
    }

    /**
     * Exceptions raised while clearing are reported instead of thrown.
     */
    @Override
    public void clearAnimation() {
        try {
            super.clearAnimation();
            breather.clearAnimation();
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }

    }
}
