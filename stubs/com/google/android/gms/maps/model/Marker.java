// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.model.Marker: a marker on the plain stand-in map (nothing is drawn); it keeps whether its
// info window is open.
package com.google.android.gms.maps.model;

public final class Marker {
    private boolean infoWindowShown;

    public void setPosition(LatLng position) {
    }

    public void setTitle(String title) {
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void setRotation(float rotation) {
    }

    public void setFlat(boolean flat) {
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
    }
}
