// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.Projection: Web Mercator between LatLng and view pixels for the camera and view size it was taken at.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class Projection {
    static final float MIN_ZOOM = 2.0f, MAX_ZOOM = 21.0f;
    private final CameraPosition camera;
    private final int width, height;
    private final float tileSize;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.tileSize = 256 * density;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double mercatorX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize(float zoom) {
        return tileSize * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize(camera.zoom);
        double x = (mercatorX(location.longitude) - mercatorX(camera.target.longitude)) * world + width / 2.0;
        double y = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * world + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom);
        double mx = mercatorX(camera.target.longitude) + (point.x - width / 2.0) / world;
        double my = mercatorY(camera.target.latitude) + (point.y - height / 2.0) / world;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - my) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(lat, mx * 360.0 - 180.0);
    }

    double metersToPixels(double meters, double latitude) {
        return meters / (Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0) * worldSize(camera.zoom);
    }

    float zoomToFit(LatLngBounds bounds, int padding, float fallback) {
        int w = width - 2 * padding, h = height - 2 * padding;
        if (w <= 0 || h <= 0) return clampZoom(fallback);
        double dx = mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude);
        double dy = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zx = dx > 0 ? Math.log(w / (dx * tileSize)) / Math.log(2) : MAX_ZOOM;
        double zy = dy > 0 ? Math.log(h / (dy * tileSize)) / Math.log(2) : MAX_ZOOM;
        return clampZoom((float) Math.min(zx, zy));
    }
}
