/*
 * Builds a 44dp square clickable view group with a breathing background image and a smaller round
 * orange disc on top, and pulses the background image's opacity without end. The constructor
 * creates both children, sizes the group and starts a repeating view animation on the back image.
 * The same animation is what clearAnimation cancels. An AnimatorSet of a fade-out followed by a
 * delayed fade-in is also assembled during construction.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.R;
import cn.com.dalsano.zalrivik.norvarex.base.NorvarexLiveBaseViewGroup;
import cn.com.dalsano.zalrivik.norvarex.drawable.TextDrawable;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ViewBreath extends NorvarexLiveBaseViewGroup {

    private ImageView mBreathView;
    private ImageView mCenterView;
    private TextDrawable mDrawable;
    private FrameLayout.LayoutParams mCenterParams;
    private FrameLayout.LayoutParams mBreathViewParams;
    private AnimatorSet set;
    private AlphaAnimation alphaAnimation;

    public ViewBreath(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        initBreathView();
        initCenterView();
        // The back image is added first so that the disc draws on top of it.
        addView(mBreathView);
        addView(mCenterView);
        setClickable(true);
        // 44dp matches the back image, and the 40dp disc with 2dp top and left margins sits
        // centred in it (2 + 40 + 2 = 44).
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 44), NorvarexUIUtil.dip2px(mContext, 44));
        setLayoutParams(rootParams);
        set = new AnimatorSet();
        // before() orders the 1 to 0.1 fade-out to finish before the 0.1 to 1 fade-in starts, and
        // the fade-in adds its own 500 ms delay.
        set.play(getLoad()).before(getOut());
        timer();
    }

    private void initCenterView() {
        mCenterView = new ImageView(mContext);
        // 10dp padding on each side leaves a 20dp area for the round drawable inside the 40dp box.
        mCenterView.setPadding(NorvarexUIUtil.dip2px(mContext, 10), NorvarexUIUtil.dip2px(mContext, 10), NorvarexUIUtil.dip2px(mContext, 10), NorvarexUIUtil.dip2px(mContext, 10));
        mCenterParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 40), NorvarexUIUtil.dip2px(mContext, 40));
        mCenterParams.topMargin = NorvarexUIUtil.dip2px(mContext, 2);
        mCenterParams.leftMargin = NorvarexUIUtil.dip2px(mContext, 2);
        // A round TextDrawable in the orange fill colour serves as the centre disc.
        mDrawable = TextDrawable.builder().buildRound("", Color.parseColor("#F05A25"));
        mCenterView.setImageDrawable(mDrawable);
        mCenterView.setLayoutParams(mCenterParams);
    }

    private void initBreathView() {
        mBreathView = new ImageView(mContext);
        mBreathViewParams = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 44), NorvarexUIUtil.dip2px(mContext, 44));
        mBreathView.setLayoutParams(mBreathViewParams);
        mBreathView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBreathView.setBackgroundResource(R.drawable.norvarex_live_animation_breath);
    }

    private void timer() {
        // Goes from 10% to full opacity in 1500 ms, then REVERSE plays it back down, so one full
        // breath takes 3 s and INFINITE keeps it going until cancelled.
        alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        mBreathView.startAnimation(alphaAnimation);
    }

    private ObjectAnimator getLoad() {
        // Animates the "alpha" property of the back image from opaque to 10% over 1.5 s.
        ObjectAnimator mFadeoutAnimator = ObjectAnimator.ofFloat(mBreathView, "alpha", 1f, 0.1f);
        mFadeoutAnimator.setDuration(1500);
        return mFadeoutAnimator;
    }

    private ObjectAnimator getOut() {
        ObjectAnimator mFadeInAnimator = ObjectAnimator.ofFloat(mBreathView, "alpha", 0.1f, 1f);
        // Waits 500 ms after it is allowed to start, which inside the set means after the fade-out
        // ends.
        mFadeInAnimator.setStartDelay(500);
        mFadeInAnimator.setDuration(1500);
        return mFadeInAnimator;
    }

    @Override
    public void clearAnimation() {
        // The pulse runs on the child mBreathView and not on this group, so the group's own
        // clearAnimation does not stop it and it has to be cancelled separately.
        super.clearAnimation();
        alphaAnimation.cancel();
    }
}
