// Stand-in for Google Play services' availability check (com.google.android.gms.common) in this
// project: the real class needs the Play services app and its signed package, which Robolectric's
// device does not have, and the stand-ins here take the place of the services it would guard.
// play-services-base, which holds the real class, is left out of the build.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The stand-in services are always there. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Without a Play services app there is nothing the user could install or update. */
    public final boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /**
     * requestCode is ignored, and the dialog has no button, unlike Play services' error dialog,
     * which offers to install or update.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .create();
    }
}
