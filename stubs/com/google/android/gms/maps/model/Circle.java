// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.model.Circle: a circle kept by the stand-in map.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Circle {
    private final Consumer<Circle> onRemove;
    private final LatLng center;
    private final double radius;
    private final float strokeWidth;
    private final int strokeColor, fillColor;

    public Circle(CircleOptions o, Consumer<Circle> onRemove) {
        if (o.center == null) throw new IllegalArgumentException("no center is set");
        center = o.center;
        radius = o.radius;
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
        this.onRemove = onRemove;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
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
