/*
 * Base for edit screens: subclasses report whether their input is unchanged and perform the save,
 * while the base wires up the save menu action and a back press callback. A back press on a
 * pristine screen passes straight through. Otherwise a dialog offers discard, which leaves, or
 * keep editing, which stays. Leaving works by disabling the callback and sending the back press to
 * the activity again, so the next handler in the dispatcher receives it.
 */
package com.brinebex.gardroid.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.brinebex.gardroid.R;

/**
 * Edit screen that saves through its menu and asks before a back press drops unsaved changes.
 */
public abstract class AbstractEditFragment extends Fragment {

    public abstract boolean isPristine();

    public abstract void save();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called, which is how the save action appears.
        setHasOptionsMenu(true);
        // Bound to the fragment's lifecycle, so the callback goes away with the fragment.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new ExitCallback(this, true));
        // The base Fragment's view is returned. A subclass that needs its own layout overrides
        // this and keeps the call for the setup above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The item counts as handled whether or not save() succeeds; any handling of the result is
        // up to save() itself.
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back press handler that asks for confirmation before leaving an edit screen with unsaved changes.
     */
    static class ExitCallback extends OnBackPressedCallback {
        final AbstractEditFragment fragment;

        public ExitCallback(AbstractEditFragment fragment, boolean enabled) {
            super(enabled);
            this.fragment = fragment;
        }

        private static void dismissDialog(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }

        private void discardAndExit(DialogInterface dialogInterface, int i) {
            // Disable before re-sending back, or the press would land here again and reopen the
            // dialog.
            setEnabled(false);
            // Goes through the activity's dispatcher, which now skips this disabled callback.
            this.fragment.requireActivity().onBackPressed();
        }

        @Override // androidx.activity.OnBackPressedCallback
        public void handleOnBackPressed() {
            // Checked on every press, so changes made since the last press count.
            if (this.fragment.isPristine()) {
                // Disable this callback first, so the repeated back press goes to the next handler
                // instead of coming back here.
                setEnabled(false);
                this.fragment.requireActivity().onBackPressed();
                return;
            }
            // Keep editing only closes the dialog; the callback stays enabled, so the next back press
            // asks again.
            new MaterialAlertDialogBuilder(this.fragment.requireActivity()).setMessage(R.string.discard_changes).setPositiveButton(R.string.discard, this::discardAndExit).setNegativeButton(R.string.keep_editing, ExitCallback::dismissDialog).show();
        }
    }
}
