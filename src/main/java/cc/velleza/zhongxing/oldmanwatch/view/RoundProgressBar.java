/*
 * Holds progress clamped to 0..max, with max fixed at 100. setProgress uses postInvalidate, so it
 * can be called from a worker thread. onDraw paints a light grey ring, an orange arc over it in
 * proportion to progress, and the percentage as a whole number in the middle.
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
 * Ring progress (0..max) with the percentage in the middle.
 */
public class RoundProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setProgress(int progress) {
        // Values outside the range are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        // The radius leaves one stroke width of margin, so the ring stays inside the view.
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(220, 220, 220));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.rgb(255, 140, 0));
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at -90 degrees, which is twelve o'clock, and runs clockwise; progress 25
        // sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(r / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // With max at 100 the text equals progress, e.g. "42%". Moving the baseline down by r/6
        // puts the digits roughly on the centre.
        canvas.drawText(100 * progress / max + "%", cx, cy + r / 6, paint);
    }
}
