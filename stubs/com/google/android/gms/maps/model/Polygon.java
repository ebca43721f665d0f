// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.model.Polygon: a filled shape kept by the stand-in map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polygon {
    private final Consumer<Polygon> onRemove;
    private final List<LatLng> points;
    private final float strokeWidth;
    private final int strokeColor, fillColor;

    public Polygon(PolygonOptions o, Consumer<Polygon> onRemove) {
        points = new ArrayList<>(o.points);
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
