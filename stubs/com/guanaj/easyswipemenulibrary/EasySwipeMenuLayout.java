// Stand-in for EasySwipeMenuLayout (com.github.anzaizai:EasySwipeMenuLayout, JitPack only): not served on Maven Central.
// Replaces com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout: a row whose content is the first MATCH_PARENT-wide child;
// children before it are left menus and children after it right menus, laid out beside the content and shown by a
// horizontal drag (released past half a menu's width it stays open, else it closes).
package com.guanaj.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class EasySwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private int leftWidth, rightWidth;
    private float downX, lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int contentIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getLayoutParams().width == LayoutParams.MATCH_PARENT) return i;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = 0;
        if (getChildCount() == 0) {
            setMeasuredDimension(width, getDefaultSize(0, heightMeasureSpec));
            return;
        }
        View content = getChildAt(contentIndex());
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
        height = content.getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content || child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width),
                    lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                            : getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int ci = contentIndex();
        if (getChildCount() == 0) return;
        View content = getChildAt(ci);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        int x = 0;
        for (int i = ci - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            x -= child.getMeasuredWidth();
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        leftWidth = -x;
        x = content.getMeasuredWidth();
        for (int i = ci + 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        rightWidth = x - content.getMeasuredWidth();
        scrollTo(Math.max(-leftWidth, Math.min(rightWidth, getScrollX())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo(Math.max(-leftWidth, Math.min(rightWidth, (int) (getScrollX() + lastX - ev.getX()))), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int sx = getScrollX();
                scrollTo(sx > 0 && sx > rightWidth / 2 ? rightWidth : sx < 0 && -sx > leftWidth / 2 ? -leftWidth : 0, 0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
