/*
 * Fills the view with a linear gradient through the given colours, spaced evenly, and clips it to
 * a rounded rectangle only when exactly eight radii are set. Each setter stores the value by
 * reference and calls invalidate, so the next onDraw builds a new shader from the current size.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

/**
 * A linear gradient between two colours, from a start to an end point given as fractions of the
 * view's size, clipped to rounded corners (radii as in Path.addRoundRect).
 */
public class LinearGradientView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mBorderRadii;
    /**
     * The default start and end run left to right across the full width, so with no positions set
     * the gradient is horizontal.
     */
    private float[] mStartPosition = {0f, 0f};
    private float[] mEndPosition = {1f, 0f};
    /**
     * With no colours set, onDraw paints nothing.
     */
    private int[] mColors;

    public LinearGradientView(Context context) {
        super(context);
    }

    public void setBorderRadii(float[] borderRadii) {
        this.mBorderRadii = borderRadii;
        invalidate();
    }

    public void setStartPosition(float[] startPosition) {
        this.mStartPosition = startPosition;
        invalidate();
    }

    public void setEndPosition(float[] endPosition) {
        this.mEndPosition = endPosition;
        invalidate();
    }

    public void setColors(int[] colors) {
        this.mColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // LinearGradient needs at least two colours, so one colour, or none, leaves the view blank
        // instead of failing.
        if (mColors == null || mColors.length < 2) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Fractions are scaled by the current size. For a 200×100 view, start {0,0} and end
        // {1,0.5} run from (0,0) to (200,50). The null positions spread the colours evenly, and
        // CLAMP repeats the end colours beyond the two points.
        mPaint.setShader(new LinearGradient(mStartPosition[0] * width, mStartPosition[1] * height,
                mEndPosition[0] * width, mEndPosition[1] * height, mColors, null, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, width, height);
        // Path.addRoundRect needs eight values, an x and y radius for each corner; any other
        // length falls back to a square-cornered fill.
        if (mBorderRadii != null && mBorderRadii.length == 8) {
            Path path = new Path();
            path.addRoundRect(rect, mBorderRadii, Path.Direction.CW);
            canvas.drawPath(path, mPaint);
        } else {
            canvas.drawRect(rect, mPaint);
        }
    }
}
