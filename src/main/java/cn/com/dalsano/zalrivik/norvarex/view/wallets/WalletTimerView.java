/*
 * Shows a cat icon above a small round pink badge that counts down whole seconds, and calls a
 * listener when the count ends. The constructor sizes the frame first, because both child views
 * use the stored width to center themselves with a left margin. startTimmer draws the first badge,
 * replaces any running timer with a new one and starts the cat swinging. Each timer tick redraws
 * the badge, and the finish callback shows zero and notifies the listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wallets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.drawable.TextDrawable;
import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;
import cn.com.dalsano.zalrivik.norvarex.util.BitmapUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

@Deprecated
public class WalletTimerView extends FrameLayout {

    /**
     * Pixel width of the frame (55dp), set in setLayoutParams and used to center both children, so
     * it must be set before they are built.
     */
    private int width;

    private ImageView catIconView;

    private MyCountDownTimer countTimer;

    private TextView countDownView;

    private Context mContext;

    private float scale = 1f;

    private OnTimeCountDownListener onTimeCountDownListener;

    public WalletTimerView(Context context) {
        super(context);
        this.mContext = context;
        setLayoutParams();
        initCatIconView();
        initCountDownView();
    }

    /**
     * Twice 25dp, so it covers the 25dp icon and the 25dp badge placed 22dp down, which ends at
     * 47dp.
     */
    public int getTimerViewHeight() {
        return NorvarexUIUtil.dip2px(mContext, 25) * 2;
    }

    public int getTimerViewWidth() {
        return width;
    }

    private void setLayoutParams() {
        width = NorvarexUIUtil.dip2px(mContext, 55);
        this.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void initCatIconView() {
        catIconView = new ImageView(mContext);
        int catWidth = NorvarexUIUtil.dip2px(mContext, 35);
        int catHeight = NorvarexUIUtil.dip2px(mContext, 25);
        LayoutParams catLayoutParams = new LayoutParams(catWidth, catHeight);
        catLayoutParams.gravity = Gravity.TOP;
        // Half the spare width goes on the left, so the 35dp icon sits centered in the 55dp frame
        // with 10dp on each side.
        catLayoutParams.leftMargin = (width - catWidth) / 2;
        catIconView.setImageDrawable(BitmapUtil.getImg(mContext, "norvarex_live_wallet_cat"));
        this.addView(catIconView, catLayoutParams);
    }

    private void initCountDownView() {
        countDownView = new TextView(mContext);
        int size = NorvarexUIUtil.dip2px(mContext, 25);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.topMargin = NorvarexUIUtil.dip2px(mContext, 22);
        layoutParams.leftMargin = (width - size) / 2;
        countDownView.setTextSize(12);
        countDownView.setTextColor(Color.WHITE);
        this.addView(countDownView, layoutParams);
    }

    /**
     * Integer division drops the fraction, so 2500 ms shows "2" and anything under 1000 ms shows
     * "0".
     */
    private void setCountDownViewTxt(long millisUntilFinished) {
        long second = millisUntilFinished / 1000;
        Drawable drawable = TextDrawable.builder().buildRound(String.valueOf(second), Color.parseColor("#FC13B6"));
        countDownView.setBackgroundDrawable(drawable);
    }

    public void startTimmer(long second) {
        // A zero or negative count starts no timer and leaves a blank badge, but the swing
        // animation below still starts.
        if (second <= 0) {
            Drawable drawable = TextDrawable.builder().buildRound("", Color.parseColor("#FC13B6"));
            countDownView.setBackgroundDrawable(drawable);
        } else {
            // Draws the full count right away rather than waiting for the first tick.
            setCountDownViewTxt(second * 1000);
            // Stops any earlier timer first, so only one timer updates the badge and fires the
            // listener.
            cancelTimer();
            countTimer = new MyCountDownTimer(second * 1000, 1000);
            countTimer.start();
        }
        startSwingAnimation();
    }

    public void cancelTimer() {
        // Clearing the field after cancel makes a second call do nothing.
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }

    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setCountDownViewTxt(0);
            if (onTimeCountDownListener != null) {
                onTimeCountDownListener.onFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setCountDownViewTxt(millisUntilFinished);
        }
    }

    public void setOnTimeCountDownListener(OnTimeCountDownListener onTimeCountDownListener) {
        this.onTimeCountDownListener = onTimeCountDownListener;
    }

    // Swings the cat icon back and forth around its bottom center.
    private void startSwingAnimation() {
        RotateAnimation rotateLift = new RotateAnimation(-50, 50, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 1f);
        // A repeat count of -1 repeats without end, and REVERSE makes each 230 ms sweep run back
        // the other way.
        rotateLift.setRepeatCount(-1);
        rotateLift.setDuration(230);
        rotateLift.setRepeatMode(Animation.REVERSE);
        catIconView.setVisibility(VISIBLE);
        catIconView.startAnimation(rotateLift);
    }
}
