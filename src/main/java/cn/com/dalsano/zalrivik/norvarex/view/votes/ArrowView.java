/*
 * Draws two stroked lines meeting at the middle of one edge. The direction given at construction
 * picks the edge, and any value other than 0, 1 or 2 draws the right arrow. The stroke is 2 dp
 * wide and white unless setLineColor changes it.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A chevron arrow that pages a list: direction 0 up, 1 down, 2 left, 3 right.
 */
public class ArrowView extends View {

    private final int direction;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArrowView(Context context, int direction) {
        super(context);
        this.direction = direction;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = paint.getStrokeWidth();
        // Inset by one stroke width so the round caps stay inside the view: a 20 by 20 px view at
        // density 2 has s 4, so l and t are 4, r and b 16, cx 10, and the up arrow runs (4,16) to
        // (10,4) to (16,16).
        float l = s, t = s, r = getWidth() - s, b = getHeight() - s;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        switch (direction) {
            case 0:
                canvas.drawLine(l, b, cx, t, paint);
                canvas.drawLine(cx, t, r, b, paint);
                break;
            case 1:
                canvas.drawLine(l, t, cx, b, paint);
                canvas.drawLine(cx, b, r, t, paint);
                break;
            case 2:
                canvas.drawLine(r, t, l, cy, paint);
                canvas.drawLine(l, cy, r, b, paint);
                break;
            default:
                canvas.drawLine(l, t, r, cy, paint);
                canvas.drawLine(r, cy, l, b, paint);
                break;
        }
    }
}
