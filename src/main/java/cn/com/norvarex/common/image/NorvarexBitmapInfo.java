/*
 * Carries a bitmap together with a width and height that the caller supplies; listeners receive it
 * through loadSuccess. The sizes are stored as given and are not read from the bitmap.
 */
package cn.com.norvarex.common.image;

import android.graphics.Bitmap;

public class NorvarexBitmapInfo {

    private int mBitmapWidth;
    private int mBitmapHeight;
    private Bitmap mBitmap;

    public NorvarexBitmapInfo(int width, int height, Bitmap bitmap) {
        mBitmapWidth = width;
        mBitmapHeight = height;
        mBitmap = bitmap;
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

}
