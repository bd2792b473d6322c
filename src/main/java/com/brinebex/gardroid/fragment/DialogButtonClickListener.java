package com.brinebex.gardroid.fragment;

import android.content.DialogInterface;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int selector;

    public DialogButtonClickListener(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Selector 0 routes to ExitCallback, 1 to BackupFragment and 2 to BedDialogFragment. Any
        // other value routes to RestoreFragment's dismiss.
        switch(this.selector) {
            case 0:
                AbstractEditFragment.ExitCallback.dismissDialog(dialogInterface, i);
                break;
            case 1:
                BackupFragment.dismissDialog(dialogInterface, i);
                break;
            case 2:
                BedDialogFragment.ignoreClick(dialogInterface, i);
                break;
            default:
                RestoreFragment.dismissDialog(dialogInterface, i);
                break;
        }

    }
}
