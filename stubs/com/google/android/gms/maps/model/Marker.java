// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.model.Marker: a marker kept by the stand-in map (the members the code calls, plus the getters the map draws with).
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final Consumer<Marker> onChange, onShowInfoWindow, onRemove;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private final float anchorU, anchorV, alpha;
    private float rotation;
    private boolean flat, infoWindowShown;

    public Marker(MarkerOptions o, Consumer<Marker> onChange, Consumer<Marker> onShowInfoWindow, Consumer<Marker> onRemove) {
        if (o.position == null) throw new IllegalArgumentException("no position is set");
        position = o.position;
        title = o.title;
        icon = o.icon != null ? o.icon : BitmapDescriptorFactory.defaultMarker();
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        alpha = o.alpha;
        this.onChange = onChange;
        this.onShowInfoWindow = onShowInfoWindow;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
        onChange.accept(this);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.accept(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        onChange.accept(this);
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        onChange.accept(this);
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
        onChange.accept(this);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onShowInfoWindow.accept(this);
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) return;
        infoWindowShown = false;
        onChange.accept(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        onRemove.accept(this);
    }
}
