/*
 * Forwards an adapter item click to one of four static handlers on
 * CreateCustomPlantSpacingFragment, chosen by the action code fixed at construction, and passes
 * parent, view, position and id through unchanged.
 */
package com.brinebex.gardroid.fragment;

import android.view.View;
import android.widget.AdapterView;

public final class CreateCustomPlantSpacingItemClickListener implements AdapterView.OnItemClickListener {

    public final int action;
    public final CreateCustomPlantSpacingFragment fragment;

    public CreateCustomPlantSpacingItemClickListener(CreateCustomPlantSpacingFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Codes 0 to 2 run the handler with the same number; action 3 and any value outside 0 to
        // 3, negatives included, run handleItemClickAction3.
        switch (action) {
            case 0:
                CreateCustomPlantSpacingFragment.handleItemClickAction0(fragment, parent, view, position, id);
                break;
            case 1:
                CreateCustomPlantSpacingFragment.handleItemClickAction1(fragment, parent, view, position, id);
                break;
            case 2:
                CreateCustomPlantSpacingFragment.handleItemClickAction2(fragment, parent, view, position, id);
                break;
            case 3:
            default:
                CreateCustomPlantSpacingFragment.handleItemClickAction3(fragment, parent, view, position, id);
                break;
        }
    }
}
