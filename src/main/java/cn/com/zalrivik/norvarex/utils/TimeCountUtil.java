/*
 * Shows a countdown in a TextView as whole seconds, rounded up, and writes "0" when the timer
 * ends. The label is optional: setRefreshView may be called before or after start, and until then
 * each tick only runs down the timer.
 */
package cn.com.zalrivik.norvarex.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down and writes the seconds left into a label.
 */
public class TimeCountUtil extends CountDownTimer {

    /**
     * Null until setRefreshView is called; both callbacks check it, so a timer with no label still
     * runs without error.
     */
    private TextView mRefreshView;

    public TimeCountUtil(long millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setRefreshView(TextView refreshView) {
        this.mRefreshView = refreshView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mRefreshView != null) {
            // Adding 999 before dividing rounds up. For example, 1500 ms gives (1500+999)/1000 =
            // 2, 1000 ms gives 1 and 1 ms gives 1, so the label never reads 0 while time is left;
            // only onFinish writes it.
            mRefreshView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (mRefreshView != null) {
            mRefreshView.setText("0");
        }
    }
}
