package com.brinebex.gardroid.fragment;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public final class DialogFragmentClickListener implements View.OnClickListener {
    public final int selector;
    public final DialogFragment fragment;

    public DialogFragmentClickListener(DialogFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Selector 0 is the backup browse button; any other value goes to RestoreFragment. The
        // fragment's type must match the selector, or the cast fails.
        switch(this.selector) {
            case 0:
                BackupFragment.onBrowseClicked((BackupFragment)this.fragment, view);
                break;
            default:
                RestoreFragment.onViewClicked((RestoreFragment)this.fragment, view);
                break;
        }

    }
}
