package com.brinebex.gardroid.mygarden.garden.manager;

// Dispatches the Runnable lambdas of GardenFragment by id.
public final class GardenFragmentRunner implements Runnable {
    public final /* synthetic */ int $id;
    public final /* synthetic */ GardenFragment f$0;

    /**
     * Id 0 runs showStartExistingFab. Any other id runs showCreateFabs.
     */
    public /* synthetic */ GardenFragmentRunner(GardenFragment gardenFragment, int i) {
        this.$id = i;
        this.f$0 = gardenFragment;
    }

    @Override
    public final void run() {
        switch (this.$id) {
            case 0:
                GardenFragment.showStartExistingFab(this.f$0);
                return;
            default:
                GardenFragment.showCreateFabs(this.f$0);
                return;
        }
    }
}
