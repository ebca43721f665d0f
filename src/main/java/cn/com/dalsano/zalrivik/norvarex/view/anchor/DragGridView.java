/*
 * A GridView that forwards valid long presses to a listener set through
 * setOnItemLongPressedListener, and reports every finger lift to a TouchActionUpListener. On each
 * touch down over an item, it installs a new GooViewListener as that item view's own touch
 * listener.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.norvarex.common.utils.NorvarexLog;

public class DragGridView extends GridView {
    private Context context;
    private OnItemLongClickListener onItemLongClickListener;
    private TouchActionUpListener touchActionUpListener;

    public DragGridView(Context context) {
        super(context);
        this.context = context;

        // An internal listener wraps the external one and returns true whenever the position is
        // valid, so the long press is consumed even when no external listener is set.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == AdapterView.INVALID_POSITION) {
                    return false;
                }
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(parent, view, position, id);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // pointToPosition expects coordinates local to the view, so getX and getY are used
                // rather than the raw screen values.
                int position = pointToPosition(x, y);
                if (position != AdapterView.INVALID_POSITION) {
                    // Child views exist only for visible cells, so the child index is the position
                    // minus the first visible position; for example, position 8 with first visible
                    // 6 gives child 2. The cast requires the adapter to supply GridItemView views,
                    // as AnchorGridAdapter does.
                    GridItemView gridItemView = (GridItemView) getChildAt(position - getFirstVisiblePosition());
                    gridItemView.setOnTouchListener(new GooViewListener(getContext(), gridItemView));
                } else {
                    NorvarexLog.e("INVALID_POSITION" + "INVALID_POSITION");
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (touchActionUpListener != null) {
                    touchActionUpListener.actionUp();
                }
            }
            break;
        }
        // Every event still goes to GridView, so scrolling, clicks and long presses keep working.
        return super.onTouchEvent(ev);
    }

    protected void setTouchActionUpListener(TouchActionUpListener touchActionUpListener) {
        this.touchActionUpListener = touchActionUpListener;
    }

    protected void setOnItemLongPressedListener(OnItemLongClickListener longPressedListener) {
        this.onItemLongClickListener = longPressedListener;
    }

    protected interface TouchActionUpListener {
        void actionUp();
    }
}
