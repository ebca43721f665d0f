/*
 * Measures and places children left to right in rows, starting a new row when the next child would
 * pass the right padding edge. horizontalSpacing goes between children in a row and
 * verticalSpacing between rows. onMeasure and onLayout apply the same wrapping rule, one counting
 * from zero and the other from the left padding, so they agree on the rows. Children marked GONE
 * take no space in either pass. When a finger lifts on the layout itself, the close listener is
 * called.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.norvarex.common.interf.OnCloseListener;

/**
 * Lays its children out in rows, wrapping to the next row when one is full. A tap on the free
 * space between the children (they take their own taps) tells the close listener.
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    private OnCloseListener onCloseListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        // Spacing changes where rows break, so both measure and layout must run again.
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child goes into a single row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0, rowHeight = 0, height = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChild takes the layout's padding out of the parent specs, so each child is
            // sized before the row check uses its width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test puts a child wider than the whole row on a row of its own, instead of
            // leaving an empty row before it. Example: maxWidth 100, spacing 10, widths 60 and 50.
            // After the first child x is 70, and 70+50 > 100, so the second child starts a new
            // row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + horizontalSpacing;
            // Subtracting the spacing leaves out the gap after the last child in the row.
            usedWidth = Math.max(usedWidth, x - horizontalSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here because the loop only adds a row when the next one
        // starts.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        // resolveSize uses the spec size under EXACTLY and caps the wanted size under AT_MOST.
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right edge is computed in the view's own coordinates, which is why r - l is used.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // This is the onMeasure rule shifted by the left padding, so the rows match the
            // measured height when the laid-out width equals the measured width.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any ACTION_UP that reaches the layout fires the listener, including one that ends a drag
        // over free space.
        if (event.getAction() == MotionEvent.ACTION_UP && onCloseListener != null) {
            onCloseListener.onClose();
        }
        // Returning true for ACTION_DOWN while a listener is set is what makes the later ACTION_UP
        // arrive here.
        return isClickable() || onCloseListener != null || super.onTouchEvent(event);
    }
}
