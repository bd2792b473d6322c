/*
 * Sends two kinds of Firebase Analytics events, a custom-plant creation and a search, each
 * carrying one string parameter in a new Bundle; both methods log only when isProductionVersion
 * allows it.
 */
package com.brinebex.gardroid.utils.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsLogger {

    /**
     * Uses the literal event name Custom_plant_created, with the plant name under the standard
     * item-name parameter.
     */
    public static void logCreatePlantEvent(String itemName, Context context) {
        if (isProductionVersion()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent("Custom_plant_created", bundle);
        }
    }

    public static void logSearchEvent(String searchTerm, Context context) {
        if (isProductionVersion()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, searchTerm);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
        }
    }

    /**
     * Returns the constant true, so both logging methods send every event.
     */
    private static boolean isProductionVersion() {
        return true;
    }
}
