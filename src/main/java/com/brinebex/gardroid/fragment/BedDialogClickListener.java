/*
 * Forwards a button click to one of eight BedDialogFragment handlers, chosen by an action code
 * fixed at construction, so one listener class can serve several buttons of the bed dialog.
 */
package com.brinebex.gardroid.fragment;

import android.view.View;

public final class BedDialogClickListener implements View.OnClickListener {

    /**
     * Read only in onClick: 0 cancel, 1 color picker, 2 pick spot, 3 pick tiles, 4 fill bed, 5
     * clear area, 6 hide keyboard, 7 save.
     */
    public final int action;
    public final BedDialogFragment fragment;

    public BedDialogClickListener(BedDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Action 7 and every value outside 0 to 7, negatives included, go to onSaveBedClicked.
        // An out-of-range action is never rejected.
        switch (action) {
            case 0:
                fragment.onCancelClicked(v);
                break;
            case 1:
                fragment.onColorPickerClicked(v);
                break;
            case 2:
                fragment.onPickSpotClicked(v);
                break;
            case 3:
                fragment.onPickTilesClicked(v);
                break;
            case 4:
                fragment.onFillBedClicked(v);
                break;
            case 5:
                fragment.onClearAreaClicked(v);
                break;
            case 6:
                fragment.onHideKeyboardClicked(v);
                break;
            case 7:
            default:
                fragment.onSaveBedClicked(v);
                break;
        }
    }
}
