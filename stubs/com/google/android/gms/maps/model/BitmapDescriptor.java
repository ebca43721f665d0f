// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.model.BitmapDescriptor: a marker image (a drawable resource, a bitmap, or a default pin of a hue).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    final int resourceId;
    final float hue;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, float hue, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.hue = hue;
        this.bitmap = bitmap;
    }

    public float getHue() {
        return hue;
    }

    public Bitmap getBitmap(Resources res) {
        if (bitmap == null && resourceId != 0 && res != null) {
            bitmap = BitmapFactory.decodeResource(res, resourceId);
            if (bitmap == null) {
                Drawable drawable = res.getDrawable(resourceId, null);
                int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
            }
        }
        return bitmap;
    }
}
