/*
 * Plays expanding, fading ripple rings at the picture's location, then reveals the picture itself.
 * The constructor builds two 60 dp containers, each holding two centred 30 dp ring images with a
 * prepared scale-and-fade animator set. setLocation moves both containers to the base locationX
 * and locationY. startAnimation queues staggered messages on a handler that holds the view weakly.
 * Each message reveals and starts one ring, and the last one shows the picture and starts the base
 * display timer. clearAnimation drops pending messages and hides the picture again.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class PicRippleView extends PicBaseView {

    /**
     * Rings 1 and 2 live in waveLayout1 and rings 3 and 4 in waveLayout2. All start INVISIBLE
     * until their message arrives.
     */
    private ImageView mWave1;
    private ImageView mWave2;
    private ImageView mWave3;
    private ImageView mWave4;
    /**
     * These are kept as fields so resetLocation can change the margins on the same params objects
     * after construction.
     */
    private FrameLayout.LayoutParams waveLayout_rlp1;
    private FrameLayout.LayoutParams waveLayout_rlp2;
    private FrameLayout waveLayout1;
    private FrameLayout waveLayout2;

    /**
     * One set per ring. Each is built once in the constructor and started by its handler message.
     */
    private AnimatorSet mAnimationSet1;
    private AnimatorSet mAnimationSet2;
    private AnimatorSet mAnimationSet3;
    private AnimatorSet mAnimationSet4;

    /**
     * Base delay in milliseconds. Every scheduled message delay is a multiple of it.
     */
    private static final int OFFSET = 500;
    private static final int MSG_WAVE1_ANIMATION = 1;
    private static final int MSG_WAVE2_ANIMATION = MSG_WAVE1_ANIMATION + 1;
    private static final int MSG_WAVE3_ANIMATION = MSG_WAVE1_ANIMATION + 2;
    private static final int MSG_WAVE4_ANIMATION = MSG_WAVE1_ANIMATION + 3;
    /**
     * MSG_WAVE5 is scheduled, but handleMessage has no case for it, so it reaches default and has
     * no effect.
     */
    private static final int MSG_WAVE5_ANIMATION = MSG_WAVE1_ANIMATION + 4;
    private static final int MSG_WAVE6_ANIMATION = MSG_WAVE1_ANIMATION + 5;
    /**
     * Handler's no-argument constructor binds to the Looper of the thread that constructs this
     * view, so the messages are handled on that thread.
     */
    private PicHandler mFirstHandler = new PicHandler(this);
    private HandlerMessageController mController;

    public PicRippleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        // The picture stays hidden until the final scheduled message reveals it.
        mImageView.setVisibility(INVISIBLE);

        initWave1();

        initWave2();
    }

    /**
     * Added after waveLayout1, so this container and its rings draw above the first pair.
     */
    private void initWave2() {
        waveLayout2 = new FrameLayout(mContext);
        waveLayout_rlp2 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 60),
                NorvarexUIUtil.dip2px(mContext, 60));
        addView(waveLayout2, waveLayout_rlp2);

        mWave3 = new ImageView(mContext);
        mWave3.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave"));
        FrameLayout.LayoutParams imgLP3 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 30),
                NorvarexUIUtil.dip2px(mContext, 30));
        mWave3.setVisibility(INVISIBLE);
        // Centre gravity keeps the 30 dp ring in the middle of its 60 dp container. Doubling in
        // scale then grows it to exactly 60 dp, filling the container.
        imgLP3.gravity = Gravity.CENTER;
        waveLayout2.addView(mWave3, imgLP3);

        mWave4 = new ImageView(mContext);
        mWave4.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave"));
        FrameLayout.LayoutParams imgLP4 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 30),
                NorvarexUIUtil.dip2px(mContext, 30));
        mWave4.setVisibility(INVISIBLE);
        imgLP4.gravity = Gravity.CENTER;
        waveLayout2.addView(mWave4, imgLP4);

        mAnimationSet3 = initAnimationSet(mWave3);
        mAnimationSet4 = initAnimationSet(mWave4);

    }

    private void initWave1() {
        waveLayout1 = new FrameLayout(mContext);
        waveLayout_rlp1 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 60),
                NorvarexUIUtil.dip2px(mContext, 60));
        addView(waveLayout1, waveLayout_rlp1);

        mWave1 = new ImageView(mContext);
        mWave1.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave"));
        FrameLayout.LayoutParams imgLP1 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 30),
                NorvarexUIUtil.dip2px(mContext, 30));
        mWave1.setVisibility(INVISIBLE);
        imgLP1.gravity = Gravity.CENTER;
        waveLayout1.addView(mWave1, imgLP1);

        mWave2 = new ImageView(mContext);
        mWave2.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(mContext, "norvarex_live_wave"));
        FrameLayout.LayoutParams imgLP2 = new FrameLayout.LayoutParams(NorvarexUIUtil.dip2px(mContext, 30),
                NorvarexUIUtil.dip2px(mContext, 30));
        mWave2.setVisibility(INVISIBLE);
        imgLP2.gravity = Gravity.CENTER;
        waveLayout1.addView(mWave2, imgLP2);

        mAnimationSet1 = initAnimationSet(mWave1);
        mAnimationSet2 = initAnimationSet(mWave2);
    }

    /**
     * Both containers get the same top-left margins, so the two ring pairs overlap. This must run
     * after the base setLocation so that locationX and locationY are current.
     */
    private void resetLocation() {
        waveLayout_rlp2.leftMargin = locationX;
        waveLayout_rlp2.topMargin = locationY;
        waveLayout2.setLayoutParams(waveLayout_rlp2);
        waveLayout_rlp1.leftMargin = locationX;
        waveLayout_rlp1.topMargin = locationY;
        waveLayout1.setLayoutParams(waveLayout_rlp1);
    }

    /**
     * Scale X and Y grow from 1 to 2 over 1500 ms while alpha falls from 1 to 0 over 2000 ms. A
     * ring reaches full size at 1500 ms and is fully transparent 500 ms later.
     */
    private AnimatorSet initAnimationSet(View view) {
        ObjectAnimator scaleAnimator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f);
        scaleAnimator1.setDuration(1500);
        ObjectAnimator scaleAnimator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f);
        scaleAnimator2.setDuration(1500);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnimator.setDuration(2000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleAnimator1).with(scaleAnimator2);
        // Chaining through scaleAnimator2 ties all three animators to the same start moment.
        animatorSet.play(scaleAnimator2).with(alphaAnimator);
        return animatorSet;
    }

    public void clearRippleAnimation() {
        mFirstHandler.removeMessages(MSG_WAVE1_ANIMATION);
        mFirstHandler.removeMessages(MSG_WAVE2_ANIMATION);
        mFirstHandler.removeMessages(MSG_WAVE3_ANIMATION);
        mFirstHandler.removeMessages(MSG_WAVE4_ANIMATION);
        mFirstHandler.removeMessages(MSG_WAVE5_ANIMATION);
        // Passing null removes every pending message and callback, including MSG_WAVE6, which is
        // not listed above.
        mFirstHandler.removeCallbacksAndMessages(null);
        mWave3.setVisibility(INVISIBLE);
        // Hides the picture again, so a later startAnimation reveals it only at the final message.
        mImageView.setVisibility(INVISIBLE);
        mWave1.clearAnimation();
        mWave2.clearAnimation();
        mWave3.clearAnimation();
        mWave4.clearAnimation();
    }

    @Override
    public void setLocation(int imageHeight, boolean scale, LocationHelper mLocationModel) {
        super.setLocation(imageHeight, scale, mLocationModel);
        resetLocation();
    }

    @Override
    public void startAnimation() {
        // Timeline with OFFSET 500: ring 1 at 500 ms, ring 2 at 1000, ring 3 at 2500, ring 4 at
        // 3000, MSG_WAVE5 at 5000, and the picture plus display timer at 7000 ms.
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE1_ANIMATION, OFFSET);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET * 2);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 5);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE4_ANIMATION, OFFSET * 6);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE5_ANIMATION, OFFSET * 10);
        mFirstHandler.sendEmptyMessageDelayed(MSG_WAVE6_ANIMATION, OFFSET * 14);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Runs the base cleanup first, then cancels the queued ripple steps and resets visibility.
        clearRippleAnimation();
    }

    /**
     * A static handler that reaches the view only through a WeakReference, so queued delayed
     * messages do not keep a discarded view strongly reachable.
     */
    private static class PicHandler extends Handler {

        private WeakReference<PicRippleView> mReference;

        public PicHandler(PicRippleView mPicRippleView) {
            mReference = new WeakReference<PicRippleView>(mPicRippleView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PicRippleView mPicRippleView = mReference.get();
            // If the view has already been collected, the message is ignored.
            if (mPicRippleView == null) return;
            switch (msg.what) {
                case MSG_WAVE1_ANIMATION:
                    // Each ring is made visible just before its set starts, since it was left
                    // INVISIBLE at construction.
                    mPicRippleView.mWave1.setVisibility(VISIBLE);
                    mPicRippleView.mAnimationSet1.start();
                    break;
                case MSG_WAVE2_ANIMATION:
                    mPicRippleView.mWave2.setVisibility(VISIBLE);
                    mPicRippleView.mAnimationSet2.start();
                    break;
                case MSG_WAVE3_ANIMATION:
                    mPicRippleView.mWave3.setVisibility(VISIBLE);
                    mPicRippleView.mAnimationSet3.start();
                    break;
                case MSG_WAVE4_ANIMATION:
                    mPicRippleView.mWave4.setVisibility(VISIBLE);
                    mPicRippleView.mAnimationSet4.start();
                    break;
                case MSG_WAVE6_ANIMATION:
                    // Final step: reveal the picture and start the base display timer.
                    mPicRippleView.mImageView.setVisibility(VISIBLE);
                    mPicRippleView.startDuration();
                    break;
                default:
                    break;
            }
        }
    }
}
