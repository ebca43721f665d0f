// Stand-in for the jingchen PullToRefreshLayout (com.jingchen.pulltorefresh, a source-only library): not served on Maven Central.
// Replaces com.jingchen.pulltorefresh.PullToRefreshLayout: a RelativeLayout that calls onRefresh when its content, scrolled to
// the top, is pulled down past a threshold, and onLoadMore when, scrolled to the bottom, it is pulled up; one request at a time
// until refreshFinish / loadmoreFinish.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jingchen.pulltorefresh.pullableview.PullableListView;

/**
 * Unlike the library, which draws a refresh header and a load-more footer that follow the finger
 * and then show the outcome, this stub draws nothing and never moves the content, and
 * refreshFinish and loadmoreFinish ignore the SUCCEED or FAIL result they are given.
 */
public class PullToRefreshLayout extends RelativeLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private OnRefreshListener listener;
    private int state = IDLE;
    private float downY;
    private boolean tracking;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int refreshResult) {
        if (state == REFRESHING) state = IDLE;
    }

    public void loadmoreFinish(int refreshResult) {
        if (state == LOADING) state = IDLE;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) instanceof PullableListView) return getChildAt(i);
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                float dy = ev.getY() - downY, threshold = 60 * getResources().getDisplayMetrics().density;
                if (tracking && state == IDLE && listener != null && content != null) {
                    if (dy > threshold && !content.canScrollVertically(-1)) {
                        tracking = false;
                        state = REFRESHING;
                        listener.onRefresh(this);
                    } else if (dy < -threshold && !content.canScrollVertically(1)) {
                        tracking = false;
                        state = LOADING;
                        listener.onLoadMore(this);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
