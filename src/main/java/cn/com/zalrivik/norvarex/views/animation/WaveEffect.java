/*
 * Draws a tap-style wave effect: a transparent full-size layer holds a 60 dp box of three centred
 * 30 dp images (two waves and a "normal" image), plus a WaveLine. setLocation stores start and end
 * points, but only while no animation runs, and startView then places the box at the start point
 * and stretches the line across the gap to the end point. showWaveAnimation scales the normal
 * image in, then uses delayed handler messages to start both expanding waves, sweep the line, fade
 * the normal image and finally clear isAnimation. SetDirection should come before setLocation,
 * because startView branches on the stored direction and treats anything but LEFT as RIGHT.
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

public class WaveEffect extends FrameLayout {
    /**
     * Message codes for mFirstHandler; codes 1 to 3 start animation steps, and 6 only ends the
     * busy state.
     */
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    private static final int MSG_WAVE6_ANIMATION = 6;
    /**
     * Extra delay added to later steps, so showWaveAnimation fires codes 1, 2, 3 and 6 at 900,
     * 1200, 1800 and 2700 ms.
     */
    private static final int OFFSET = 300;
    private FrameLayout bgLayout;
    private WaveLine waveline;
    private FrameLayout WaveLayout;
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mNormal;
    private AnimatorSet mAnimationSet1;
    private AnimatorSet mAnimationSet2;
    private AnimatorSet mAnimationSetNormal;
    private Context mcontext;
    /**
     * Set by showWaveAnimation and cleared by message 6 or clearWaveAnimation; while true,
     * setLocation ignores new coordinates.
     */
    private boolean isAnimation = false;
    private float begin_x = 0f;
    private float begin_y = 0f;
    private float end_x = 0f;
    private float end_y = 0f;
    private WaveLine.ANIMATION_DIRECTION direction;
    private FrameLayout.LayoutParams WaveLayout_rlp;
    private FrameLayout.LayoutParams bgLayout_rlp;
    private FrameLayout.LayoutParams waveline_lp;

    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds this view, and every step runs on that thread.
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
                    // Starts the line's background sweep and fades the normal image out over 600
                    // ms, both at the same moment.
                    waveline.setRotation();
                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(mNormal, "alpha", 1f, 0f);
                    mAlphaAnimator.setDuration(600);
                    set.play(mAlphaAnimator);
                    set.start();
                    break;
                case MSG_WAVE6_ANIMATION:
                    isAnimation = false;
                    break;

            }
        }
    };

    public WaveEffect(Context context) {
        super(context);
        this.mcontext = context;
        initView();
    }

    public WaveEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mcontext = context;
        initView();
    }

    public void initView() {
        bgLayout = new FrameLayout(mcontext);
        bgLayout_rlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Fully transparent, so only the child views show.
        bgLayout.setBackgroundColor(Color.parseColor("#00000000"));
        addView(bgLayout, bgLayout_rlp);

        WaveLayout = new FrameLayout(mcontext);
        WaveLayout_rlp = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mcontext, 60),
                NorvarexUIUtil.dip2px(mcontext, 60));
        bgLayout.addView(WaveLayout, WaveLayout_rlp);
        mWave1 = new ImageView(mcontext);
        mWave1.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_os_wave"));
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mcontext, 30),
                NorvarexUIUtil.dip2px(mcontext, 30));
        mWave1.setVisibility(View.INVISIBLE);
        lp1.gravity = Gravity.CENTER;
        WaveLayout.addView(mWave1, lp1);

        mWave2 = new ImageView(mcontext);
        mWave2.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_os_wave"));
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mcontext, 30),
                NorvarexUIUtil.dip2px(mcontext, 30));
        mWave2.setVisibility(View.INVISIBLE);
        lp2.gravity = Gravity.CENTER;
        WaveLayout.addView(mWave2, lp2);

        mNormal = new ImageView(mcontext);
        mNormal.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mcontext, "norvarex_os_wave_normal"));
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mcontext, 30),
                NorvarexUIUtil.dip2px(mcontext, 30));
        mNormal.setVisibility(View.INVISIBLE);
        lp3.gravity = Gravity.CENTER;
        WaveLayout.addView(mNormal, lp3);
        // The normal image grows from zero to full size over 900 ms; its alpha animator has no
        // duration set, so it keeps the library default.
        ObjectAnimator mXAnimator = ObjectAnimator.ofFloat(mNormal, "scaleX", 0f, 1f);
        mXAnimator.setDuration(900);
        ObjectAnimator mYAnimator = ObjectAnimator.ofFloat(mNormal, "scaleY", 0f, 1f);
        mYAnimator.setDuration(900);
        ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(mNormal, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        // Both play() calls anchor on mXAnimator, so scaleX, scaleY and alpha all start together.
        set.play(mXAnimator).with(mYAnimator);
        set.play(mXAnimator).with(mAlphaAnimator);
        mAnimationSetNormal = set;

        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);

        // Added last, so it draws above the wave box where they overlap.
        waveline = new WaveLine(mcontext);
        waveline_lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        waveline_lp.gravity = Gravity.START | Gravity.TOP;
        bgLayout.addView(waveline, waveline_lp);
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
        // LEFT sweeps from begin toward a smaller end x, so the line sits to the left of the start
        // point.
        if (direction == WaveLine.ANIMATION_DIRECTION.LEFT) {
            // Subtracting 30 dp, half the 60 dp box, centres the box on (begin_x, begin_y).
            WaveLayout_rlp.leftMargin = ((int) begin_x) - NorvarexUIUtil.dip2px(mcontext, 30);
            WaveLayout_rlp.topMargin = ((int) begin_y) - NorvarexUIUtil.dip2px(mcontext, 30);
            WaveLayout_rlp.gravity = Gravity.START | Gravity.TOP;
            WaveLayout.setLayoutParams(WaveLayout_rlp);

            // Width is the absolute gap, and zero becomes 1 because Bitmap.createBitmap rejects a
            // zero width when WaveLine builds its mask; for example, begin_x 500 and end_x 200
            // give 300, with the line's left edge at 200.
            int with = (int) (begin_x - end_x);
            if (with < 0) {
                with = -with;
            } else if (with == 0) {
                with = 1;
            }
            waveline_lp.width = with;
            waveline_lp.height = NorvarexUIUtil.dip2px(mcontext, 60);
            waveline_lp.leftMargin = (int) end_x;
            waveline_lp.topMargin = ((int) begin_y) - NorvarexUIUtil.dip2px(mcontext, 30);
            waveline.setLayoutParams(waveline_lp);
            // The line is laid out 60 dp tall but drawn only 50 dp tall from its top.
            waveline.initSize(with, NorvarexUIUtil.dip2px(mcontext, 50), direction);
        } else {
            // Here the box's left edge is at begin_x, so it is centred only vertically.
            WaveLayout_rlp.leftMargin = (int) begin_x;
            WaveLayout_rlp.topMargin = ((int) begin_y) - NorvarexUIUtil.dip2px(mcontext, 30);
            WaveLayout_rlp.gravity = Gravity.START | Gravity.TOP;
            WaveLayout.setLayoutParams(WaveLayout_rlp);

            // Takes off the 60 dp box width; for example, at 2 px per dp, begin_x 100 and end_x
            // 500 give 400 - 120 = 280. A negative result is made positive and zero becomes 1.
            int with = (int) (end_x - begin_x) - NorvarexUIUtil.dip2px(mcontext, 60);
            if (with < 0) {
                with = -with;
            } else if (with == 0) {
                with = 1;
            }
            waveline_lp.width = with;
            waveline_lp.height = NorvarexUIUtil.dip2px(mcontext, 60);
            // The line starts 30 dp right of begin_x, at the middle of the box.
            waveline_lp.leftMargin = ((int) begin_x) + NorvarexUIUtil.dip2px(mcontext, 30);
            waveline_lp.topMargin = ((int) begin_y) - NorvarexUIUtil.dip2px(mcontext, 30);
            waveline.setLayoutParams(waveline_lp);
            waveline.initSize(with, NorvarexUIUtil.dip2px(mcontext, 50), direction);
        }
    }

    /**
     * Builds one wave pulse: the view scales from 1 to 1.5 over 900 ms while alpha goes from 1 to
     * 0 over 1200 ms. The chained with() calls make all three start together, so the wave is fully
     * grown 300 ms before it vanishes.
     */
    private AnimatorSet initAnimationSet(View view) {
        ObjectAnimator mXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        mXAnimator.setDuration(900);
        ObjectAnimator mYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        mYAnimator.setDuration(900);
        ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        mAlphaAnimator.setDuration(1200);
        AnimatorSet set = new AnimatorSet();
        set.play(mXAnimator).with(mYAnimator);
        set.play(mYAnimator).with(mAlphaAnimator);

        return set;
    }

    //wave分开指定时间点开始执行
    public void showWaveAnimation() {
        isAnimation = true;
        mNormal.setVisibility(View.VISIBLE);
        mAnimationSetNormal.start();
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE1_ANIMATION, 900);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, 900 + OFFSET);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, 1500 + OFFSET);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE6_ANIMATION, 2400 + OFFSET);
    }

    /**
     * Clears pending steps so queued messages do not run after the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearWaveAnimation();
    }

    //view被移除，清理动画
    public void clearWaveAnimation() {
        isAnimation = false;
        if (mFirstHandler != null) {
            mFirstHandler.removeMessages(MSG_WAVE1_ANIMATION);
            mFirstHandler.removeMessages(MSG_WAVE2_ANIMATION);
            mFirstHandler.removeMessages(MSG_WAVE3_ANIMATION);
        }
        if (mWave1 != null) {
            mWave1.clearAnimation();
        }
        if (mWave2 != null) {
            mWave2.clearAnimation();
        }
    }


}
