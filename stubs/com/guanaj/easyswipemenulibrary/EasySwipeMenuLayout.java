// Stand-in for EasySwipeMenuLayout (com.github.anzaizai:EasySwipeMenuLayout, JitPack only): not served on Maven Central.
// Replaces com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout, which the app only names as a type
// (view.SwipeMenuBuilder looks for it among the swipe-menu row's views); no layout of the app inflates it.
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout with no swipe handling.
 */
public class EasySwipeMenuLayout extends FrameLayout {
    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
