/*
 * Dispatches a view click to one of nine static handlers on CreateCustomPlantImageFragment, picked
 * by the action code given at construction. The chosen handler receives the fragment and the
 * clicked view as explicit arguments.
 */
package com.brinebex.gardroid.fragment;

import android.view.View;

public final class CreateCustomPlantImageClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; selects the handleClickAction method with the same number, from 0 to
     * 8.
     */
    public final int action;
    public final CreateCustomPlantImageFragment fragment;

    public CreateCustomPlantImageClickListener(CreateCustomPlantImageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 8 and any value outside 0 to 8, negatives included, run handleClickAction8, so an
        // unexpected code is never ignored or rejected.
        switch (action) {
            case 0:
                CreateCustomPlantImageFragment.handleClickAction0(fragment, v);
                break;
            case 1:
                CreateCustomPlantImageFragment.handleClickAction1(fragment, v);
                break;
            case 2:
                CreateCustomPlantImageFragment.handleClickAction2(fragment, v);
                break;
            case 3:
                CreateCustomPlantImageFragment.handleClickAction3(fragment, v);
                break;
            case 4:
                CreateCustomPlantImageFragment.handleClickAction4(fragment, v);
                break;
            case 5:
                CreateCustomPlantImageFragment.handleClickAction5(fragment, v);
                break;
            case 6:
                CreateCustomPlantImageFragment.handleClickAction6(fragment, v);
                break;
            case 7:
                CreateCustomPlantImageFragment.handleClickAction7(fragment, v);
                break;
            case 8:
            default:
                CreateCustomPlantImageFragment.handleClickAction8(fragment, v);
                break;
        }
    }
}
