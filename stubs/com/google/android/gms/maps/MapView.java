// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.MapView: a plain view (no tiles) that draws the map's shapes and markers, shows info windows
// from the InfoWindowAdapter, pans on drag, reports taps to the click listeners, and hands its GoogleMap to getMapAsync on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Marker, View> infoWindows = new HashMap<>();
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                CameraPosition c = map.getCameraPosition();
                LatLng target = projection(c).fromScreenLocation(new Point((int) (getWidth() / 2f + dx), (int) (getHeight() / 2f + dy)));
                map.moveCamera(new CameraPosition(target, c.zoom, c.tilt, c.bearing), 0, null);
                return true;
            }
        });
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    Projection projection(CameraPosition camera) {
        return new Projection(camera, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
    }

    void dropInfoWindow(Marker marker) {
        View window = infoWindows.remove(marker);
        if (window != null) removeView(window);
    }

    void overlaysChanged() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : map.markers) if (marker.isInfoWindowShown()) shown.add(marker);
        for (Marker marker : new ArrayList<>(infoWindows.keySet())) {
            if (!shown.contains(marker)) removeView(infoWindows.remove(marker));
        }
        for (Marker marker : shown) {
            if (infoWindows.containsKey(marker)) continue;
            View window = infoWindow(marker);
            if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            infoWindows.put(marker, window);
        }
        requestLayout();
        invalidate();
    }

    private View infoWindow(Marker marker) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (window == null && adapter != null) window = adapter.getInfoContents(marker);
        if (window == null) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setBackgroundColor(Color.WHITE);
            title.setPadding(16, 8, 16, 8);
            window = title;
        }
        return window;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = projection(map.getCameraPosition());
        for (Map.Entry<Marker, View> entry : infoWindows.entrySet()) {
            Point p = projection.toScreenLocation(entry.getKey().getPosition());
            View window = entry.getValue();
            int w = window.getMeasuredWidth(), h = window.getMeasuredHeight();
            int y = p.y - (int) (markerHeight(entry.getKey()) * entry.getKey().getAnchorV()) - h;
            window.layout(p.x - w / 2, y, p.x - w / 2 + w, y + h);
        }
    }

    private float markerHeight(Marker marker) {
        Bitmap bitmap = marker.getIcon().getBitmap(getResources());
        return bitmap != null ? bitmap.getHeight() : 24 * getResources().getDisplayMetrics().density;
    }

    private void tap(float x, float y) {
        Projection projection = projection(map.getCameraPosition());
        float slop = 24 * getResources().getDisplayMetrics().density;
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            if (Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop) {
                if (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), map.getCameraPosition().zoom));
                }
                return;
            }
        }
        if (map.onMapClickListener != null) map.onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffe8e4dc);
        Projection projection = projection(map.getCameraPosition());
        for (Circle circle : map.circles) {
            Point c = projection.toScreenLocation(circle.getCenter());
            float r = (float) projection.metersToPixels(circle.getRadius(), circle.getCenter().latitude);
            fill(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            stroke(circle.getStrokeColor(), circle.getStrokeWidth());
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        for (Polygon polygon : map.polygons) {
            Path path = path(projection, polygon.getPoints(), true);
            fill(polygon.getFillColor());
            canvas.drawPath(path, paint);
            stroke(polygon.getStrokeColor(), polygon.getStrokeWidth());
            canvas.drawPath(path, paint);
        }
        for (Polyline polyline : map.polylines) {
            if (!polyline.isVisible()) continue;
            stroke(polyline.getColor(), polyline.getWidth());
            canvas.drawPath(path(projection, polyline.getPoints(), false), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            Bitmap bitmap = marker.getIcon().getBitmap(getResources());
            float w = bitmap != null ? bitmap.getWidth() : markerHeight(marker) * 0.75f, h = markerHeight(marker);
            canvas.save();
            canvas.rotate(marker.getRotation(), p.x, p.y);
            canvas.translate(p.x - w * marker.getAnchorU(), p.y - h * marker.getAnchorV());
            paint.setAlpha((int) (255 * marker.getAlpha()));
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                paint.setColor(Color.HSVToColor((int) (255 * marker.getAlpha()), new float[]{marker.getIcon().getHue(), 1f, 1f}));
                canvas.drawCircle(w / 2, w / 2, w / 2, paint);
            }
            canvas.restore();
        }
        paint.setAlpha(255);
    }

    private Path path(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = projection.toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    private void fill(int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void stroke(int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }
}
