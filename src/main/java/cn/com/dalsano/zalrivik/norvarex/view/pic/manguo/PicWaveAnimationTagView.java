/*
 * Builds a tag view that plays a timed intro: a center icon grows in, two rings pulse outward, a
 * wave line and an icon ring appear, then the title slides in from the side. initView creates the
 * child views and the prebuilt animator sets. loadLeft or loadRight mirrors the layout and records
 * the slide direction, and setLocation starts showWaveAnimation. That method runs the first
 * animation directly and posts delayed messages through mController, and the listener starts each
 * later step when its message arrives. clearAnimation drops pending messages so no queued step
 * runs after a clear.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.zalrivik.norvarex.views.animation.WaveLine.ANIMATION_DIRECTION;
import cn.com.dalsano.zalrivik.norvarex.view.WaveLine;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class PicWaveAnimationTagView extends PicBaseTagView {
    private ImageView mNormal;
    /**
     * Grows mNormal from nothing, scaling 0 to 1 over 1500 ms with a fade in, all started
     * together.
     */
    private AnimatorSet mAnimationSetNormal;
    /**
     * Ring pulses for mWave1 to mWave4, each built once by initAnimationSet and restarted by its
     * scheduled step.
     */
    private AnimatorSet mAnimationSet1;
    private AnimatorSet mAnimationSet2;
    private AnimatorSet mAnimationSet3;
    private AnimatorSet mAnimationSet4;
    private ImageView mWave1;
    private ImageView mWave2;
    private FrameLayout mWaveLayout;
    private FrameLayout mIconLayout;
    /**
     * Line drawn across the title width, sized for each side by initSize in loadLeft and
     * loadRight.
     */
    private WaveLine waveline;
    private ImageView mWave3;
    private ImageView mWave4;
    /**
     * Delivers the delayed step messages to the listener set in initMessageContorller.
     */
    private HandlerMessageController mController;
    private static final int OFFSET = 500;
    /**
     * Step ids posted by showWaveAnimation and matched in the handler switch, each named for its
     * place in the sequence.
     */
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    private static final int MSG_WAVE4_ANIMATION = 4;
    private static final int MSG_WAVE5_ANIMATION = 5;
    private static final int MSG_WAVE6_ANIMATION = 6;
    /**
     * Set by loadLeft or loadRight and read when the title slides in; while it is null, that step
     * takes the non-LEFT branch.
     */
    private ANIMATION_DIRECTION direction;

    public PicWaveAnimationTagView(Context context) {
        super(context);
        initMessageContorller();
    }

    private void initMessageContorller() {
        mController = new HandlerMessageController();
        mController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message msg) {
                // Each case runs one timed step. With the delays in showWaveAnimation, the ring
                // from step 1 spans 1500 to 3500 ms and step 2 spans 2000 to 4000 ms, so the two
                // rings overlap by 1500 ms.
                switch (msg.what) {
                    case MSG_WAVE1_ANIMATION:
                        mAnimationSet1.start();
                        break;
                    case MSG_WAVE2_ANIMATION:
                        mAnimationSet2.start();
                        break;
                    case MSG_WAVE3_ANIMATION:
                        // At 3000 ms the wave line is set going and the center icon fades from 1
                        // to 0 over 1000 ms; a new AnimatorSet is built each time this step runs
                        // rather than kept in a field.
                        waveline.setRotation();
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator mNormalAlpha = ObjectAnimator.ofFloat(mNormal, "alpha", 1.0f, 0);
                        mNormalAlpha.setDuration(1000);
                        animatorSet.play(mNormalAlpha);
                        animatorSet.start();
                        break;
                    case MSG_WAVE4_ANIMATION:
                        // At 4500 ms the icon group and logo, hidden since initView, become
                        // visible just as the mWave3 ring starts.
                        mIconLayout.setVisibility(View.VISIBLE);
                        logImgView.setVisibility(View.VISIBLE);
                        mAnimationSet3.start();
                        break;
                    case MSG_WAVE5_ANIMATION:
                        mWave4.setVisibility(View.VISIBLE);
                        mTitleView.setVisibility(View.VISIBLE);
                        // The title starts one measured width plus 24 px from its resting spot and
                        // slides to 0 over 1000 ms: on the LEFT side it comes from negative X,
                        // otherwise from positive X. For a title measuring 100 px, the LEFT case
                        // animates translationX from -124 to 0.
                        if (direction == ANIMATION_DIRECTION.LEFT) {
                            ObjectAnimator mTitleViewTranslateX = ObjectAnimator.ofFloat(mTitleView, "translationX", -getTextWidth(), 0);
                            mTitleViewTranslateX.setDuration(1000);
                            mTitleViewTranslateX.start();
                        } else {
                            ObjectAnimator mTitleViewTranslateX = ObjectAnimator.ofFloat(mTitleView, "translationX", getTextWidth(), 0);
                            mTitleViewTranslateX.setDuration(1000);
                            mTitleViewTranslateX.start();
                        }
                        // The final ring runs from 5000 to 7000 ms, matching the 2000 ms alpha
                        // duration set in initAnimationSet.
                        mAnimationSet4.start();
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // The logo is added and hidden, and the title is hidden, until steps 4 and 5 reveal them.
        // INVISIBLE keeps the title's space in layout, while GONE drops the logo's space.
        this.addView(logImgView);
        logImgView.setVisibility(View.GONE);
        mTitleView.setVisibility(View.INVISIBLE);

        // mLogoSize of 60 dp sizes both square layouts. At scale 1.5, the 30 dp and 40 dp rings
        // inside them reach 45 dp and 60 dp, so the largest ring just fills its container.
        mCloseViewOffset = NorvarexUIUtil.dip2px(mContext, 5);
        mLogoSize = NorvarexUIUtil.dip2px(mContext, 60);

        mIconLayout = new FrameLayout(mContext);
        // Kept hidden so mWave3 and mWave4 are not seen before step 4.
        mIconLayout.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        this.addView(mIconLayout, layoutParams);

        mWave3 = new ImageView(mContext);
        mWave3.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave_second"));
        FrameLayout.LayoutParams mWave3layoutParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 40), NorvarexUIUtil.dip2px(mContext, 40), Gravity.CENTER);
        mIconLayout.addView(mWave3, mWave3layoutParams);

        mWave4 = new ImageView(mContext);
        mWave4.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave_second"));
        FrameLayout.LayoutParams mWave4layoutParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 40), NorvarexUIUtil.dip2px(mContext, 40), Gravity.CENTER);
        mIconLayout.addView(mWave4, mWave4layoutParams);


        // Added after mIconLayout, so it draws above it where they overlap; mNormal is added last
        // inside it, so it covers both rings.
        mWaveLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        this.addView(mWaveLayout, layoutParams2);

        mWave1 = new ImageView(mContext);
        mWave1.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave"));
        int offset = NorvarexUIUtil.dip2px(mContext, 30);
        FrameLayout.LayoutParams wave1layoutParams = new FrameLayout.LayoutParams(offset, offset, Gravity.CENTER);
        mWaveLayout.addView(mWave1, wave1layoutParams);

        mWave2 = new ImageView(mContext);
        mWave2.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave"));
        FrameLayout.LayoutParams wave2layoutParams = new FrameLayout.LayoutParams(offset, offset, Gravity.CENTER);
        mWaveLayout.addView(mWave2, wave2layoutParams);

        mNormal = new ImageView(mContext);
        mNormal.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave_normal"));
        FrameLayout.LayoutParams norrmalLayoutParams = new FrameLayout.LayoutParams(offset, offset, Gravity.CENTER);
        mWaveLayout.addView(mNormal, norrmalLayoutParams);

        ObjectAnimator mNormalScaleX = ObjectAnimator.ofFloat(mNormal, "scaleX", 0, 1);
        mNormalScaleX.setDuration(1500);
        ObjectAnimator mNormalScaleY = ObjectAnimator.ofFloat(mNormal, "scaleY", 0, 1);
        mNormalScaleY.setDuration(1500);
        ObjectAnimator mNormalAlpha = ObjectAnimator.ofFloat(mNormal, "alpha", 0, 1);
        mAnimationSetNormal = new AnimatorSet();
        // Both play calls hang off the same mNormalScaleX node, so scale X, scale Y and alpha all
        // start together. The alpha animator has no duration set, so it uses the animator default
        // rather than 1500 ms.
        mAnimationSetNormal.play(mNormalScaleX).with(mNormalScaleY);
        mAnimationSetNormal.play(mNormalScaleX).with(mNormalAlpha);

        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);
        // Added after both layouts, so the line draws above them. The CENTER gravity passed to the
        // constructor is replaced on the next line by TOP | START, and loadLeft or loadRight set
        // it again later.
        waveline = new WaveLine(mContext);
        FrameLayout.LayoutParams waveLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        waveLayoutParams.gravity = Gravity.TOP | Gravity.START;
        this.addView(waveline, waveLayoutParams);

        mAnimationSet3 = initAnimationSet(mWave3);
        mAnimationSet4 = initAnimationSet(mWave4);
    }

    /**
     * Returns an unstarted set for one ring: scale goes from 1 to 1.5 on both axes over 1500 ms
     * while alpha falls from 1 to 0 over 2000 ms. All three start together because the second play
     * call hangs off mWave1ScaleY, which already runs with mWave1ScaleX. The set lasts 2000 ms, so
     * the ring keeps fading for 500 ms after reaching full size.
     */
    private AnimatorSet initAnimationSet(View wave1) {
        ObjectAnimator mWave1ScaleX = ObjectAnimator.ofFloat(wave1, "scaleX", 1, 1.5f);
        mWave1ScaleX.setDuration(1500);
        ObjectAnimator mWave1ScaleY = ObjectAnimator.ofFloat(wave1, "scaleY", 1, 1.5f);
        mWave1ScaleY.setDuration(1500);
        ObjectAnimator mWave1Alpha = ObjectAnimator.ofFloat(wave1, "alpha", 1, 0);
        mWave1Alpha.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(mWave1ScaleX).with(mWave1ScaleY);
        animatorSet.play(mWave1ScaleY).with(mWave1Alpha);
        return animatorSet;
    }


    /**
     * Each delay is measured from this call, not from the end of the previous step. The 1500 ms
     * delay matches the length of mAnimationSetNormal, so the first ring starts as the icon
     * finishes growing. Calling this again before an earlier run finishes posts a second set of
     * messages alongside the first.
     */
    public void showWaveAnimation() {
        mNormal.setVisibility(VISIBLE);
        mAnimationSetNormal.start();
        mController.sendEmptyMsgDelayed(MSG_WAVE1_ANIMATION, 1500);
        mController.sendEmptyMsgDelayed(MSG_WAVE2_ANIMATION, 2000);
        mController.sendEmptyMsgDelayed(MSG_WAVE3_ANIMATION, 3000);
        mController.sendEmptyMsgDelayed(MSG_WAVE4_ANIMATION, 4500);
        mController.sendEmptyMsgDelayed(MSG_WAVE5_ANIMATION, 5000);
        mController.sendEmptyMsgDelayed(MSG_WAVE6_ANIMATION, 7000);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Pending step messages are dropped first, so no queued step restarts a ring after this
        // clear.
        mController.removeAllMessge();
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
    }

    @Override
    public void startAnimation(boolean isClickCloseView) {

    }

    /**
     * Measures the title with unspecified width and height, so the result is its natural size and
     * does not depend on the mTitleWidth set in loadLeft or loadRight. It then adds 24 px of extra
     * travel.
     */
    private int getTextWidth() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        mTitleView.measure(widthMeasureSpec, heightMeasureSpec);
        int width = mTitleView.getMeasuredWidth() + 24;
        return width;
    }

    @Override
    public void loadLeft() {
        resetCloseViewParams();
        direction = ANIMATION_DIRECTION.LEFT;

        // Left layout: the title rests 20 dp from the start, with its 25 dp padding on the start
        // side. The logo and icon group are pinned at the start, and the wave layout sits at the
        // end.
        FrameLayout.LayoutParams titleViewParams = (FrameLayout.LayoutParams) this.mTitleView.getLayoutParams();
        titleViewParams.width = mTitleWidth;
        titleViewParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        titleViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        titleViewParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 20);
        this.mTitleView.setLayoutParams(titleViewParams);

        this.mTitleView.setBackgroundDrawable(GradientType());
        this.mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 25), NorvarexUIUtil.dip2px(mContext, 2), 0, NorvarexUIUtil.dip2px(mContext, 2));

        FrameLayout.LayoutParams logoImgViewParams = (FrameLayout.LayoutParams) this.logImgView
                .getLayoutParams();
        logoImgViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        logoImgViewParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 10);
        this.logImgView.setLayoutParams(logoImgViewParams);

        FrameLayout.LayoutParams mWaveLayoutParams = (FrameLayout.LayoutParams) this.mWaveLayout
                .getLayoutParams();
        mWaveLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        this.mWaveLayout.setLayoutParams(mWaveLayoutParams);

        FrameLayout.LayoutParams mIconLayoutParams = (FrameLayout.LayoutParams) this.mIconLayout
                .getLayoutParams();
        mIconLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        this.mIconLayout.setLayoutParams(mIconLayoutParams);

        // The line spans mTitleWidth at logo height, pinned to the start; initSize receives the
        // same size and LEFT so its drawing matches this box.
        FrameLayout.LayoutParams waveLayoutParams = (FrameLayout.LayoutParams) this.waveline.getLayoutParams();
        waveLayoutParams.width = mTitleWidth;
        waveLayoutParams.height = mLogoSize;
        waveLayoutParams.rightMargin = mLogoSize / 2;
        waveLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        this.waveline.setLayoutParams(waveLayoutParams);
        this.waveline.initSize(mTitleWidth, mLogoSize, direction);
    }

    @Override
    public void loadRight() {
        // Mirror of loadLeft: the title, logo and icon group move to the end, the title padding
        // moves to the end side, and the wave layout goes to the start.
        direction = ANIMATION_DIRECTION.RIGHT;

        FrameLayout.LayoutParams titleViewParams = (FrameLayout.LayoutParams) this.mTitleView.getLayoutParams();
        titleViewParams.width = mTitleWidth;
        titleViewParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        titleViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        titleViewParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 20);
        this.mTitleView.setBackgroundDrawable(GradientType());
        this.mTitleView.setLayoutParams(titleViewParams);
        this.mTitleView.setPadding(0, NorvarexUIUtil.dip2px(mContext, 2), NorvarexUIUtil.dip2px(mContext, 25), NorvarexUIUtil.dip2px(mContext, 2));

        FrameLayout.LayoutParams logoImgViewParams = (FrameLayout.LayoutParams) this.logImgView.getLayoutParams();
        logoImgViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        logoImgViewParams.rightMargin = NorvarexUIUtil.dip2px(mContext, 10);
        this.logImgView.setLayoutParams(logoImgViewParams);

        FrameLayout.LayoutParams mWaveLayoutParams = (FrameLayout.LayoutParams) this.mWaveLayout
                .getLayoutParams();
        mWaveLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        this.mWaveLayout.setLayoutParams(mWaveLayoutParams);

        FrameLayout.LayoutParams mIconLayoutParams = (FrameLayout.LayoutParams) this.mIconLayout.getLayoutParams();
        mIconLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        this.mIconLayout.setLayoutParams(mIconLayoutParams);

        // The line keeps only CENTER_VERTICAL gravity, so horizontally it falls back to the start
        // edge, offset by half the logo size (30 dp) through leftMargin.
        FrameLayout.LayoutParams waveLayoutParams = (FrameLayout.LayoutParams) this.waveline.getLayoutParams();
        waveLayoutParams.width = mTitleWidth;
        waveLayoutParams.height = mLogoSize;
        waveLayoutParams.leftMargin = mLogoSize / 2;
        waveLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.waveline.setLayoutParams(waveLayoutParams);
        this.waveline.initSize(mTitleWidth, mLogoSize, direction);
    }

    @Override
    public void setLocation(int index, LocationHelper locationHelper) {
        // The base class positions the view first, then the intro sequence starts, so every
        // setLocation call starts it again.
        super.setLocation(index, locationHelper);
        showWaveAnimation();
    }

}
