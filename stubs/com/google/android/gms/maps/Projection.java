// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.Projection: Web Mercator from LatLng to view pixels for the camera and view size it was taken at.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;
    private final double world;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.world = 256 * density * Math.pow(2, camera.zoom);
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public Point toScreenLocation(LatLng location) {
        double x = (location.longitude - camera.target.longitude) / 360.0 * world + width / 2.0;
        double y = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * world + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
