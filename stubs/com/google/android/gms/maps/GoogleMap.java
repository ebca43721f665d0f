// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.GoogleMap: keeps the markers, lines, shapes, camera and listeners the code sets;
// MapView draws them. Camera moves apply at once; camera listeners and onFinish run on the main looper after the duration,
// and a newer move makes a pending animation call onCancel instead.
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

import java.util.ArrayList;
import java.util.List;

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
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), Projection.MIN_ZOOM, 0, 0);
    private int cameraMoves;
    OnMapClickListener onMapClickListener;
    OnMarkerClickListener onMarkerClickListener;
    InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraMoveListener onCameraMoveListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> view.overlaysChanged(), this::showInfoWindow, m -> {
            markers.remove(m);
            view.overlaysChanged();
        });
        markers.add(marker);
        view.overlaysChanged();
        return marker;
    }

    private void showInfoWindow(Marker marker) {
        for (Marker other : new ArrayList<>(markers)) if (other != marker) other.hideInfoWindow();
        view.dropInfoWindow(marker);
        view.overlaysChanged();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, p -> view.overlaysChanged(), p -> {
            polylines.remove(p);
            view.overlaysChanged();
        });
        polylines.add(polyline);
        view.overlaysChanged();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, p -> {
            polygons.remove(p);
            view.overlaysChanged();
        });
        polygons.add(polygon);
        view.overlaysChanged();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, c -> {
            circles.remove(c);
            view.overlaysChanged();
        });
        circles.add(circle);
        view.overlaysChanged();
        return circle;
    }

    public void clear() {
        for (Marker marker : markers) marker.hideInfoWindow();
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        view.overlaysChanged();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return view.projection(camera);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        moveCamera(update.apply(camera, getProjection()), Math.max(durationMs, 0), callback);
    }

    void moveCamera(CameraPosition position, int durationMs, final CancelableCallback callback) {
        camera = position;
        final int move = ++cameraMoves;
        view.overlaysChanged();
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
        }, durationMs);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }
}
