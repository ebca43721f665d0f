/*
 * Thin wrapper over an Android Handler that posts, delays and cancels runnables. A stored default
 * delay is used by postDelayed(Runnable). Null runnables are ignored by every method that takes
 * one.
 */
package cn.com.dalsano.zalrivik.norvarex.controller;

import android.os.Handler;

public class HandlerRunnableController {

    private Handler handler;
    private long delayMillis = 0;

    public HandlerRunnableController() {
        // Handler's no-argument constructor uses the current thread's looper, so this must be
        // built on a thread that has one.
        this.handler = new Handler();
    }

    public HandlerRunnableController(Handler handler) {
        // A null handler leaves the field null, and later post calls then throw
        // NullPointerException.
        if (handler != null) {
            this.handler = handler;
        }
    }

    public void setDelayMililis(long delayMillis) {
        this.delayMillis = delayMillis;
    }


    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        handler.postDelayed(runnable, delayMillis);

    }

    public void postDelayed(Runnable runnable) {
        // Uses the stored delay, which is 0 until setDelayMililis is called.
        postDelayed(runnable, delayMillis);
    }

    public void cancelRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Removes only pending posts of this exact runnable instance.
        handler.removeCallbacks(runnable);
    }


}
