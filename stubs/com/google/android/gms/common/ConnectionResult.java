// Stand-in for Google Play services (play-services-maps/-location/-base): the served AARs need the Play services app, which no machine has, so the map never becomes ready.
// Replaces com.google.android.gms.common.ConnectionResult: the result codes (the stand-in always reports SUCCESS).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
