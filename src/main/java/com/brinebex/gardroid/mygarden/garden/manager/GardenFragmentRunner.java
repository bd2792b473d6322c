/*
 * When posted or run as a Runnable, calls one of two GardenFragment FAB display routines: kind 0
 * runs showStartExistingFab and every other kind runs showCreateFabs.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

// Dispatches the Runnable lambdas of GardenFragment by id.
public final class GardenFragmentRunner implements Runnable {
    public final int kind;
    public final GardenFragment fragment;

    public GardenFragmentRunner(GardenFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                GardenFragment.showStartExistingFab(this.fragment);
                return;
            default:
                GardenFragment.showCreateFabs(this.fragment);
                return;
        }
    }
}
