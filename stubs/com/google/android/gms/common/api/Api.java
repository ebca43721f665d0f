// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.common.api.Api: names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
