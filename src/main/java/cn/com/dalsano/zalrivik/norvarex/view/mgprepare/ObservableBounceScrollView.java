/*
 * A ScrollView that reports each scroll position change to one optional listener, passing itself
 * along with the new and old x and y offsets after the base class has handled the change.
 */
package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Function: ScrollView滑动增强
 */
public class ObservableBounceScrollView extends ScrollView {

    /**
     * Holds at most one listener: setting another replaces it, and setting null stops the
     * callbacks.
     */
    private ScrollViewBounceListener scrollViewListener = null;

    public ObservableBounceScrollView(Context context) {
        super(context);
    }

    public ObservableBounceScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableBounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewBounceListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Base handling runs before the listener is told of the change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

}
