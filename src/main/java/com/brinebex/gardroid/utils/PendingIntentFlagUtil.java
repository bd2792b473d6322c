/*
 * Gives FLAG_IMMUTABLE from API 23 up, where the constant exists, and 0 below that.
 */
package com.brinebex.gardroid.utils;

import android.app.PendingIntent;
import android.os.Build;

/**
 * Android 12 wants every PendingIntent to say whether it is mutable.
 */
public class PendingIntentFlagUtil {

    public static int getImmutableFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
