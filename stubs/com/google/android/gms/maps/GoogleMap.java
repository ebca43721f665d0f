// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.GoogleMap: a plain map (nothing is drawn) that keeps its camera. Camera moves apply at
// once; the camera listeners and onFinish run on the main looper after the duration, and a newer move makes a pending one onCancel.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Unlike the real map, the add methods ignore their options, clear removes nothing, and click,
 * marker and info window listeners are dropped, so they never fire.
 */
public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2.0f);
    private int cameraMoves;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline();
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon();
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle();
    }

    public void clear() {
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return new UiSettings();
    }

    public void animateCamera(CameraUpdate update) {
        // This overload waits 0 ms, where the real map animates for its own default time.
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // The real map moves gradually and calls onCameraMove many times, but this stub calls it
        // at most once per move.
        camera = update.apply(camera);
        final int move = ++cameraMoves;
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (move != cameraMoves) {
                    if (callback != null) callback.onCancel();
                    return;
                }
                if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
                if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
                if (callback != null) callback.onFinish();
            }
        }, Math.max(durationMs, 0));
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }
}
