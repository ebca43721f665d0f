// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.maps.CameraUpdateFactory: builds camera moves (target and zoom, or a box to fit with padding).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition(latLng, Projection.clampZoom(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, Projection projection) {
                return new CameraPosition(bounds.getCenter(), projection.zoomToFit(bounds, padding, current.zoom), current.tilt, current.bearing);
            }
        };
    }
}
