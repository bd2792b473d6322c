/*
 * Feeds LiveData updates into GardenFragment. Each observer holds one fragment and one kind, and
 * onChanged casts the emitted value to the type its handler takes before calling it. The observed
 * LiveData must therefore emit the type that matches the kind. Otherwise the cast throws
 * ClassCastException only when a value arrives, not when the observer is registered.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import androidx.lifecycle.Observer;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.viewmodel.Event;

/**
 * Sends each LiveData change to the GardenFragment handler chosen by kind. The value must match
 * that handler's cast.
 */
public final class GardenFragmentObserver implements Observer {
    /**
     * Values 0 to 12 each pick a named handler, and 13 or any other value reaches
     * onEditBedSheetEvent.
     */
    public final int kind;
    public final GardenFragment fragment;

    public GardenFragmentObserver(GardenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Example: kind 10 expects an Integer, so an Integer LiveData emitting 2 ends in
        // onGardenModeChanged(fragment, 2). The same observer on an Event LiveData would fail at
        // the cast.
        switch (this.kind) {
            case 0:
                GardenFragment.onGardenResource(this.fragment, (Resource) value);
                return;
            case 1:
                GardenFragment.onFillBedDialogEvent(this.fragment, (Event) value);
                return;
            case 2:
                GardenFragment.onUndoFillSnackbarEvent(this.fragment, (Event) value);
                return;
            case 3:
                GardenFragment.onUndoRemoveBedEvent(this.fragment, (Event) value);
                return;
            case 4:
                GardenFragment.onConfirmBedRemovalEvent(this.fragment, (Event) value);
                return;
            case 5:
                GardenFragment.handleRefreshEvent(this.fragment, (Event) value);
                return;
            case 6:
                // Casting a null value to Boolean, Integer or Event succeeds, so a null emission
                // reaches the handler as null.
                GardenFragment.onFabVisibilityChanged(this.fragment, (Boolean) value);
                return;
            case 7:
                GardenFragment.onOpenMyPlantEvent(this.fragment, (Event) value);
                return;
            case 8:
                GardenFragment.onOpenBedEvent(this.fragment, (Event) value);
                return;
            case 9:
                GardenFragment.onMessageEvent(this.fragment, (Event) value);
                return;
            case 10:
                GardenFragment.onGardenModeChanged(this.fragment, (Integer) value);
                return;
            case 11:
                GardenFragment.onSelectedTileChanged(this.fragment, (Tile) value);
                return;
            case 12:
                GardenFragment.onShowPlantDialogEvent(this.fragment, (Event) value);
                return;
            default:
                GardenFragment.onEditBedSheetEvent(this.fragment, (Event) value);
                return;
        }
    }
}
