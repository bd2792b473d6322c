/*
 * Relays a dialog button press to one of two static SettingsFragment handlers, chosen by the
 * action code fixed at construction, and passes the dialog and the pressed button's which value
 * along.
 */
package com.brinebex.gardroid.fragment;

import android.content.DialogInterface;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final SettingsFragment fragment;

    public SettingsDialogClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Action 0 runs the first handler; 1 and every other value, negatives included, run
        // handleDialogClickAction1.
        switch (action) {
            case 0:
                SettingsFragment.handleDialogClickAction0(fragment, dialog, which);
                break;
            case 1:
            default:
                SettingsFragment.handleDialogClickAction1(fragment, dialog, which);
                break;
        }
    }
}
