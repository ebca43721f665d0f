/*
 * Draws a pulsing location marker over a video. A center dot and two ring pairs sit in two 60dp
 * square layouts, with a WaveLine placed between them. setLocation picks a left or right direction
 * from which half of the video locationX falls in, then moves both layouts and sizes the line to
 * match. startAnimation grows the dot and queues six delayed messages on PicHandler, which show
 * the rings one after another, rotate the line, fade the dot and finally show the base image.
 * clearAnimation removes the pending messages and hides views, so a later startAnimation begins
 * the sequence from the start.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.zalrivik.norvarex.views.animation.WaveLine.ANIMATION_DIRECTION;
import cn.com.dalsano.zalrivik.norvarex.view.WaveLine;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class PicWaveView extends PicBaseView {

    private static final int OFFSET = 500;
    /**
     * Message codes for the delayed steps that startAnimation posts; PicHandler acts on each one,
     * and clearWaveAnimation removes all six.
     */
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = 2;
    private static final int MSG_WAVE3_ANIMATION = 3;
    private static final int MSG_WAVE4_ANIMATION = 4;
    private static final int MSG_WAVE5_ANIMATION = 5;
    private static final int MSG_WAVE6_ANIMATION = 6;
    private FrameLayout waveLayout1, waveLayout2;
    private ImageView mNormal, mWave1, mWave2, mWave3, mWave4;
    private WaveLine waveline;
    private AnimatorSet mAnimationSetNormal, mAnimationSet1, mAnimationSet2, mAnimationSet3, mAnimationSet4;
    private FrameLayout.LayoutParams waveLayout_rlp1, waveline_lp, waveLayout_rlp2;
    private float windows_width = 0;
    private float black_width = 0;
    /**
     * Side of both square wave layouts in pixels (60dp). initView sets it before initWave1 and
     * initWave2, which size their LayoutParams from it.
     */
    private int waveLayoutSize = 0;
    /**
     * Stays null until setDirection runs; with null, resetLocation takes its else (right-hand)
     * branch.
     */
    private ANIMATION_DIRECTION direction;
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * builds the view.
     */
    private PicHandler mPicHandler = new PicHandler(this);
    private LocationHelper mLocationModel;

    /**
     * The helper kept here is the one setLocation asks for the screen width; the helper passed to
     * setLocation goes only to the base class.
     */
    public PicWaveView(Context context, LocationHelper mLocationModel) {
        super(context);
        this.mLocationModel = mLocationModel;
        this.mContext = context;
        initView();
    }

    /**
     * The wave layouts must exist before initWaveline, because it builds mAnimationSet3 and
     * mAnimationSet4 from mWave3 and mWave4. The waveline is added last, so it draws above both
     * layouts.
     */
    public void initView() {
        mImageView.setVisibility(View.INVISIBLE);
        waveLayoutSize = NorvarexUIUtil.dip2px(mContext, 60);
        initWave1();
        initWave2();
        initWaveline();
    }

    /**
     * Two 40dp rings share one drawable and are centered in the second layout. They stay hidden
     * until messages 4 and 5.
     */
    private void initWave2() {
        waveLayout2 = new FrameLayout(mContext);
        waveLayout_rlp2 = new FrameLayout.LayoutParams(waveLayoutSize, waveLayoutSize);
        addView(waveLayout2, waveLayout_rlp2);
        int size = NorvarexUIUtil.dip2px(mContext, 40);
        int resid = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave_second");
        mWave3 = new ImageView(mContext);
        mWave3.setImageResource(resid);
        FrameLayout.LayoutParams wave3_rlp = new FrameLayout.LayoutParams(size, size);
        mWave3.setVisibility(View.INVISIBLE);
        wave3_rlp.gravity = Gravity.CENTER;
        waveLayout2.addView(mWave3, wave3_rlp);

        mWave4 = new ImageView(mContext);
        mWave4.setImageResource(resid);
        FrameLayout.LayoutParams wave4_rlp = new FrameLayout.LayoutParams(size, size);
        mWave4.setVisibility(View.INVISIBLE);
        wave4_rlp.gravity = Gravity.CENTER;
        waveLayout2.addView(mWave4, wave4_rlp);
    }

    private void initWaveline() {
        waveline = new WaveLine(mContext);
        waveline_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        waveline_lp.gravity = Gravity.START | Gravity.TOP;
        addView(waveline, waveline_lp);
        // Built here and not in initWave2, so they depend on initWave2 having run first.
        mAnimationSet3 = initAnimationSet(mWave3);
        mAnimationSet4 = initAnimationSet(mWave4);
    }

    /**
     * Two 30dp rings plus the center dot, all centered in the first layout. The dot is added last,
     * so it draws on top of the rings.
     */
    private void initWave1() {
        waveLayout1 = new FrameLayout(mContext);
        waveLayout_rlp1 = new FrameLayout.LayoutParams(waveLayoutSize, waveLayoutSize);
        addView(waveLayout1, waveLayout_rlp1);
        int size = NorvarexUIUtil.dip2px(mContext, 30);
        int resid = NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave");
        mWave1 = new ImageView(mContext);
        mWave1.setImageResource(resid);
        FrameLayout.LayoutParams wave1_rlp = new FrameLayout.LayoutParams(size, size);
        mWave1.setVisibility(View.INVISIBLE);
        wave1_rlp.gravity = Gravity.CENTER;
        waveLayout1.addView(mWave1, wave1_rlp);

        mWave2 = new ImageView(mContext);
        mWave2.setImageResource(resid);
        FrameLayout.LayoutParams wave2_rlp = new FrameLayout.LayoutParams(size, size);
        mWave2.setVisibility(View.INVISIBLE);
        wave2_rlp.gravity = Gravity.CENTER;
        waveLayout1.addView(mWave2, wave2_rlp);

        mNormal = new ImageView(mContext);
        mNormal.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave_normal"));
        FrameLayout.LayoutParams normal_rlp = new FrameLayout.LayoutParams(size, size);
        mNormal.setVisibility(View.INVISIBLE);
        normal_rlp.gravity = Gravity.CENTER;
        ObjectAnimator animX = ObjectAnimator.ofFloat(mNormal, "scaleX", 0f, 1f);
        animX.setDuration(1500);
        ObjectAnimator animY = ObjectAnimator.ofFloat(mNormal, "scaleY", 0f, 1f);
        animY.setDuration(1500);
        // No duration is set on this fade, so it runs for the library default and not the 1500 ms
        // of the scale animators.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mNormal, "alpha", 0, 1f);
        mAnimationSetNormal = new AnimatorSet();
        // Both play calls anchor on animX, so the X scale, the Y scale and the fade all start
        // together.
        mAnimationSetNormal.play(animX).with(animY);
        mAnimationSetNormal.play(animX).with(alpha);
        waveLayout1.addView(mNormal, normal_rlp);
        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);
    }

    public void setDirection() {
        // For example, with a videoWidth of 720 and a locationX of 200, 200 < 360 gives LEFT.
        if (locationX < videoWidth / 2) {
            direction = ANIMATION_DIRECTION.LEFT;
        } else {
            direction = ANIMATION_DIRECTION.RIGHT;
        }
    }

    /**
     * Recomputes margins for the three children from locationX, locationY and videoWidth. The
     * second layout always sits at the touch point, while the first layout and the line's start
     * depend on direction.
     */
    public void resetLocation() {
        int width;
        if (direction == ANIMATION_DIRECTION.LEFT) {
            // Places the first layout flush with the right edge of the video.
            waveLayout_rlp1.leftMargin = videoWidth - waveLayoutSize; // 从最右边开始偏移
            waveLayout_rlp1.topMargin = locationY;
            waveLayout1.setLayoutParams(waveLayout_rlp1);

            // Span from the touch point to 30dp short of the right edge. For example, videoWidth
            // 720, density 2 (30dp = 60px) and locationX 200 give 720 - 60 - 200 = 460.
            width = videoWidth - NorvarexUIUtil.dip2px(mContext, 30) - locationX;
            // A negative span is mirrored and zero becomes 1, so WaveLine always gets a positive
            // width.
            if (width < 0) {
                width = -width;
            } else if (width == 0) {
                width = 1;
            }

            waveline_lp.width = width;
            waveline_lp.height = NorvarexUIUtil.dip2px(mContext, 60);
            waveline_lp.leftMargin = locationX;
            waveline_lp.topMargin = locationY;
            waveline.setLayoutParams(waveline_lp);
            // The line is drawn 50dp tall inside a 60dp-tall frame.
            waveline.initSize(width, NorvarexUIUtil.dip2px(mContext, 50), direction);

            waveLayout_rlp2.leftMargin = locationX;
            waveLayout_rlp2.topMargin = locationY;
            waveLayout2.setLayoutParams(waveLayout_rlp2);
        } else {
            // Places the first layout one layout width in from the left.
            waveLayout_rlp1.leftMargin = waveLayoutSize;
            waveLayout_rlp1.topMargin = locationY;
            waveLayout1.setLayoutParams(waveLayout_rlp1);
            // For example, locationX 500 at density 2 gives 500 - 60 = 440.
            width = locationX - NorvarexUIUtil.dip2px(mContext, 30);
            if (width < 0) {
                width = -width;
            } else if (width == 0) {
                width = 1;
            }
            waveline_lp.width = width;
            waveline_lp.height = NorvarexUIUtil.dip2px(mContext, 60);
            // The line starts after the first layout plus 30dp; at density 2 that is 120 + 60 =
            // 180px.
            waveline_lp.leftMargin = waveLayoutSize
                    + NorvarexUIUtil.dip2px(mContext, 30);
            waveline_lp.topMargin = locationY;
            waveline.setLayoutParams(waveline_lp);
            waveline.initSize(width, NorvarexUIUtil.dip2px(mContext, 50), direction);

            waveLayout_rlp2.leftMargin = locationX;
            waveLayout_rlp2.topMargin = locationY;
            waveLayout2.setLayoutParams(waveLayout_rlp2);
        }
    }

    /**
     * Each ring grows from 1x to 1.5x over 1500 ms while fading from opaque to transparent over
     * 2000 ms. It ends invisible through alpha even though its visibility stays VISIBLE.
     */
    private AnimatorSet initAnimationSet(View imageView) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.5f);
        animX.setDuration(1500);
        ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.5f);
        animY.setDuration(1500);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
        alpha.setDuration(2000);
        AnimatorSet set = new AnimatorSet();
        // Chaining animY to both animX and alpha starts all three at once; the set finishes when
        // the 2000 ms fade ends.
        set.play(animX).with(animY);
        set.play(animY).with(alpha);
        return set;
    }

    /**
     * Removing every queued step stops any later reveal from firing after a clear. Only mWave3 and
     * the base image are hidden here.
     */
    public void clearWaveAnimation() {
        mPicHandler.removeMessages(MSG_WAVE1_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE2_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE3_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE4_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE5_ANIMATION);
        mPicHandler.removeMessages(MSG_WAVE6_ANIMATION);
        mWave3.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
    }

    @Override
    public void setLocation(int locationX, boolean isFirst, LocationHelper locationHelper) {
        // Super runs first. setDirection and resetLocation then read the base-class fields
        // locationX, locationY and videoWidth.
        super.setLocation(locationX, isFirst, locationHelper);
        windows_width = mLocationModel.getScreenWidth(locationX);
        // Half of the screen width left over beside the video. For example, a 1080 screen and a
        // 720 video give 180.
        black_width = (windows_width - videoWidth) / 2f;
        NorvarexLog.e("black_width=" + black_width);
        // A video wider than the screen would give a negative border, so it is clamped to 0.
        if (black_width < 0)
            black_width = 0;
        setDirection();
        resetLocation();
    }

    @Override
    public void startAnimation() {
        mNormal.setVisibility(View.VISIBLE);
        mAnimationSetNormal.start();
        // drop messages still pending from an earlier start
        mPicHandler.removeCallbacksAndMessages(null);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE1_ANIMATION, 1500);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, 2000);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, 3000);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE4_ANIMATION, 4500);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE5_ANIMATION, 5000);
        mPicHandler.sendEmptyMessageDelayed(MSG_WAVE6_ANIMATION, 7000);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        clearWaveAnimation();
    }

    /**
     * The view is held weakly, so delayed messages still in the queue do not keep it alive.
     */
    private static class PicHandler extends Handler {
        private WeakReference<PicWaveView> mReference;

        public PicHandler(PicWaveView waveView) {
            mReference = new WeakReference<PicWaveView>(waveView);
        }

        @Override
        public void handleMessage(Message msg) {
            PicWaveView waveView = mReference.get();
            // If the view has been collected before a delayed message arrives, the message is
            // dropped.
            if (waveView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WAVE1_ANIMATION:
                    waveView.mWave1.setVisibility(View.VISIBLE);
                    waveView.mAnimationSet1.start();
                    break;
                case MSG_WAVE2_ANIMATION:
                    waveView.mWave2.setVisibility(View.VISIBLE);
                    waveView.mAnimationSet2.start();
                    break;
                case MSG_WAVE3_ANIMATION:
                    // At 3000 ms the line turns and the dot fades from opaque to transparent over
                    // 1000 ms; a new AnimatorSet is built on each arrival of this message.
                    waveView.waveline.setRotation();
                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(waveView.mNormal, "alpha", 1f, 0f);
                    alpha.setDuration(1000);
                    set.play(alpha);
                    set.start();
                    break;
                case MSG_WAVE4_ANIMATION:
                    waveView.mWave3.setVisibility(View.VISIBLE);
                    waveView.mAnimationSet3.start();
                    // At 4500 ms this also starts the base class's startDuration, alongside the
                    // third ring.
                    waveView.startDuration();
                    break;
                case MSG_WAVE5_ANIMATION:
                    waveView.mWave4.setVisibility(View.VISIBLE);
                    waveView.mAnimationSet4.start();
                    break;
                case MSG_WAVE6_ANIMATION:
                    // At 7000 ms the base image, hidden since initView, finally becomes visible.
                    waveView.mImageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
