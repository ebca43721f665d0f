package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The ball the anchor drags out of the tool grid to place a tag: it follows the finger with a
 * stretched "goo" line back to where it started. Released far enough away it disappears there
 * (the tag is placed at getLocation()); released near its start it resets.
 */
public class GooView extends View {

    public interface OnDisappearListener {
        void onDisappear(PointF pointF);

        void onReset(boolean isOutOfRange);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float range;
    private final PointF start = new PointF();
    private final PointF raw = new PointF();
    private int statusBarHeight;
    private OnDisappearListener listener;

    public GooView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The ball radius is 12dp. range, 60dp, is the drag distance beyond which a release makes
        // the ball disappear.
        radius = 12 * density;
        range = 60 * density;
        paint.setColor(Color.parseColor("#F05A25"));
        // The stroke is half the radius, so the goo line is thinner than the ball.
        paint.setStrokeWidth(radius / 2);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public void setOnDisappearListener(OnDisappearListener listener) {
        this.listener = listener;
    }

    /**
     * Places the ball at a screen position (raw touch coordinates).
     */
    public void initCenter(float rawX, float rawY) {
        start.set(rawX, rawY);
        raw.set(rawX, rawY);
        invalidate();
    }

    /**
     * The ball's centre in this view's coordinates.
     */
    public PointF getLocation() {
        return toLocal(raw);
    }

    private PointF toLocal(PointF p) {
        int[] location = new int[2];
        // getLocationOnScreen needs a window. When detached, the view is taken to sit at the
        // screen's left edge just under the status bar.
        if (isAttachedToWindow()) {
            getLocationOnScreen(location);
        } else {
            location[1] = statusBarHeight;
        }
        return new PointF(p.x - location[0], p.y - location[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                raw.set(event.getRawX(), event.getRawY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                raw.set(event.getRawX(), event.getRawY());
                // Distance is measured in screen pixels from the start point; exactly range still
                // counts as near.
                boolean out = Math.hypot(raw.x - start.x, raw.y - start.y) > range;
                if (listener != null) {
                    if (out) {
                        // The reported point is in this view's coordinates.
                        listener.onDisappear(getLocation());
                    } else {
                        listener.onReset(false);
                    }
                }
                return true;
            default:
                // Returning true for down as well keeps the move and up events coming.
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PointF s = toLocal(start);
        PointF c = toLocal(raw);
        // The line and the small start circle are drawn only within range, so the goo breaks once
        // a release would make the ball disappear.
        if (Math.hypot(c.x - s.x, c.y - s.y) <= range) {
            canvas.drawLine(s.x, s.y, c.x, c.y, paint);
            canvas.drawCircle(s.x, s.y, radius / 2, paint);
        }
        canvas.drawCircle(c.x, c.y, radius, paint);
    }
}
