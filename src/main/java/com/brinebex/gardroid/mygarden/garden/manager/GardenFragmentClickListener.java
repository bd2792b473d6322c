/*
 * Routes a view click to one of six GardenFragment handlers, passing the fragment and the clicked
 * view to it unchanged. The kind value fixed at construction picks the handler, so a single class
 * can serve every click target on the screen.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import android.view.View;

// Dispatches the click listener lambdas of GardenFragment by id.
public final class GardenFragmentClickListener implements View.OnClickListener {
    /**
     * Fixed for the life of the listener. Values 0 to 4 each select a named handler, and every
     * other value, negatives included, reaches onUndoFillClick.
     */
    public final int kind;
    public final GardenFragment fragment;

    public GardenFragmentClickListener(GardenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                GardenFragment.onDoneSnackbarClick(this.fragment, view);
                return;
            case 1:
                GardenFragment.onCreateFabClick(this.fragment, view);
                return;
            case 2:
                GardenFragment.onCreateBedFabClick(this.fragment, view);
                return;
            case 3:
                GardenFragment.onBedPickerFabClick(this.fragment, view);
                return;
            case 4:
                GardenFragment.onOverviewHelpClick(this.fragment, view);
                return;
            default:
                GardenFragment.onUndoFillClick(this.fragment, view);
                return;
        }
    }
}
