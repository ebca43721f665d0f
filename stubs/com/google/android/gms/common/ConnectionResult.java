// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.common.ConnectionResult: the result codes (the stand-in always reports SUCCESS).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
