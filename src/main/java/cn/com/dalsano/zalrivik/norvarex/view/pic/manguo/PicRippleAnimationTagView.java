/*
 * Plays a ripple intro before the logo and title appear. Four copies of one wave image sit stacked
 * in a square layout, and each has its own animator set that doubles it in size while fading it
 * out. When setLocation runs, five delayed messages go through a HandlerMessageController. The
 * first four start the wave sets in turn. The fifth hides the waves, reveals the logo and title,
 * and slides the title in from the side chosen by the last loadLeft or loadRight call.
 * clearAnimation drops pending messages, so a cleared view does not finish the sequence.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMseageListener;
import cn.com.zalrivik.norvarex.views.animation.WaveLine.ANIMATION_DIRECTION;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 水波纹效果
 */

public class PicRippleAnimationTagView extends PicBaseTagView {
    private FrameLayout mWaveLayout;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    private ImageView mWave4;
    /**
     * Base delay in milliseconds; showRippleAnimation schedules every message as a multiple of it.
     */
    private static final int OFFSET = 500;
    private AnimatorSet mAnimationSet1;
    private AnimatorSet mAnimationSet2;
    private AnimatorSet mAnimationSet3;
    private AnimatorSet mAnimationSet4;

    protected String mDefaultColor = "#C8000000";
    /**
     * Parsed once when the instance is built; changing mDefaultColor afterwards does not change
     * fillColor.
     */
    protected int    fillColor     = Color.parseColor(mDefaultColor);

    /**
     * Set by loadLeft or loadRight and read when the title slides in; if neither ran, it stays
     * null and the title enters from the right.
     */
    private ANIMATION_DIRECTION direction;
    private HandlerMessageController mController;

    public PicRippleAnimationTagView(Context context) {
        super(context);
        // The controller exists from construction, but its handler reads the animator sets and
        // views built in initView, so initView must run before any message is delivered.
        initMessageController();
    }

    /**
     * One code per wave, plus a fifth that ends the ripple and reveals the logo and title.
     */
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    private static final int MSG_WAVE4_ANIMATION = 4;
    private static final int MSG_WAVE5_ANIMATION = 5;


