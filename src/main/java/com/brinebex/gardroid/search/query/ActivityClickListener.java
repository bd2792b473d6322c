/*
 * Forwards a view click to one of three QueryMaterialActivity handlers, chosen by the type fixed
 * at construction: 0 for the search back button, 1 for the scrim, and any other value for the
 * no-results panel.
 */
package com.brinebex.gardroid.search.query;

import android.view.View;

// Routes clicks to the activity according to the listener type
public final class ActivityClickListener implements View.OnClickListener {
    public final int type;
    public final QueryMaterialActivity activity;

    public ActivityClickListener(QueryMaterialActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                QueryMaterialActivity.onSearchBackClick(activity, view);
                return;
            case 1:
                QueryMaterialActivity.onScrimClick(activity, view);
                return;
            default:
                QueryMaterialActivity.refocusSearch(activity, view);
                return;
        }
    }
}
