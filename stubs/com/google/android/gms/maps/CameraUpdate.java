// Stand-in for Google Play services (play-services-maps/-location/-base): the served AARs need the Play services app, which no machine has, so the map never becomes ready.
// Replaces com.google.android.gms.maps.CameraUpdate: a camera move, worked out against the map's current camera and view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, Projection projection);
}
