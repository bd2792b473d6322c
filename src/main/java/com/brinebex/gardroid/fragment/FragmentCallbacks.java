/*
 * Relays a click in the BackupAdapter list to the restore screen's static item handler, together
 * with the clicked file.
 */
package com.brinebex.gardroid.fragment;


import androidx.fragment.app.Fragment;

import com.brinebex.gardroid.adapter.BackupAdapter;

import java.io.File;

/**
 * Forwards backup list callbacks to the owning fragment
 */
public final class FragmentCallbacks
        implements BackupAdapter.OnBackupAdapterListener {

    public final Fragment fragment;

    public FragmentCallbacks(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBackupClick(File file) {
        // The stored fragment must be a RestoreFragment; any other type makes this cast throw
        // ClassCastException when a backup is clicked.
        RestoreFragment.onRestoreFileItemClick((RestoreFragment) fragment, file);
    }
}
