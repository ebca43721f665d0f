/*
 * Shows a half-transparent black text box, centred over a transparent full-size layer, that either
 * asks the user to log in or counts down to the lottery start. bindData checks the login
 * preference first. For a logged-in user and a lottery that is not complete and has action 1, it
 * writes the release text and starts a TimeCountUtil. That timer rewrites the text every second
 * with the remaining time. cancelTimer stops the countdown and is also reached through
 * clearAnimation, while showAlert replaces the text at any moment.
 */
package cn.com.dalsano.zalrivik.norvarex.view.lottery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.LotteryMsgBean;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AlertView extends FrameLayout implements IBindData<LotteryMsgBean> {
    private Context context;
    private TextView txtView;
    private LotteryMsgBean lotteryMsgBean;
    /**
     * Set only by startTimer and null until a countdown has begun, which is why cancelTimer checks
     * it before cancelling.
     */
    private TimeCountUtil timeCountUtil;

    public AlertView(Context context) {
        super(context);
        init();
    }

    private void init() {
        this.context = getContext();
        setParams();
        initTxtView();
        addView(txtView);
    }

    @Override
    public void bindData(final LotteryMsgBean lotteryMsgBean) {
        this.lotteryMsgBean = lotteryMsgBean;
        // A logged-out user always gets the login prompt, even for a running lottery, though the
        // bean is still stored first.
        if (!PreferenceUserUtil.isLogin(context, "NorvarexLiveUerId")) {
            txtView.setText("请登录账户后\n再进行抽奖活动");
            return;
        }
        // A completed lottery, or any action other than 1, leaves the current text unchanged and
        // starts no timer.
        if (lotteryMsgBean.isComplete() || lotteryMsgBean.getAction() != 1)
            return;
        txtView.setText(String.format("抽奖还有%s开始\n请耐心等待", lotteryMsgBean.getRelease()));

        // startTimer overwrites timeCountUtil, so cancelTimer reaches only the timer from the
        // latest qualifying bind.
        startTimer();
    }

    private void setParams() {
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.parseColor("#00000000"));
        setLayoutParams(layoutParams);
    }

    private void initTxtView() {
        txtView = new TextView(context);
        txtView.setTextSize(16);
        txtView.setTextColor(Color.WHITE);
        txtView.setGravity(Gravity.CENTER);

        // The text box is a fixed 189 by 109 dp, converted to pixels for the current screen.
        int width = NorvarexUIUtil.dip2px(context, 189);
        int height = NorvarexUIUtil.dip2px(context, 109);
        txtView.setBackgroundDrawable(getRoundDrawable());
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        txtView.setText("请登录账户后\n再进行抽奖活动");
        txtView.setLayoutParams(params);

    }

    public void showAlert(String alert) {
        txtView.setText(alert);
    }

    private GradientDrawable getRoundDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#000000"));
        // 255 * 0.5 truncates to 127, so the black fill is about half transparent; no corner
        // radius is set, so the box keeps square corners.
        gradientDrawable.setAlpha((int) (255 * 0.5f));
        return gradientDrawable;
    }

    public void cancelTimer() {
        if (timeCountUtil != null) {
            timeCountUtil.cancel();
        }
    }

    @Override
    public void clearAnimation() {
        // Cancelling here means a caller that clears the view's animation also stops the
        // countdown.
        super.clearAnimation();
        cancelTimer();
    }

    private void startTimer() {
        // Counts down from the milliseconds left until release, with one tick per 1000 ms.
        timeCountUtil = new TimeCountUtil(lotteryMsgBean.getReleaseMillisByNow(), 1000);
        timeCountUtil.start();
    }

    /**
     * Inner (non-static) class, so each tick can write straight into the enclosing view's txtView.
     */
    class TimeCountUtil extends CountDownTimer {
        SimpleDateFormat formatter;

        public TimeCountUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // remaining milliseconds are shown as a duration, so no local offset
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is formatted as a GMT time of day, so 3725000 ms reads 01:02:05;
            // HH wraps at 24, so 90000000 ms (25 hours) reads 01:00:00.
            final String release = formatter.format(millisUntilFinished);
            txtView.setText(String.format("抽奖还有%s开始\n请耐心等待", release));

        }

        /**
         * Nothing runs at the end, so the text keeps the value from the last tick.
         */
        @Override
        public void onFinish() {
        }
    }
}
