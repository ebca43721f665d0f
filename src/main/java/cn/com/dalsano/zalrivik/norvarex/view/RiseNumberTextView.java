/*
 * Animates its text from 0 to the number given to withNumber over duration ms, 1000 by default.
 * withNumber and setDuration return the view so they chain before start, and each start builds a
 * fresh ValueAnimator.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

/**
 * A TextView that counts up from 0 to a percentage (one decimal, e.g. 37.5%) when started.
 */
public class RiseNumberTextView extends TextView {

    private float number;
    private long duration = 1000;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        return this;
    }

    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.US keeps the decimal point a dot; values are rounded to one place, so
                // 37.46 shows "37.5%".
                setText(String.format(java.util.Locale.US, "%.1f%%", (Float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
