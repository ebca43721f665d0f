// Stand-in for Google Play services (play-services-maps/-location/-base): the served AARs need the Play services app, which no machine has, so the map never becomes ready.
// Replaces com.google.android.gms.common.api.Api: names an API a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
