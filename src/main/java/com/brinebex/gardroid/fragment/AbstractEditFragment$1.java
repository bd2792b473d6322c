package com.brinebex.gardroid.fragment;

import android.content.DialogInterface;

import androidx.activity.OnBackPressedCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.brinebex.gardroid.R;

/**
 * Back press handler that asks for confirmation before leaving an edit screen with unsaved changes.
 */
class AbstractEditFragment$1 extends OnBackPressedCallback {
    final AbstractEditFragment fragment;

    public AbstractEditFragment$1(AbstractEditFragment abstractEditFragment, boolean z) {
        super(z);
        this.fragment = abstractEditFragment;
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void discardAndExit(DialogInterface dialogInterface, int i) {
        // Disable before re-sending back, or the press would land here again and reopen the
        // dialog.
        setEnabled(false);
        this.fragment.requireActivity().onBackPressed();
    }

    @Override // androidx.activity.OnBackPressedCallback
    public void handleOnBackPressed() {
        if (this.fragment.isPristine()) {
            // Disable this callback first, so the repeated back press goes to the next handler
            // instead of coming back here.
            setEnabled(false);
            this.fragment.requireActivity().onBackPressed();
            return;
        }
        // Keep editing only closes the dialog; the callback stays enabled, so the next back press
        // asks again.
        new MaterialAlertDialogBuilder(this.fragment.requireActivity()).setMessage(R.string.discard_changes).setPositiveButton(R.string.discard, this::discardAndExit).setNegativeButton(R.string.keep_editing, AbstractEditFragment$1::dismissDialog).show();
    }
}
