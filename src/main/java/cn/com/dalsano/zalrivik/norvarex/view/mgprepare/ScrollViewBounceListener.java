package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

/**
 * Told of each scroll change of an ObservableBounceScrollView.
 */
public interface ScrollViewBounceListener {
    /**
     * x and y are the new scroll position, oldx and oldy the previous one.
     */
    void onScrollChanged(ObservableBounceScrollView scrollView, int x, int y, int oldx, int oldy);
}
