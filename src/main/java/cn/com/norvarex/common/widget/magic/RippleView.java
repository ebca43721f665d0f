/*
 * Draws one white ring that grows from the centre out to half the smaller side while fading out. A
 * ValueAnimator runs this for three passes of 1.5 s each. Each animation frame stores the fraction
 * and invalidates the view, and onDraw turns that fraction into radius and alpha. When all passes
 * finish without a cancel, the listener's onEnd is called. Restarting or detaching cancels the
 * current run, so its onEnd is never sent.
 */
package cn.com.norvarex.common.widget.magic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Circles that spread out from the centre a few times, then tell the listener it is over.
 */
public class RippleView extends View {

    public interface RippleListener {
        void onEnd();
    }

    /**
     * Total number of passes; the animator repeats RIPPLE_COUNT - 1 times after the first one.
     */
    private static final int RIPPLE_COUNT = 3;
    /**
     * Length of one pass, in milliseconds.
     */
    private static final long DURATION = 1500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleListener mRippleListener;
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // A 2 dp stroke, converted to pixels with the screen density.
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setRippleListener(RippleListener listener) {
        mRippleListener = listener;
    }

    /**
     * Where the ripple sits; a WRAP_CONTENT side becomes 80 dp.
     */
    public void setLocation(FrameLayout.LayoutParams params) {
        // At density 2.0 this is 160 px. A width or height given explicitly or as MATCH_PARENT is
        // left as it is.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        if (params.width == FrameLayout.LayoutParams.WRAP_CONTENT) {
            params.width = size;
        }
        if (params.height == FrameLayout.LayoutParams.WRAP_CONTENT) {
            params.height = size;
        }
        setLayoutParams(params);
    }

    public void startAnimation() {
        // Cancelling the old animator sets that animator's own cancel flag, so its end callback
        // does not reach the listener.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(RIPPLE_COUNT - 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // The flag belongs to one animator's listener, so cancelling one run never hides the
            // end of a later run.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mRippleListener != null) {
                    mRippleListener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        // Alpha falls from 255 at fraction 0 to 0 at fraction 1. At 0.5 the ring has alpha 127 and
        // is half the maximum radius.
        mPaint.setAlpha((int) (255 * (1 - mFraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * mFraction, mPaint);
    }
}
