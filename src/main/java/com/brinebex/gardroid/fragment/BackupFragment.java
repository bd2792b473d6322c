/*
 * Builds a backup dialog that pre-fills a timestamped name, shows where the backup will go, and on
 * confirm hands the name and the chosen folder Uri to an OnBackupFragmentListener. The browse
 * button launches a system picker with request code 100. onActivityResult stores the returned Uri
 * in backupPath and updates the label, and onBackupConfirmed later reads both the edited name and
 * that Uri. The listener must be set through newInstance or setListener before the user confirms.
 */
package com.brinebex.gardroid.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * {@link DialogFragment} asking for the backup name and location.
 */
public class BackupFragment extends DialogFragment {

	private EditText edtBackup;
	private TextView txtBackupPath;
	private Button btnBrowse;
	private OnBackupFragmentListener listener;
	/**
	 * Null until a folder is picked in onActivityResult, so confirming without browsing passes
	 * null to the listener. From SDK_INT 29 on, browsing is hidden, so it is always null there.
	 */
	private Uri backupPath;

    public BackupFragment() {
        Injector.component().inject(this);
    }

	/**
	 * Static so it can serve as a DialogInterface.OnClickListener method reference for the
	 * negative button.
	 */
	private static void dismissDialog(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	/**
	 * Opens a directory selection dialog.
	 */
	private void browseDirectory() {
		Intent intent;
		// ACTION_OPEN_DOCUMENT_TREE picks a directory from API 21 on; older versions fall back to
		// a generic content picker accepting any type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
		}
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Checked first because starting an intent that no activity can handle throws
		// ActivityNotFoundException; the toast tells the user instead.
		if (intent.resolveActivity(getContext().getPackageManager()) != null) {
			// Request code 100 must match the check in onActivityResult, or the picked Uri is
			// ignored.
			startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_directory)), 100);
		} else {
			Toast.makeText(getContext(), getString(R.string.error_explorer), Toast.LENGTH_SHORT).show();
		}
	}

	private void onBrowseClicked(View view) {
		browseDirectory();
	}

	private void onBackupConfirmed(DialogInterface dialogInterface, int i) {
		// Reads the name at click time, so edits to the pre-filled text are passed on.
		listener.onBackup(edtBackup.getText().toString(), backupPath);
	}

	/**
	 * @return default backup fragment with specified listener.
	 */
	public static BackupFragment newInstance(OnBackupFragmentListener listener) {
		final BackupFragment fragment = new BackupFragment();
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 100 that carry an Intent are taken; the Uri's path is then
		// shown in the label.
		if (requestCode == 100 && data != null) {
			backupPath = data.getData();
			txtBackupPath.setText(getString(R.string.backup_location, backupPath.getPath()));
		}
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.backup))
				.setPositiveButton(getString(R.string.backup), this::onBackupConfirmed)
				.setNegativeButton(getString(R.string.cancel), BackupFragment::dismissDialog);

		final View view = View.inflate(getActivity(), R.layout.fragment_backup, null);

		edtBackup = view.findViewById(R.id.edt_backuo_name);
		// The default is "Gardroid" followed by the local time as year, month, day, underscore,
		// hour, minute and second, so names made in different seconds differ.
		String defaultName = "Gardroid" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		edtBackup.setText(defaultName);

		txtBackupPath = view.findViewById(R.id.txt_backup_path);
		// Only the label text; what reaches the listener is backupPath, which is still null at
		// this point.
		txtBackupPath.setText(getString(R.string.backup_location, "Gardroid/Backup"));

		// The browse button picks a folder to save in; from SDK_INT 29 on the backup goes to
		// the Documents folder and the button is hidden.
		btnBrowse = view.findViewById(R.id.btn_backup_browse);
		btnBrowse.setOnClickListener(this::onBrowseClicked);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			btnBrowse.setVisibility(View.GONE);
			txtBackupPath.setText(getString(R.string.backup_location, "Documents/Gardroid/Backup"));
		}


		builder.setView(view);
		return builder.create();
	}

	public void setListener(OnBackupFragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * Listener for the backup request.
	 */
	public interface OnBackupFragmentListener {
		void onBackup(String backup, Uri backupPath);
	}

}
