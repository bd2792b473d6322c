package com.brinebex.gardroid.fragment;

import android.view.View;

/**
 * Routes a click to one of eight BedDialogFragment handlers. The handler is chosen once, by the
 * action given at construction, so each action needs its own instance.
 */
public final class BedDialogClickListener implements View.OnClickListener {

    public final int action;
    public final BedDialogFragment fragment;

    public BedDialogClickListener(BedDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 7 and every value outside 0 to 7, negatives included, go to handleClickAction7.
        // An out-of-range action is never rejected.
        switch (action) {
            case 0:
                BedDialogFragment.handleClickAction0(fragment, v);
                break;
            case 1:
                BedDialogFragment.handleClickAction1(fragment, v);
                break;
            case 2:
                BedDialogFragment.handleClickAction2(fragment, v);
                break;
            case 3:
                BedDialogFragment.handleClickAction3(fragment, v);
                break;
            case 4:
                BedDialogFragment.handleClickAction4(fragment, v);
                break;
            case 5:
                BedDialogFragment.handleClickAction5(fragment, v);
                break;
            case 6:
                BedDialogFragment.handleClickAction6(fragment, v);
                break;
            case 7:
            default:
                BedDialogFragment.handleClickAction7(fragment, v);
                break;
        }
    }
}
