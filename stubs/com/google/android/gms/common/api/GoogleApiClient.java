// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.common.api.GoogleApiClient: the builder the code calls (nothing connects: the code never calls connect).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api<?> api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Never throws here; the library's build rejects a builder with no API added.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
