// Stand-in for Google Play services (play-services-maps/-location/-base): the served AARs need the Play services app, which no machine has, so the map never becomes ready.
// Replaces com.google.android.gms.maps.model.BitmapDescriptor: a marker image (a drawable resource, a bitmap, or a default pin of a hue).
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
        if (bitmap == null && resourceId != 0 && res != null) bitmap = BitmapFactory.decodeResource(res, resourceId);
        return bitmap;
    }
}
