// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.model.Polyline: a line kept by the stand-in map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final Consumer<Polyline> onChange, onRemove;
    private List<LatLng> points;
    private final float width;
    private final int color;
    private boolean visible;

    public Polyline(PolylineOptions o, Consumer<Polyline> onChange, Consumer<Polyline> onRemove) {
        points = new ArrayList<>(o.points);
        width = o.width;
        color = o.color;
        visible = o.visible;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        onChange.accept(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.accept(this);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        onRemove.accept(this);
    }
}
