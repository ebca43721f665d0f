// Stand-in for xUtils 2 (com.lidroid.xutils, shipped only as a jar): not served on Maven Central.
// Replaces com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack: puts the loaded bitmap into the ImageView; a failure
// changes nothing (the app's subclass handles it).
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {
    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        ((ImageView) container).setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(T container, String uri, Drawable drawable) {
    }
}
