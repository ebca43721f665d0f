/*
 * Draws a grey quarter-circle arc that moves on 10 degrees per frame. Each onDraw schedules the
 * next redraw 30 ms later while the view is visible, so the wheel keeps turning by redrawing
 * itself.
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
 * Spinning arc shown while something loads.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle = 0;

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by that width; a 100 px
        // square view gets a 10 px stroke on the oval from 10 to 90.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, angle, 90, false, paint);
        // Wraps at 360, so the start angle stays in 0..350.
        angle = (angle + 10) % 360;
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(30);
        }
    }
}
