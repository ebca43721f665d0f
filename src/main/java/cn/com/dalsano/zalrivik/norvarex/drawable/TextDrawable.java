/*
 * Draws a filled shape with centred white text. Builder picks a RectShape or an OvalShape, and the
 * constructor sets the fill colour on the ShapeDrawable's own paint. draw lets the superclass fill
 * the shape first, then sizes and places the text from the current bounds, so it scales with
 * whatever bounds the host sets.
 */
package cn.com.dalsano.zalrivik.norvarex.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled rectangle or circle with a centred text (count-downs, markers).
 */
public class TextDrawable extends ShapeDrawable {

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(Shape shape, String text, int color) {
        super(shape);
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Null or empty text draws only the filled shape.
        if (text == null || text.isEmpty()) {
            return;
        }
        Rect r = getBounds();
        // Text size is half the shorter side, so 80x40 bounds give a size of 20.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline down to
        // centre the glyphs vertically. For example, ascent -18 and descent 5 put the baseline at
        // centerY + 6.5.
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    public static class Builder {

        public TextDrawable buildRect(String text, int color) {
            return new TextDrawable(new RectShape(), text, color);
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(new OvalShape(), text, color);
        }
    }
}
