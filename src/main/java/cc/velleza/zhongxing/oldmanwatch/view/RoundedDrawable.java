/*
 * Paints its bitmap through a BitmapShader set on the paint, so drawing a rounded rectangle or an
 * oval over the bounds fills that shape with the bitmap's pixels. The shader has no matrix, so the
 * bitmap keeps its own size from the canvas origin. Where the bounds are larger than the bitmap,
 * CLAMP stretches the edge pixels over the rest. Alpha and colour filter go to the same paint.
 * drawableToBitmap turns a drawable back into a bitmap.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawable that paints a bitmap with rounded corners (an oval when the radius is negative).
 */
public class RoundedDrawable extends Drawable {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedDrawable(Bitmap bitmap, float cornerRadius) {
        this.bitmap = bitmap;
        this.cornerRadius = cornerRadius;
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /** The drawable as a bitmap (the bitmap itself for bitmap drawables), or null. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof RoundedDrawable) {
            // Returns the wrapped bitmap itself, so changing its pixels changes what this drawable
            // paints.
            return ((RoundedDrawable) drawable).bitmap;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size, such as a ColorDrawable, which reports -1, is
        // rendered at 1 by 1 pixel.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This sets the bounds of the caller's drawable, and they stay set after the method
        // returns.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        if (cornerRadius < 0) {
            canvas.drawOval(rect, paint);
        } else {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT, because the area outside the rounded shape stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
