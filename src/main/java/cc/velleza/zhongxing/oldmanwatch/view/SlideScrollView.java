package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that hands every touch event to a listener first (so that slide rows inside can
 * follow the finger) and finds the row under a screen point.
 */
public class SlideScrollView extends ScrollView {

    public interface OnChildViewTouchListener {
        void onChildViewTouchEvent(MotionEvent event);
    }

    private OnChildViewTouchListener onChildViewTouchListener;

    public SlideScrollView(Context context) {
        super(context);
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChildViewTouchListener(OnChildViewTouchListener listener) {
        this.onChildViewTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onChildViewTouchListener != null) {
            onChildViewTouchListener.onChildViewTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The view under the screen point (rawX, rawY) at the given depth below parent (1 = a direct
     * child of parent), or null.
     */
    public View pointToView(int rawX, int rawY, ViewGroup parent, int depth) {
        Rect r = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            child.getGlobalVisibleRect(r);
            if (r.contains(rawX, rawY)) {
                if (depth <= 1 || !(child instanceof ViewGroup)) {
                    return child;
                }
                return pointToView(rawX, rawY, (ViewGroup) child, depth - 1);
            }
        }
        return null;
    }
}
