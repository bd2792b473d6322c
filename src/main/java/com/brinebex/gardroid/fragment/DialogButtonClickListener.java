package com.brinebex.gardroid.fragment;

import android.content.DialogInterface;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {
    public final int selector;

    public DialogButtonClickListener(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // RestoreFragment's cancel button is the only one built with this listener.
        RestoreFragment.onCancelClick(dialogInterface, i);
    }
}
