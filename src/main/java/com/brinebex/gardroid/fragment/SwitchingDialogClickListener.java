/*
 * Dialog click listener that picks its action by selector: 0 calls
 * AbstractEditFragment.ExitCallback.discardAndExit and any other value calls
 * BackupFragment.onBackupConfirmed, each with the target cast to that type, so the target must
 * match the selector or a ClassCastException is thrown.
 */
package com.brinebex.gardroid.fragment;

import android.content.DialogInterface;

public final class SwitchingDialogClickListener implements DialogInterface.OnClickListener {
    public final int selector;
    public final Object target;

    public SwitchingDialogClickListener(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(this.selector) {
            case 0:
                AbstractEditFragment.ExitCallback.discardAndExit((AbstractEditFragment.ExitCallback)this.target, dialogInterface, i);
                break;
            default:
                BackupFragment.onBackupConfirmed((BackupFragment)this.target, dialogInterface, i);
                break;
        }

    }
}
