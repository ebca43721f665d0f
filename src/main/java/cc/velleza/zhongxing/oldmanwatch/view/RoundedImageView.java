/*
 * Each onDraw builds a path over the whole view: an oval while cornerRadius is negative (it starts
 * at -1), otherwise a rounded rectangle. It clips the canvas to that path while ImageView draws
 * the image, then restores the canvas and strokes the same path when a border width is set.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView clipped to rounded corners (an oval until a corner radius is set), with an optional
 * border.
 */
public class RoundedImageView extends AppCompatImageView {

    private float cornerRadius = -1;
    private float borderWidth = 0;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        this.borderWidth = width;
        // The paint's width must follow the field, since onDraw strokes with the paint but tests
        // the field.
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        if (cornerRadius < 0) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring limits the clip to the image, so the border is drawn unclipped. The
        // stroke is centred on the path at the view's edge, so only its inner half shows.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            canvas.drawPath(path, borderPaint);
        }
    }
}
