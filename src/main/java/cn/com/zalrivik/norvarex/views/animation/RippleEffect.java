/*
 * An overlay that draws a ripple at two points: a wave container near a start point and an icon
 * container near an end point, each holding two centered wave images that grow and fade. initView
 * builds the layers and one scale-and-fade AnimatorSet per image. setLocation is ignored while a
 * ripple runs; otherwise it stores the coordinates and positions both containers through
 * startView, using the direction given to SetDirection. showWaveAnimation posts delayed messages
 * to a handler that reveals and starts each wave in turn and finally clears the running flag.
 * Detaching from the window, or calling clearWaveAnimation, drops the queued reveals.
 */
package cn.com.zalrivik.norvarex.views.animation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class RippleEffect extends FrameLayout {
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    private static final int MSG_WAVE4_ANIMATION = 4;
    private static final int MSG_WAVE6_ANIMATION = 6;
    private Context mcontext;
    private WaveLine.ANIMATION_DIRECTION direction;

    //背景
    private FrameLayout bgLayout;
    private LayoutParams bgLayout_rlp;

    //图标
    private FrameLayout IconLayout;
    private LayoutParams IconLayout_rlp;
    //波纹
    private FrameLayout WaveLayout;
    private LayoutParams WaveLayout_rlp;

    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    private ImageView mWave4;
    private AnimatorSet mAnimationSet1;
    private AnimatorSet mAnimationSet2;
    private AnimatorSet mAnimationSet3;
    private AnimatorSet mAnimationSet4;
    /**
     * The base delay step, in milliseconds, between the staggered wave messages.
     */
    private static final int OFFSET = 250;

    /**
     * True from showWaveAnimation until the last message or clearWaveAnimation; while it is true,
     * setLocation keeps the old coordinates.
     */
    private boolean isAnimation = false;

    private float begin_x = 0;
    private float begin_y = 0;
    private float end_x = 0;
    private float end_y = 0;

    public RippleEffect(Context context) {
        super(context);
        this.mcontext = context;
        initView();
    }

    public RippleEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        initView();
    }

    public void initView() {
        bgLayout = new FrameLayout(mcontext);
        bgLayout_rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A fully transparent, full-size layer; the wave container's margins are measured inside
        // it.
        bgLayout.setBackgroundColor(Color.parseColor("#00000000"));
        addView(bgLayout, bgLayout_rlp);

        IconLayout = new FrameLayout(mcontext);
        // A 60 dp box, twice the size of the 30 dp wave images, so a wave scaled to 2x exactly
        // fills it.
        IconLayout_rlp = new LayoutParams(NorvarexUIUtil.dip2px(mcontext, 60), NorvarexUIUtil.dip2px(mcontext, 60));
        addView(IconLayout, IconLayout_rlp);


        mWave3 = new ImageView(mcontext);
        mWave3.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_os_wave"));
        LayoutParams alayoutParams3 = new LayoutParams(NorvarexUIUtil.dip2px(mcontext, 30), NorvarexUIUtil.dip2px(mcontext, 30));
        // Waves start invisible and are shown only when their message arrives, so nothing appears
        // before showWaveAnimation.
        mWave3.setVisibility(View.INVISIBLE);
        alayoutParams3.gravity = Gravity.CENTER;
        IconLayout.addView(mWave3, alayoutParams3);

        mWave4 = new ImageView(mcontext);
        mWave4.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_os_wave"));
        LayoutParams alayoutParams4 = new LayoutParams(NorvarexUIUtil.dip2px(mcontext, 30), NorvarexUIUtil.dip2px(mcontext, 30));
        mWave4.setVisibility(View.INVISIBLE);
        alayoutParams4.gravity = Gravity.CENTER;
        IconLayout.addView(mWave4, alayoutParams4);


        WaveLayout = new FrameLayout(mcontext);
        WaveLayout_rlp = new LayoutParams(NorvarexUIUtil.dip2px(mcontext, 60), NorvarexUIUtil.dip2px(mcontext, 60));
        bgLayout.addView(WaveLayout, WaveLayout_rlp);

        mWave1 = new ImageView(mcontext);
        mWave1.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_os_wave"));
        LayoutParams layoutParams1 = new LayoutParams(NorvarexUIUtil.dip2px(mcontext, 30), NorvarexUIUtil.dip2px(mcontext, 30));
        mWave1.setVisibility(View.INVISIBLE);
        layoutParams1.gravity = Gravity.CENTER;
        WaveLayout.addView(mWave1, layoutParams1);

        mWave2 = new ImageView(mcontext);
        mWave2.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_os_wave"));
        LayoutParams alayoutParams2 = new LayoutParams(NorvarexUIUtil.dip2px(mcontext, 30), NorvarexUIUtil.dip2px(mcontext, 30));
        mWave2.setVisibility(View.INVISIBLE);
        alayoutParams2.gravity = Gravity.CENTER;
        WaveLayout.addView(mWave2, alayoutParams2);


        // Each image gets its own set because an ObjectAnimator targets a single view.
        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);
        mAnimationSet3 = initAnimationSet(mWave3);
        mAnimationSet4 = initAnimationSet(mWave4);

    }

    public void SetDirection(WaveLine.ANIMATION_DIRECTION direction) {
        this.direction = direction;
    }

    public void setLocation(float begin_x, float begin_y, float end_x, float end_y) {
        if (!isAnimation) {
            this.begin_x = begin_x;
            this.begin_y = begin_y;
            this.end_x = end_x;
            this.end_y = end_y;
            startView();
        }
    }

    public void startView() {

        // With LEFT, the 60 dp wave box is offset by half its size so it centers on the start
        // point. The icon box starts 8 dp left of the end point and is centered vertically on it.
        // For example, at 2 px per dp, begin_x 200 gives leftMargin 200 - 60 = 140.
        if (direction == WaveLine.ANIMATION_DIRECTION.LEFT) {
            WaveLayout_rlp.leftMargin = (int) begin_x - NorvarexUIUtil.dip2px(mcontext, 30);
            WaveLayout_rlp.topMargin = (int) begin_y - NorvarexUIUtil.dip2px(mcontext, 30);
            // TOP|START makes the margins act as pixel offsets from the top-left corner, after
            // dip2px converts the dp amounts.
            WaveLayout_rlp.gravity = Gravity.TOP | Gravity.START;
            WaveLayout.setLayoutParams(WaveLayout_rlp);


            IconLayout_rlp.leftMargin = (int) end_x - NorvarexUIUtil.dip2px(mcontext, 8);
            IconLayout_rlp.topMargin = (int) end_y - NorvarexUIUtil.dip2px(mcontext, 30);
            IconLayout_rlp.gravity = Gravity.TOP | Gravity.START;
            IconLayout.setLayoutParams(IconLayout_rlp);
        } else {
            // Any other direction, including none set yet, shifts the wave box 30 dp right so its
            // center sits 60 dp right of the start point. It also puts the icon box's center 26 dp
            // left of the end point.
            WaveLayout_rlp.leftMargin = (int) begin_x + NorvarexUIUtil.dip2px(mcontext, 30);
            WaveLayout_rlp.topMargin = (int) begin_y - NorvarexUIUtil.dip2px(mcontext, 30);
            WaveLayout_rlp.gravity = Gravity.TOP | Gravity.START;
            WaveLayout.setLayoutParams(WaveLayout_rlp);


            IconLayout_rlp.leftMargin = (int) end_x - NorvarexUIUtil.dip2px(mcontext, 56);
            IconLayout_rlp.topMargin = (int) end_y - NorvarexUIUtil.dip2px(mcontext, 30);
            IconLayout_rlp.gravity = Gravity.TOP | Gravity.START;
            IconLayout.setLayoutParams(IconLayout_rlp);
        }

    }


    private AnimatorSet initAnimationSet(View view) {
        // Scale doubles in 750 ms while alpha fades to zero over 1000 ms, all three starting
        // together. A 30 dp image reaches 60 dp and then keeps fading for another 250 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1f, 2f});
        scaleX.setDuration(750);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1f, 2f});
        scaleY.setDuration(750);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0f});
        alpha.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.play(scaleY).with(alpha);
        return animatorSet;
    }

    public void showWaveAnimation() {
        isAnimation = true;
        // With OFFSET 250 the waves start at 250, 500, 1250 and 1500 ms, first the two start-point
        // waves and then the two end-point waves. The flag clears at 2500 ms, after the last
        // wave's 1000 ms set has ended.
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE1_ANIMATION, OFFSET);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET * 2);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 5);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE4_ANIMATION, OFFSET * 6);

        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE6_ANIMATION, OFFSET * 10);
    }

    /**
     * Bound to the looper of the thread that constructs this view, so the wave starts run on that
     * thread.
     */
    private Handler mFirstHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WAVE1_ANIMATION:
                    mWave1.setVisibility(View.VISIBLE);
                    mAnimationSet1.start();
                    break;
                case MSG_WAVE2_ANIMATION:
                    mWave2.setVisibility(View.VISIBLE);
                    mAnimationSet2.start();
                    break;
                case MSG_WAVE3_ANIMATION:
                    mWave3.setVisibility(View.VISIBLE);
                    mAnimationSet3.start();
                    break;
                case MSG_WAVE4_ANIMATION:
                    mWave4.setVisibility(View.VISIBLE);
                    mAnimationSet4.start();
                    break;
                case MSG_WAVE6_ANIMATION:
                    // The last step only releases the flag so setLocation can reposition for the
                    // next ripple; the wave images keep the end values of their animators.
                    isAnimation = false;

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing on detach removes the pending reveal messages, so no wave starts on a view that
        // is no longer attached.
        clearWaveAnimation();
    }

    public void clearWaveAnimation() {
        // Resetting the flag lets setLocation accept new coordinates immediately.
        isAnimation = false;

        if (mFirstHandler != null) {
            mFirstHandler.removeMessages(MSG_WAVE1_ANIMATION);
            mFirstHandler.removeMessages(MSG_WAVE2_ANIMATION);
            mFirstHandler.removeMessages(MSG_WAVE3_ANIMATION);
            mFirstHandler.removeMessages(MSG_WAVE4_ANIMATION);
        }
        if (mWave1 != null) {
            mWave1.clearAnimation();
        }
        if (mWave2 != null) {
            mWave2.clearAnimation();
        }
        if (mWave3 != null) {
            mWave3.clearAnimation();
            mWave3.setVisibility(View.INVISIBLE);
        }
        if (mWave4 != null) {
            mWave4.clearAnimation();
        }

    }

}
