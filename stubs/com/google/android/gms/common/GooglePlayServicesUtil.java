// Stand-in for Google Play services (play-services-maps/-location/-base): served on Maven Central, but its map client needs
// the Play services app, which no machine has, so the real map never becomes ready. Not used: the served play-services AARs.
// Replaces com.google.android.gms.common.GooglePlayServicesUtil: the stand-in services are always available, so no error dialog is shown.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /**
     * Always SUCCESS here, unlike the library, which checks the installed Play services app.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode) {
        return false;
    }
}
