/*
 * Shows a tip background in portrait and then fades it out. startTips makes the view visible and,
 * five seconds later, sends an empty message to a handler that holds the view weakly and runs a
 * one-second fade to transparent. A configuration change to any orientation other than portrait
 * cancels the fade, hides the view and turns later startTips calls into a hide. Detaching from the
 * window cancels the fade and removes all pending handler work.
 */
package cn.com.zalrivik.norvarex.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;

import java.lang.ref.WeakReference;

public class TipsView extends View {

    private static final long DELAY_HIDE_TIME = 5000;
    private static final long ANIMATION_TIME = 1000;
    private Handler mHandler;
    private AlphaAnimation mAlphaAnimation;

    /**
     * Through the WeakReference, the view can be collected while a delayed message is still
     * queued. A collected view makes that message do nothing.
     */
    private static class MyDelayHandler extends Handler {
        private WeakReference<TipsView> reference;

        public MyDelayHandler(TipsView tipsView) {
            reference = new WeakReference<>(tipsView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TipsView tipsView = reference.get();
            if (tipsView == null) {
                return;
            }
            tipsView.autoHide();
        }
    }

    public TipsView(Context context) {
        super(context);
        mHandler = new MyDelayHandler(this);
    }

    public void startTips() {
        if (isShowAble()) {
            setVisibility(VISIBLE);
            setBackgroundResource(NorvarexResourceUtil.getDrawableId(getContext(), "norvarex_os_porirait_tips"));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The Runnable only posts an empty message to the same handler, which sends
                    // the hide through handleMessage.
                    Message message = mHandler.obtainMessage();
                    message.sendToTarget();
                }
            }, DELAY_HIDE_TIME);
        } else {
            setVisibility(GONE);
        }
    }


    public void autoHide() {
        startHideAnimation();
    }

    private void startHideAnimation() {
        mAlphaAnimation = new AlphaAnimation(1f, 0f);
        mAlphaAnimation.setDuration(ANIMATION_TIME);
        // setFillAfter keeps the view at alpha 0 after the fade, even though its visibility stays
        // VISIBLE.
        mAlphaAnimation.setFillAfter(true);
        startAnimation(mAlphaAnimation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    public void onDestroy() {
        if (null != mAlphaAnimation && !mAlphaAnimation.hasEnded()) {
            mAlphaAnimation.cancel();
        }
        if (mHandler != null) {
            // A null token removes every pending Runnable and message, including a hide that has
            // not fired yet.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * This flag starts true and is only set to false here, on a non-portrait configuration change;
     * this class never sets it back.
     */
    private boolean showAble = true;

    private boolean isShowAble() {
        return showAble;
    }

    private void setShowAble(boolean showAble) {
        this.showAble = showAble;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (null != mAlphaAnimation && !mAlphaAnimation.hasEnded()) {
                mAlphaAnimation.cancel();
            }
            setVisibility(GONE);
            setShowAble(false);
        }
    }


}
