/*
 * Static helpers that reset views; showPlants uses resetElevation to drop the results container
 * back to 0, undoing the raise from showNoResults.
 */
package com.brinebex.gardroid.search.query;

import android.view.ViewGroup;
import android.widget.Toolbar;

public abstract class ViewResetUtils {

    public static void resetElevation(ViewGroup resultsContainer) {
        resultsContainer.setElevation(0);
    }

    public static void clearMenuItemClickListener(Toolbar searchToolbar) {
        searchToolbar.setOnMenuItemClickListener(null);
    }

    public static void clearNavigationClickListener(Toolbar searchToolbar) {
        searchToolbar.setNavigationOnClickListener(null);
    }
}
