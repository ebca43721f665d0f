/*
 * Draws a pill-shaped on/off switch and keeps its boolean state. A click flips the state through
 * setSwitchStatus, which redraws, and only then calls the listener, so the listener receives the
 * new value. Calling setSwitchStatus directly redraws without telling the listener. onDraw reads
 * the state to pick the track colour and which end the knob sits at.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a tap flips it and tells the listener; setSwitchStatus sets it without telling.
 */
public class SwitchView extends View {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(View view, boolean status);
    }

    private boolean status = false;
    private OnSwitchChangeListener onSwitchChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        super(context);
        init();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip happens before the callback, so an off-to-on tap reports true; a null
                // listener just skips the callback.
                setSwitchStatus(!status);
                if (onSwitchChangeListener != null) {
                    onSwitchChangeListener.onSwitchChanged(SwitchView.this, status);
                }
            }
        });
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.onSwitchChangeListener = listener;
    }

    public boolean getSwitchStatus() {
        return status;
    }

    public void setSwitchStatus(boolean status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The radius is half the height, so both track ends are semicircles; a 100x40 view gives r
        // = 20.
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(status ? Color.rgb(76, 217, 100) : Color.rgb(210, 210, 210));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // When on, the knob centre sits r from the right edge (80 for width 100); when off, it
        // sits r from the left (20). Radius r - 2 leaves a 2px rim of track showing around the
        // knob.
        float cx = status ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, paint);
    }
}
