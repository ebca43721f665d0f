/*
 * Turns each scroll change into exactly one listener call: top, bottom or in between. The bottom
 * is found by comparing the scroll offset plus the view's height with the height of the first
 * child.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells when it reaches its top or bottom, and when it scrolls in between.
 */
public class OverScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrolledToTop();

        void onScrolledToBottom();

        void onScrolled();
    }

    private OnScrollListener mOnScrollListener;

    public OverScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolling still happens without a listener; only the callbacks are skipped.
        if (mOnScrollListener == null) {
            return;
        }
        View child = getChildAt(0);
        if (t <= 0) {
            mOnScrollListener.onScrolledToTop();
        } else if (child != null && t + getHeight() >= child.getHeight()) {
            mOnScrollListener.onScrolledToBottom();
        } else {
            mOnScrollListener.onScrolled();
        }
    }
}
