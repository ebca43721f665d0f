/*
 * Plays a one-shot frame animation on the view's own background and fires two timed callbacks
 * while it runs. The constructor sizes the view and takes a fresh AnimationDrawable from the
 * shared ShitSplitter, whose return value is the total run time. eatShit starts the frames and
 * posts the hit-face and end callbacks on a Handler, and clearAnimation stops the frames, removes
 * the background and cancels those callbacks.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

/**
 * 便便动画控件，用一系列图片逐帧播放模拟动画
 */
public class ShitImageView extends ImageView {
    private AnimationDrawable shitAnimation;
    private Context context;
    private Handler handler;
    /**
     * At 13 ms per frame, the 38 frames from ShitSplitter give a totalDuration of 494 ms.
     */
    private final int frameTime = 13; // 便便动画帧之间的时间间隔

    private HitFaceRunnable hitFaceRunnable;
    private ShitEndRunnable endAnimationRunnable;

    private HitFaceListener hitFaceListener;
    private ShitAnimationListener shitAnimationListener;

    private FrameLayout.LayoutParams imgParams;
    private int totalDuration = 0; // 便便动画总时长

    public ShitImageView(Context context) {
        super(context);
        this.context = context;
        initParams();
        setShits();
    }

    private void initParams() {
        // The view is a 103 dp square, offset 8 dp from the left and 11 dp from the top of its
        // parent frame.
        int widthAndHeight = NorvarexUIUtil.dip2px(context, 103);
        imgParams = new FrameLayout.LayoutParams(widthAndHeight, widthAndHeight);
        imgParams.leftMargin = NorvarexUIUtil.dip2px(context, 8);
        imgParams.topMargin = NorvarexUIUtil.dip2px(context, 11);
        setLayoutParams(imgParams);
    }

    private void setShits() {
        totalDuration = ShitSplitter.getShits(context).setShits(this, frameTime);
    }

    protected void eatShit() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread.
        handler = new Handler();
        // 设置结束动画的时间
        endAnimationRunnable = new ShitEndRunnable(this);
        hitFaceRunnable = new HitFaceRunnable();

        handler.postDelayed(hitFaceRunnable, getHitFaceDuration());
        handler.postDelayed(endAnimationRunnable, totalDuration);

        Drawable background = getBackground();
        // Frames play only while the background is still the AnimationDrawable set in the
        // constructor.
        if (background instanceof AnimationDrawable) {
            shitAnimation = (AnimationDrawable) background;
            shitAnimation.start();
        }
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            shitAnimation.stop();
            setBackgroundDrawable(null);
            if (handler != null) {
                handler.removeCallbacks(endAnimationRunnable);
                handler.removeCallbacks(hitFaceRunnable);
            }
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().report(e);
        }
    }

    // 击中脸的时间，也就是动画中第（1-12）帧
    private int getHitFaceDuration() {
        // Twelve frames at 13 ms each, so the hit-face callback fires 156 ms after eatShit, before
        // the end callback at 494 ms.
        int duration = 0;
        for (int i = 0; i < 12; i++) {
            duration += frameTime;
        }
        return duration;
    }

    public void setHitFaceListener(HitFaceListener hitFaceListener) {
        this.hitFaceListener = hitFaceListener;
    }

    public void setShitAnimationListener(ShitAnimationListener shitAnimationListener) {
        this.shitAnimationListener = shitAnimationListener;
    }

    public interface HitFaceListener {
        void onHitFace();
    }

    public interface ShitAnimationListener {
        void onShitEnd(View animationView);
    }

    private class HitFaceRunnable implements Runnable {

        @Override
        public void run() {
            // Listeners are read only when the runnable runs, so one set after eatShit but before
            // the delay ends is still called.
            if (hitFaceListener != null) {
                hitFaceListener.onHitFace();
            }
        }
    }


    private class ShitEndRunnable implements Runnable {
        private View target;

        public ShitEndRunnable(View target) {
            this.target = target;
        }

        @Override
        public void run() {
            if (shitAnimationListener != null) {
                shitAnimationListener.onShitEnd(target);
            }
        }
    }
}
