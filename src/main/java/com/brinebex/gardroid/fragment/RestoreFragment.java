/*
 * A dialog that lists the backup files from BackupUtils in a RecyclerView, with a browse button
 * and a cancel button. Picking a file or pressing browse forwards the choice to the
 * OnRestoreFragmentListener and closes the dialog. The public static methods take the fragment or
 * dialog as a parameter and forward to private instance methods, which is how the listener objects
 * created in onCreateDialog reach this fragment.
 */
package com.brinebex.gardroid.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.BackupAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.utils.BackupUtils;

import java.io.File;

import javax.inject.Inject;

public class RestoreFragment extends DialogFragment {
    @Inject
    BackupUtils backupUtils;
    /**
     * Set only through newInstance or setListener, and not saved, so the private handlers need it
     * assigned before the user clicks.
     */
    private OnRestoreFragmentListener listener;
    private RecyclerView rclRestore;
    private Button btnPicker;

    public RestoreFragment() {
        Injector.component().inject(this);
    }

    /**
     * Closes the dialog; the button id is ignored.
     */
    public static void onCancelClick(DialogInterface dialogInterface, int id) {
        dismissDialog(dialogInterface, id);
    }

    /**
     * Entry point for choosing a backup file; it reports the file and then dismisses.
     */
    public static void onRestoreFileItemClick(RestoreFragment restoreFragment, File restoreFile) {
        restoreFragment.onRestoreFileSelected(restoreFile);
    }

    /**
     * Entry point for the browse button; the view is passed along but not used.
     */
    public static void onBrowseItemClick(RestoreFragment restoreFragment, View view) {
        restoreFragment.onBrowseSelected(view);
    }

    private static void dismissDialog(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
    }


    /**
     * The listener is notified before dismiss, so it gets the file while the dialog is still
     * showing.
     */
    private void onRestoreFileSelected(File restoreFile) {
        listener.onRestoreFileClick(restoreFile);
        dismiss();
    }

    private void onBrowseSelected(View view) {
        listener.onBrowse();
        dismiss();
    }

    public static RestoreFragment newInstance(OnRestoreFragmentListener callback) {
        RestoreFragment
                restoreFragment = new RestoreFragment();
        restoreFragment.listener = callback;

        return restoreFragment;
    }



    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.restore))
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogButtonClickListener(3));

        @SuppressLint("InflateParams") View
                view =
                View.inflate(getActivity(), R.layout.fragment_restore, null);

        rclRestore = view.findViewById(R.id.rcl_restore);
        rclRestore.setLayoutManager(new LinearLayoutManager(getActivity()));
        rclRestore.setHasFixedSize(true);
        BackupAdapter
                adapter =
                new BackupAdapter(backupUtils.getBackupFiles(), new FragmentCallbacks(this));
        rclRestore.setAdapter(adapter);
        btnPicker = view.findViewById(R.id.btn_restore_pick);
        btnPicker.setOnClickListener(new DialogFragmentClickListener(this, 1));

        
        // The list and button layout becomes the dialog body, below the title and above the cancel
        // button.
        builder.setView(view);
        
        return builder.create();
    }

    
    /**
     * Used to set the listener again, for example after the system recreates the dialog.
     */
    public void setListener(OnRestoreFragmentListener listener) {
        this.listener = listener;
    }

    public interface OnRestoreFragmentListener {
        void onRestoreFileClick(File restoreFile);

        void onBrowse();
    }
}
