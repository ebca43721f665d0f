package cn.yc.base.view.custom.xrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with pull-to-refresh and load-more: pulling down at the top calls
 * LoadingListener.onRefresh, coming to rest on the last item calls onLoadMore. The owner ends a
 * load with refreshComplete or loadMoreComplete, and stops paging with setNoMore(true).
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** How far (in pixels) a pull at the top must go to start a refresh. */
    private static final float PULL_DISTANCE = 100f;

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing = false;
    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    private float mDownY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Turning load-more off also clears a pending load, so after re-enabling, the next
            // idle scroll can load again.
            isLoadingData = false;
        }
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    /** Kept for the callers; the progress look is not drawn. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    /** Starts a refresh as if the user had pulled down. */
    public void refresh() {
        // Ignored while a refresh is running, so repeated pulls call onRefresh only once until
        // refreshComplete.
        if (pullRefreshEnabled && mLoadingListener != null && !isRefreshing) {
            isRefreshing = true;
            // A refresh restarts paging, so an earlier setNoMore(true) no longer blocks load-more.
            isNoMore = false;
            mLoadingListener.onRefresh();
        }
    }

    /** Ends the refresh and lays the list out again with what the adapter now holds. */
    public void refreshComplete() {
        isRefreshing = false;
        // Also clears isLoadingData and isNoMore, so load-more works again after every refresh.
        setNoMore(false);
        requestLayout();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
    }

    public void setNoMore(boolean noMore) {
        // Either way the running load counts as finished.
        isLoadingData = false;
        isNoMore = noMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull counts only if ACTION_DOWN was seen, the finger moved down more than
                // PULL_DISTANCE, and the list is already at its top. Example: down at y 300 and up
                // at 420 refreshes; up at 380 does not.
                if (mDownY >= 0 && ev.getRawY() - mDownY > PULL_DISTANCE && !canScrollVertically(-1)) {
                    mDownY = -1;
                    refresh();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so scrolling and taps behave as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Loads more only once scrolling has stopped and no refresh, load or end-of-data state is
        // active.
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled
                || isLoadingData || isNoMore || isRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, are handled. An
        // empty list never asks for more.
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getItemCount() == 0) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible >= layoutManager.getItemCount() - 1) {
            // Set before the callback, so no further load is requested until the owner calls
            // loadMoreComplete, setNoMore or refreshComplete.
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }
}