    private void initMessageController() {
        mController =new HandlerMessageController();
        mController.setHandleMessageListener(new HandleMseageListener() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what){
                    case MSG_WAVE1_ANIMATION:
                        // Each wave case starts one set; every set hides its own wave when it
                        // ends.
                        mAnimationSet1.start();
                        break;
                    case MSG_WAVE2_ANIMATION:
                        mAnimationSet2.start();
                        break;
                    case MSG_WAVE3_ANIMATION:
                        mAnimationSet3.start();
                        break;
                    case MSG_WAVE4_ANIMATION:
                        mAnimationSet4.start();
                        break;
                    case MSG_WAVE5_ANIMATION:
                        // This message fires at 5000 ms, when the last wave has just finished: it
                        // started at 3000 ms and fades for 2000 ms.
                        mWaveLayout.setVisibility(GONE);
                        logImgView.setVisibility(VISIBLE);
                        mTitleView.setVisibility(VISIBLE);
                        if (ANIMATION_DIRECTION.LEFT == direction) {
                            // The title starts one padded text width to the left and slides to its
                            // laid-out spot over one second; a title that measures 120 px starts
                            // at -144 px.
                            ObjectAnimator inTitleAnimation = ObjectAnimator.ofFloat(mTitleView, "translationX", -getTextWidth(), 0f);
                            inTitleAnimation.setDuration(1000);
                            inTitleAnimation.start();
                        } else {
                            // Mirror case: the title starts one padded text width to the right and
                            // slides back to zero.
                            ObjectAnimator outTitleAnimation = ObjectAnimator.ofFloat(mTitleView, "translationX", getTextWidth(), 0f);
                            outTitleAnimation.setDuration(1000);
                            outTitleAnimation.start();
                        }
                        break;
                }
            }
        });


        }

    @Override
    public void initView() {
        super.initView();
        addView(logImgView);
        // The logo stays gone and the title invisible until the fifth message; INVISIBLE hides the
        // title while keeping its space in the layout.
        logImgView.setVisibility(GONE);
        mTitleView.setVisibility(INVISIBLE);
        mCloseViewOffset = NorvarexUIUtil.dip2px(mContext, 5);
        int waveSize = NorvarexUIUtil.dip2px(mContext, 30);
        mLogoSize = NorvarexUIUtil.dip2px(mContext,60);
        mWaveLayout = new FrameLayout(mContext);
        // The wave layout is mLogoSize square, which is 60dp as set just above.
        FrameLayout.LayoutParams waveParams = new FrameLayout.LayoutParams(mLogoSize, mLogoSize);
        mWaveLayout.setLayoutParams(waveParams);
        addView(mWaveLayout);

        // Each 30dp wave is centred in the 60dp layout, so doubling its scale makes it exactly as
        // wide as the layout.
        mWave1 = new ImageView(mContext);
        mWave1.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext,"norvarex_live_wave"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(waveSize, waveSize);
        lp.gravity = Gravity.CENTER;
        mWave1.setLayoutParams(lp);
        mWaveLayout.addView(mWave1);

        mWave2 = new ImageView(mContext);
        mWave2.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext,"norvarex_live_wave"));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(waveSize, waveSize);
        lp2.gravity = Gravity.CENTER;
        mWave2.setLayoutParams(lp2);
        mWaveLayout.addView(mWave2);

        mWave3 = new ImageView(mContext);
        mWave3.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext,"norvarex_live_wave"));
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(waveSize, waveSize);
        lp3.gravity = Gravity.CENTER;
        mWave3.setLayoutParams(lp3);
        mWaveLayout.addView(mWave3);

        mWave4 = new ImageView(mContext);
        mWave4.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext,"norvarex_live_wave"));
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(waveSize, waveSize);
        lp4.gravity = Gravity.CENTER;
        mWave4.setLayoutParams(lp4);
        mWaveLayout.addView(mWave4);

        // Each set holds its own target wave, so each message starts an independent ripple.
        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);
        mAnimationSet3 = initAnimationSet(mWave3);
        mAnimationSet4 = initAnimationSet(mWave4);

    }

    @Override
    public void setLocation(int locationChildViewCode, LocationHelper parentLocation) {
        super.setLocation(locationChildViewCode, parentLocation);
        // Placing the view is what starts the ripple; startAnimation is left empty in this class.
        showRippleAnimation();
    }

    private AnimatorSet initAnimationSet(final View view) {

        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 2.0f);
        // Scaling runs 1500 ms while the fade runs 2000 ms, so each wave reaches double size and
        // then keeps fading for another 500 ms.
        scaleXAnimation.setDuration(1500);

        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 2.0f);
        scaleYAnimation.setDuration(1500);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alphaAnimation.setDuration(2000);

        AnimatorSet rippleAnimatorSet = new AnimatorSet();
        rippleAnimatorSet.play(scaleXAnimation).with(scaleYAnimation);
        // Both play calls anchor on animators that start with the set, so all three animators
        // begin together.
        rippleAnimatorSet.play(scaleYAnimation).with(alphaAnimation);

        rippleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding a wave once it has faded means the shown code never draws it again.
                view.setVisibility(GONE);
            }
        });

        return rippleAnimatorSet;

    }

    public void showRippleAnimation() {
        // Delays in milliseconds: waves at 500, 1000, 2500 and 3000, and the reveal at 5000; the
        // wider gap after the second wave splits the ripples into two pairs.
        mController.sendEmptyMsgDelayed(MSG_WAVE1_ANIMATION,OFFSET);
        mController.sendEmptyMsgDelayed(MSG_WAVE2_ANIMATION,OFFSET*2);
        mController.sendEmptyMsgDelayed(MSG_WAVE3_ANIMATION,OFFSET*5);
        mController.sendEmptyMsgDelayed(MSG_WAVE4_ANIMATION,OFFSET*6);
        mController.sendEmptyMsgDelayed(MSG_WAVE5_ANIMATION,OFFSET*10);
    }

    @Override
    public void startAnimation(boolean loadLeft) {

    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Removing queued messages stops waves that have not started yet, and also the later
        // reveal.
        mController.removeAllMessge();
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
    }

    private int getTextWidth(){
        // UNSPECIFIED specs let the title report its natural width, with no limit from its parent.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mTitleView.measure(width, height);
        // 24 px is added to the measured width to give the slide distance.
        int tW = mTitleView.getMeasuredWidth() + 24;
        return tW;
    }

	@Override
	public void loadLeft() {
        resetCloseViewParams();
        // The side is recorded here, and the later reveal uses it to slide the title in from the
        // left.
        direction = ANIMATION_DIRECTION.LEFT;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
		lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		lp.width = mTitleWidth;
		lp.height = mTitleHeight;
		lp.leftMargin = NorvarexUIUtil.dip2px(mContext, 20);
		mTitleView.setLayoutParams(lp);
		// Both sides use the same GradientType background; only gravity, margin and padding
		// change.
		mTitleView.setBackgroundDrawable(GradientType());
		mTitleView.setPadding(NorvarexUIUtil.dip2px(mContext, 10), 0, 0, 0);

		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) logImgView.getLayoutParams();
		imageParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		logImgView.setLayoutParams(imageParams);

        // The wave layout takes the logo's side gravity, so the ripples play where the logo will
        // appear.
        FrameLayout.LayoutParams waveParams = (FrameLayout.LayoutParams) mWaveLayout.getLayoutParams();
        waveParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        mWaveLayout.setLayoutParams(waveParams);
	}

	@Override
	public void loadRight() {
        direction = ANIMATION_DIRECTION.RIGHT;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTitleView.getLayoutParams();
		lp.width = mTitleWidth;
		lp.height = mTitleHeight;
		lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		lp.rightMargin = NorvarexUIUtil.dip2px(mContext, 20);
        mTitleView.setBackgroundDrawable(GradientType());
		mTitleView.setLayoutParams(lp);
		mTitleView.setPadding(0, 0, NorvarexUIUtil.dip2px(mContext, 10), 0);

		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) logImgView.getLayoutParams();
		imageParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		logImgView.setLayoutParams(imageParams);

        FrameLayout.LayoutParams waveParams = (FrameLayout.LayoutParams) mWaveLayout.getLayoutParams();
        // Right-side counterpart: the waves sit at the end edge, matching the logo.
        waveParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        mWaveLayout.setLayoutParams(waveParams);
	}

}
