// Stand-in for Google Play services (play-services-maps/-location/-base): the served AARs need the Play services app, which no machine has, so the map never becomes ready.
// Replaces com.google.android.gms.location.LocationServices (only its API token is used).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");

    private LocationServices() {
    }
}
