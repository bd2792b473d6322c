package com.brinebex.gardroid.fragment;

import android.content.DialogInterface;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brinebex.gardroid.adapter.BackupAdapter;

import java.io.File;

/**
 * Forwards backup, color picker and bottom navigation callbacks to the owning fragment
 */
public final class FragmentCallbacks
        implements BackupAdapter.OnBackupAdapterListener,
                   ColorPickerClickListener,
                   BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Only the callback matching this fragment's actual type may be invoked. Each callback casts
     * the fragment, so calling any other one throws ClassCastException.
     */
    public final Fragment fragment;

    public FragmentCallbacks(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBackupClick(File file) {
        // Requires a RestoreFragment.
        RestoreFragment.handleBackupClick((RestoreFragment) fragment, file);
    }

    @Override
    public final void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
        // Requires a BedDialogFragment; the picker's arguments are passed through unchanged.
        BedDialogFragment.handleColorPicked((BedDialogFragment) fragment, dialog, lastSelectedColor, allColors);
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Requires a MyGardenFragment. The returned flag decides whether the item is shown as
        // selected.
        return MyGardenFragment.handleNavigationItemSelected((MyGardenFragment) fragment, item);
    }
}
