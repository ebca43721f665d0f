/*
 * Holds one frame bitmap cut from the sprite sheet and wraps it in a drawable for the frame
 * animation.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 便便图片碎片
 */
public class ShitPiece {

    private Bitmap bitmap;

    protected ShitPiece() {

    }

    /**
     * @return 便便图片碎片bitmap
     */
    protected Bitmap getBitmap() {
        return bitmap;
    }

    protected void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * @return 用bitmap生成drawable
     */
    @SuppressWarnings("deprecation")
    protected Drawable getDrawable() {
        // Each call makes a new BitmapDrawable, all of them sharing this one bitmap.
        return new BitmapDrawable(null, bitmap);
    }
}
