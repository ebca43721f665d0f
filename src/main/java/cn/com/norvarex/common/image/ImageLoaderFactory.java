/*
 * Each call returns a new GlideImageLoader built from the context.
 */
package cn.com.norvarex.common.image;

import android.content.Context;

public class ImageLoaderFactory {

    public static IImageLoader getImageLoader(Context context) {
        return new GlideImageLoader(context);
    }

}
