// Stand-in for WheelPicker (com.aigestudio.wheelpicker:WheelPicker): not served on Maven Central.
// Replaces com.aigestudio.wheelpicker.WheelPicker: a vertical wheel of items drawn as text around the selected one. It keeps
// its data, selection, colours and number of visible items; a drag moves the selection by whole items and then reports it to
// onItemSelected (setting the position from code does not). Cyclic wheels wrap around; curved only changes how outer items fade.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int currentPosition;
    private int maximumWidthTextPosition = -1, visibleItemCount = 7;
    private int itemTextColor = Color.GRAY, selectedItemTextColor = Color.BLACK;
    private boolean cyclic, curved;
    private float downY, scrollOffset;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        currentPosition = clamp(currentPosition);
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        currentPosition = clamp(position);
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return clamp(currentPosition);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setMaximumWidthTextPosition(int position) {
        maximumWidthTextPosition = position;
        requestLayout();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int clamp(int position) {
        return data.isEmpty() ? 0 : Math.max(0, Math.min(data.size() - 1, position));
    }

    private float itemHeight() {
        return Math.max(paint.getFontSpacing(), paint.getTextSize()) * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        if (maximumWidthTextPosition >= 0 && maximumWidthTextPosition < data.size()) {
            textWidth = paint.measureText(String.valueOf(data.get(maximumWidthTextPosition)));
        } else {
            for (Object item : data) textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        int w = (int) textWidth + getPaddingLeft() + getPaddingRight();
        int h = (int) (itemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) return;
        float itemHeight = itemHeight(), centerY = getHeight() / 2f, x = getWidth() / 2f;
        int shift = Math.round(scrollOffset / itemHeight);
        for (int i = -visibleItemCount / 2 - 1; i <= visibleItemCount / 2 + 1; i++) {
            int position = currentPosition - shift + i;
            if (cyclic) position = ((position % data.size()) + data.size()) % data.size();
            else if (position < 0 || position >= data.size()) continue;
            float y = centerY + (i * itemHeight) + (scrollOffset - shift * itemHeight);
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * Math.max(1f, visibleItemCount / 2f)));
            paint.setColor(i == 0 && scrollOffset == 0 ? selectedItemTextColor : itemTextColor);
            // Curved only squares the fade distance here, whereas the library's curved mode also
            // bends the outer items with a 3D camera rotation.
            paint.setAlpha((int) (255 * (1 - (curved ? distance * distance : distance) * 0.7f)));
            canvas.drawText(String.valueOf(data.get(position)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps at once to the nearest whole item in this stub; the library
                // instead flings and scrolls with a Scroller, and reports the selection only after
                // that scroll stops.
                int shift = Math.round(scrollOffset / itemHeight());
                scrollOffset = 0;
                if (shift != 0 && !data.isEmpty()) {
                    int position = currentPosition - shift;
                    position = cyclic ? ((position % data.size()) + data.size()) % data.size() : clamp(position);
                    if (position != currentPosition) {
                        currentPosition = position;
                        if (listener != null) listener.onItemSelected(this, data.get(position), position);
                    }
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
