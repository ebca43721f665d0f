/*
 * Adds a transparent 40 dp square to the player view's top-start corner and counts ACTION_DOWN
 * touches on it. The count and the time of the first tap live in fields shared across touches.
 * Platform and listener are read when the fifth tap lands, so setPlatform and the listener setter
 * still take effect after construction.
 */
package cn.com.norvarex.common.debug;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.norvarex.Platform;

/**
 * An invisible corner of the player view (top left, 40 dp): five taps within two seconds open the
 * DebugDialog.
 */
public class DebugView {

    private static final int TAPS = 5;
    private static final long WINDOW_MILLIS = 2000;

    private Platform mPlatform;
    private DebugDialog.DebugStatusChangeListener mListener;
    private int mTaps;
    private long mFirstTap;

    public DebugView(FrameLayout playerView) {
        this(playerView, null);
    }

    public DebugView(final FrameLayout playerView, Platform platform) {
        mPlatform = platform;
        View corner = new View(playerView.getContext());
        int size = (int) (40 * playerView.getResources().getDisplayMetrics().density);
        corner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                long now = event.getEventTime();
                // A new window starts when the count is 0 or the first tap is over 2000 ms old:
                // taps at 0, 500, 1000, 1500 and 1900 ms open the dialog, but a fifth tap at 2100
                // ms counts as the first of a new run.
                if (mTaps == 0 || now - mFirstTap > WINDOW_MILLIS) {
                    mTaps = 0;
                    mFirstTap = now;
                }
                if (++mTaps >= TAPS) {
                    mTaps = 0;
                    DebugDialog.show(playerView.getContext(), mPlatform, mListener);
                }
                // Not consuming the touch leaves it to the views below the corner.
                return false;
            }
        });
        // Added last, so the corner sits above the player view's earlier children.
        playerView.addView(corner, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
    }

    public void setPlatform(Platform platform) {
        mPlatform = platform;
    }

    public void setDebugStatusChanageListener(DebugDialog.DebugStatusChangeListener listener) {
        mListener = listener;
    }
}
