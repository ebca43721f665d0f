package zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the QR scanner: darkens everything but the square frame in the middle, where the
 * code is to be held.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame where the code is looked for, in view coordinates. */
    public Rect getFramingRect() {
        // A centred square 5/8 of the shorter side. Example: 1080 x 1920 gives size 675, left 202,
        // top 622.
        int size = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        // The same Rect is reused on every call, so a caller that keeps it sees it change on the
        // next call.
        frame.set(left, top, left + size, top + size);
        return frame;
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect f = getFramingRect();
        int w = getWidth(), h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // Black with alpha 0x60, about 38 % opaque.
        paint.setColor(0x60000000);
        // Four bands cover the area above, left of, right of and below the frame.
        canvas.drawRect(0, 0, w, f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom + 1, paint);
        canvas.drawRect(f.right + 1, f.top, w, f.bottom + 1, paint);
        canvas.drawRect(0, f.bottom + 1, w, h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(f, paint);
    }
}
