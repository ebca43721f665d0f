// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.model.Circle: a circle on the plain stand-in map (nothing is drawn).
package com.google.android.gms.maps.model;

public final class Circle {
    public void remove() {
    }
}
