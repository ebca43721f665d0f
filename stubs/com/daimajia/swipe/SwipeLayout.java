// Stand-in for AndroidSwipeLayout (com.daimajia.swipe:library): not served on Maven Central.
// Replaces com.daimajia.swipe.SwipeLayout: a FrameLayout whose last child (the surface) is dragged sideways to uncover the first
// child (the bottom view, at the edge its layout_gravity names, right by default). LayDown keeps the bottom view still, PullOut
// moves it with the surface. Released past half the bottom view's width it opens, else it closes; listeners hear each step,
// and a double tap reports whether it hit the surface.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode {
        LayDown, PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final GestureDetector gestures;
    private ShowMode showMode = ShowMode.PullOut;
    private DoubleClickListener doubleClickListener;
    private int offset;
    private float downX, lastX;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    View surface = getSurfaceView();
                    boolean onSurface = surface != null && e.getX() >= surface.getLeft() + surface.getTranslationX()
                            && e.getX() < surface.getRight() + surface.getTranslationX();
                    doubleClickListener.onDoubleClick(SwipeLayout.this, onSurface);
                }
                return true;
            }
        });
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        apply(offset);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int dragDistance() {
        View bottom = getBottomView();
        if (bottom == null) return 0;
        int gravity = ((LayoutParams) bottom.getLayoutParams()).gravity;
        // Only the left and right edges are handled here; the library can also drag from the top
        // and bottom edges.
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT ? bottom.getWidth() : -bottom.getWidth();
    }

    public void open() {
        // This stub moves straight to the end position and fires the start and finish callbacks
        // back to back, while the library's open() and close() animate by default.
        settle(dragDistance());
    }

    public void close() {
        settle(0);
    }

    private void settle(int target) {
        if (target == offset) return;
        for (SwipeListener l : listeners) {
            if (target != 0) l.onStartOpen(this);
            else l.onStartClose(this);
        }
        apply(target);
        for (SwipeListener l : listeners) {
            if (target != 0) l.onOpen(this);
            else l.onClose(this);
        }
    }

    private void apply(int newOffset) {
        offset = newOffset;
        View surface = getSurfaceView(), bottom = getBottomView();
        if (surface != null) surface.setTranslationX(offset);
        if (bottom != null) bottom.setTranslationX(showMode == ShowMode.PullOut ? offset - dragDistance() : 0);
        for (SwipeListener l : listeners) l.onUpdate(this, offset, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (offset != 0) offset = dragDistance();
        apply(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && dragDistance() != 0 && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    for (SwipeListener l : listeners) {
                        if (offset == 0) l.onStartOpen(this);
                        else l.onStartClose(this);
                    }
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        int distance = dragDistance();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int next = offset + (int) (ev.getX() - lastX);
                apply(distance < 0 ? Math.max(distance, Math.min(0, next)) : Math.min(distance, Math.max(0, next)));
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Both velocities are fixed at 0 here; the library passes the measured release
                // velocity.
                for (SwipeListener l : listeners) l.onHandRelease(this, 0, 0);
                boolean open = distance != 0 && Math.abs(offset) > Math.abs(distance) / 2;
                int target = open ? distance : 0;
                // Snaps immediately to the target; the library slides the surface there with an
                // animation.
                apply(target);
                for (SwipeListener l : listeners) {
                    if (open) l.onOpen(this);
                    else l.onClose(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
