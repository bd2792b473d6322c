package com.brinebex.gardroid.mygarden.garden.manager;

import androidx.lifecycle.Observer;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.viewmodel.Event;

/**
 * Sends each LiveData change to the GardenFragment handler chosen by $id. The value must match
 * that handler's cast.
 */
public final class GardenFragmentObserver implements Observer {
    public final /* synthetic */ int $id;
    public final /* synthetic */ GardenFragment f$0;

    public /* synthetic */ GardenFragmentObserver(GardenFragment gardenFragment, int i) {
        this.$id = i;
        this.f$0 = gardenFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Ids 0 to 12 each pick a named handler. Id 13 and any id not listed go to
        // onEditBedSheetEvent.
        switch (this.$id) {
            case 0:
                // Id 0 takes a Resource, 6 a Boolean, 10 an Integer and 11 a Tile. Every other id
                // expects an Event.
                GardenFragment.onGardenResource(this.f$0, (Resource) obj);
                return;
            case 1:
                GardenFragment.onFillBedDialogEvent(this.f$0, (Event) obj);
                return;
            case 2:
                GardenFragment.onUndoFillSnackbarEvent(this.f$0, (Event) obj);
                return;
            case 3:
                GardenFragment.onUndoRemoveBedEvent(this.f$0, (Event) obj);
                return;
            case 4:
                GardenFragment.onConfirmBedRemovalEvent(this.f$0, (Event) obj);
                return;
            case 5:
                GardenFragment.handleRefreshEvent(this.f$0, (Event) obj);
                return;
            case 6:
                GardenFragment.onFabVisibilityChanged(this.f$0, (Boolean) obj);
                return;
            case 7:
                GardenFragment.onOpenMyPlantEvent(this.f$0, (Event) obj);
                return;
            case 8:
                GardenFragment.onOpenBedEvent(this.f$0, (Event) obj);
                return;
            case 9:
                GardenFragment.onMessageEvent(this.f$0, (Event) obj);
                return;
            case 10:
                GardenFragment.onGardenModeChanged(this.f$0, (Integer) obj);
                return;
            case 11:
                GardenFragment.onSelectedTileChanged(this.f$0, (Tile) obj);
                return;
            case 12:
                GardenFragment.onShowPlantDialogEvent(this.f$0, (Event) obj);
                return;
            default:
                GardenFragment.onEditBedSheetEvent(this.f$0, (Event) obj);
                return;
        }
    }
}
