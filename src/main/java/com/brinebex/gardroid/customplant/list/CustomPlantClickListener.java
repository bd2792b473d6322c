/*
 * Routes a view click to one of four static CustomPlantsFragment handlers. The type code fixed at
 * construction picks the handler, so one listener class can serve several buttons of the same
 * fragment.
 */
package com.brinebex.gardroid.customplant.list;

import android.view.View;

public final class CustomPlantClickListener implements View.OnClickListener {
    public final int type;
    public final CustomPlantsFragment fragment;

    public CustomPlantClickListener(CustomPlantsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0, 1 and 2 go to undo, create and pick. Every other value, negatives included,
        // reaches the fab handler.
        switch (this.type) {
            case 0:
                CustomPlantsFragment.handleUndoClick(this.fragment, view);
                return;
            case 1:
                CustomPlantsFragment.handleCreatePlantClick(this.fragment, view);
                return;
            case 2:
                CustomPlantsFragment.handlePickPlantClick(this.fragment, view);
                return;
            default:
                CustomPlantsFragment.handleFabClick(this.fragment, view);
                return;
        }
    }
}
