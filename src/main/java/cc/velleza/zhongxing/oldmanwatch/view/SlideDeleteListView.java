/*
 * On each ACTION_DOWN the list finds the row under the finger and keeps it if it is a SlideView.
 * Every event of that gesture goes first to the row's onRequireTouchEvent, and the list only
 * scrolls or clicks when the row does not claim the event. A receiver, registered while the list
 * is attached to a window, shrinks the visible SlideView rows when the broadcast arrives.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cc.velleza.zhongxing.oldmanwatch.utils.Utils;

/**
 * ListView whose rows are SlideViews: a horizontal swipe on a row uncovers its delete area. Open
 * rows close when the drawer closes (broadcast Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW).
 */
public class SlideDeleteListView extends ListView {

    private SlideView focused;

    private final BroadcastReceiver shrinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only rows currently laid out as child views are reset.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof SlideView) {
                    ((SlideView) child).shrink();
                }
            }
        }
    };

    public SlideDeleteListView(Context context) {
        super(context);
    }

    public SlideDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(Utils.BROCAST_ACTION_FOR_SLIDEDELETELISTVIEW);
        // Android 13 (API 33) adds the exported flag; RECEIVER_NOT_EXPORTED takes only broadcasts
        // sent from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            getContext().registerReceiver(shrinkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(shrinkReceiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with the registration in onAttachedToWindow.
        getContext().unregisterReceiver(shrinkReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // pointToPosition gives an adapter position. Subtracting the first visible position
            // turns it into a child index: position 12 with first visible 10 is child 2.
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            // Set to null when the touch starts outside a SlideView row, so the row from the
            // previous gesture gets no more events.
            focused = child instanceof SlideView ? (SlideView) child : null;
        }
        // When the row claims the event, super.onTouchEvent is skipped, so the list neither
        // scrolls nor clicks during a slide.
        if (focused != null && focused.onRequireTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
