// Stand-in for Google Play services (play-services-maps/-location/-base): the served AARs need the Play services app, which no machine has, so the map never becomes ready.
// Replaces com.google.android.gms.location.LocationListener, the fused location callback.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
