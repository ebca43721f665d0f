/*
 * A countdown that ignores intermediate ticks and only tells its listener when the total time runs
 * out. As with any CountDownTimer, nothing runs until start() is called.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.os.CountDownTimer;

import cn.com.dalsano.zalrivik.norvarex.listener.OnTimeCountDownListener;

/**
 * des:利用系统时间动态刷新数据->广告失效时间
 */

public class TimeCountUtil extends CountDownTimer {
    private OnTimeCountDownListener mCountDownListener;

    public TimeCountUtil(long millisUntilFinished, long countDownInterval) {
        super(millisUntilFinished, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * If no listener has been set by the time the countdown ends, finishing does nothing.
     */
    @Override
    public void onFinish() {
        if (mCountDownListener != null) {
            mCountDownListener.onFinish();
        }
    }

    /**
     * Set this before the countdown ends; a later call does not replay a finish that already
     * happened.
     */
    public void setTimeCountDownTimerListener(OnTimeCountDownListener listener) {
        mCountDownListener = listener;
    }
}
