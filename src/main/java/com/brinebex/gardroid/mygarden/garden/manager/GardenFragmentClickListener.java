package com.brinebex.gardroid.mygarden.garden.manager;

import android.view.View;

// Dispatches the click listener lambdas of GardenFragment by id.
public final class GardenFragmentClickListener implements View.OnClickListener {
    public final /* synthetic */ int $id;
    public final /* synthetic */ GardenFragment f$0;

    /**
     * The id must match a case in onClick. Id 5 and any id not listed fall through to
     * onUndoFillClick.
     */
    public /* synthetic */ GardenFragmentClickListener(GardenFragment gardenFragment, int i) {
        this.$id = i;
        this.f$0 = gardenFragment;
    }

    @Override
    public final void onClick(View view) {
        // Every handler gets the same fragment and the clicked view.
        switch (this.$id) {
            case 0:
                GardenFragment.onDoneSnackbarClick(this.f$0, view);
                return;
            case 1:
                GardenFragment.onCreateFabClick(this.f$0, view);
                return;
            case 2:
                GardenFragment.onCreateBedFabClick(this.f$0, view);
                return;
            case 3:
                GardenFragment.onBedPickerFabClick(this.f$0, view);
                return;
            case 4:
                GardenFragment.onOverviewHelpClick(this.f$0, view);
                return;
            default:
                GardenFragment.onUndoFillClick(this.f$0, view);
                return;
        }
    }
}
