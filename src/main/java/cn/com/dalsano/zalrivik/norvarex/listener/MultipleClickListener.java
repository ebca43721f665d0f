/*
 * Debounces clicks: each click cancels the pending response and restarts the delay, so only the
 * last click within delayMillis reaches IClickResonpse.doClick. With a Handler, the response is
 * posted on that Handler. Without one, a java.util.Timer runs it on the timer's own background
 * thread. If no IClickResonpse is set, the delay still passes but nothing is called.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import android.os.Handler;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class MultipleClickListener implements View.OnClickListener {
    public static final int DEFAULT_DELAYMILLIS = 300;
    private long delayMillis = DEFAULT_DELAYMILLIS;
    private Timer timer;
    private Handler mHandler;
    /**
     * The four-argument constructor replaces this runnable. The Handler path then runs the given
     * runnable instead of calling clickResponse.
     */
    private Runnable runnable = new MultipleClickRunnable();


    /**
     * This constructor sets no Handler, so every click takes the Timer path.
     */
    public MultipleClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
        timer = new Timer();
    }

    public MultipleClickListener(Handler handler) {
        this.mHandler = handler;
    }

    public MultipleClickListener(Handler handler, long delayMillis) {
        this.mHandler = handler;
        this.delayMillis = delayMillis;
    }

    public MultipleClickListener(Handler handler, long delayMillis, Runnable runnable) {
        this.mHandler = handler;
        this.delayMillis = delayMillis;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        // removeCallbacks only cancels the pending post because the same runnable instance is
        // posted on every click.
        if (mHandler != null) {// 重新计时，只响应最后一次点击
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, delayMillis);
        } else {
            doTimer();
        }
    }

    private void doTimer() {

        if (timer != null) {
            // A cancelled Timer cannot schedule new tasks, so a fresh Timer is created for each
            // click.
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (clickResponse != null) {
                    clickResponse.doClick();
                }
            }
        }, delayMillis);
    }

    private class MultipleClickRunnable implements Runnable {

        @Override
        public void run() {
            if (MultipleClickListener.this.clickResponse != null) {
                MultipleClickListener.this.clickResponse.doClick();
            }
        }
    }

    private IClickResonpse clickResponse;

    public void setClickResonpse(IClickResonpse clickResonpse) {
        this.clickResponse = clickResonpse;
    }

    public static interface IClickResonpse {

        void doClick();
    }
}
