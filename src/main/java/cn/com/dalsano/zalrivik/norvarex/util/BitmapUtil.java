/*
 * Loads drawables from app resources. A drawable can be named by a string, which
 * NorvarexResourceUtil.getDrawableOrmipmapId resolves to an id, or given directly as a resource
 * id.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;

/**
 * des:bitmap转换
 */

public class BitmapUtil {

    /**
     * Casts the result to BitmapDrawable, so the named resource must be a bitmap image. A shape or
     * vector resource makes this throw ClassCastException.
     */
    public static BitmapDrawable getImg(Context context, String iconName) {
        return (BitmapDrawable) context.getResources()
                .getDrawable(NorvarexResourceUtil.getDrawableOrmipmapId(context, iconName));
    }

    public static Drawable getDrawable(Context context, String iconName) {
        return context.getResources()
                .getDrawable(NorvarexResourceUtil.getDrawableOrmipmapId(context, iconName));
    }

    public static Drawable getDrawable(Context context, int drawable) {
        return context.getResources()
                .getDrawable(drawable);
    }

    /**
     * Goes through getImg, so the same bitmap-only rule applies here.
     */
    public static Bitmap getBitmap(Context context, String iconName) {
        return getImg(context, iconName).getBitmap();
    }
}
