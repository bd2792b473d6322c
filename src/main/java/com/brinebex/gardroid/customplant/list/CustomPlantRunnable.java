/*
 * Runnable that switches the fragment's floating button: type 0 calls showStartExistingFab and any
 * other type calls showCreateNewFab.
 */
package com.brinebex.gardroid.customplant.list;

public final class CustomPlantRunnable implements Runnable {
    public final int type;
    public final CustomPlantsFragment fragment;

    public CustomPlantRunnable(CustomPlantsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CustomPlantsFragment.showStartExistingFab(this.fragment);
                return;
            default:
                CustomPlantsFragment.showCreateNewFab(this.fragment);
                return;
        }
    }
}
