// Stand-in for the jingchen PullToRefreshLayout (com.jingchen.pulltorefresh, a source-only library): not served on Maven Central.
// Replaces com.jingchen.pulltorefresh.pullableview.PullableListView: the ListView inside a PullToRefreshLayout (only ListView members are used).
package com.jingchen.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Unlike the library's class, this does not implement its Pullable interface.
 */
public class PullableListView extends ListView {
    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
