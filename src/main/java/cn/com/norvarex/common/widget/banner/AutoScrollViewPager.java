/*
 * Turns the pager one page forward at a set interval, using a main-looper Handler and wrapping
 * from the last page to the first. The runnable reposts itself on every run while mAutoScroll is
 * true. Start and stop flip that flag and reset the pending post, and detaching from or attaching
 * to the window drops or resumes the post. A touch sets mTouching, so each tick skips the page
 * change but still reschedules itself.
 */
package cn.com.norvarex.common.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page (after the last, the first) at a fixed interval while
 * auto scroll is on. A touch holds the turning until it ends.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Milliseconds, as passed to postDelayed.
     */
    private static final long DEFAULT_INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll;
    private boolean mTouching;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // With fewer than two pages there is nothing to turn, but the tick still reschedules,
            // so pages added later start turning.
            if (count > 1 && !mTouching) {
                int next = getCurrentItem() + 1;
                // Only a forward step scrolls smoothly; the wrap back to 0 jumps. For example,
                // with 3 pages, item 2 gives next = 3, so setCurrentItem(0, false) runs.
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public void startAutoScroll() {
        startAutoScroll(mInterval);
    }

    public void startAutoScroll(long interval) {
        // A zero or negative interval falls back to 3000 ms.
        mInterval = interval > 0 ? interval : DEFAULT_INTERVAL;
        mAutoScroll = true;
        // Removing the pending post first leaves a single one queued, so repeated starts do not
        // speed up the ticks.
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.postDelayed(mScrollRunnable, mInterval);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollRunnable);
    }

    /**
     * Stops auto scroll and puts the pager back on its first page.
     */
    public void cancelScroll() {
        stopAutoScroll();
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Every action except UP and CANCEL, MOVE included, counts as touching, so the flag stays
        // true from DOWN until the gesture ends.
        mTouching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the post stops ticks on a detached view. mAutoScroll is kept, so
        // onAttachedToWindow can start them again.
        mHandler.removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.postDelayed(mScrollRunnable, mInterval);
        }
    }
}
