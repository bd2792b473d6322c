/*
 * Settings screen that inflates the preference hierarchy, reacts to preference edits, and runs
 * backup export and import. Edits to garden-related keys only set a flag, which is reported once
 * to the injected SettingsObserver in onPause; a theme edit is applied at once. Export and import
 * each start with a storage-permission check, then add a tagged BackupFragment or RestoreFragment
 * that calls back into onBackup, onRestoreFileClick or onBrowse. The chosen backup goes to
 * BackupUtils, whose callbacks drive the shared progressDialog and, after an import, broadcast
 * refresh events and rebuild the preference screen.
 */
package com.brinebex.gardroid.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.SettingsObserver;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.service.APIImportCallback;
import com.brinebex.gardroid.model.service.APIProgressCallback;
import com.brinebex.gardroid.settings.FrostDatePickerFragment;
import com.brinebex.gardroid.settings.FrostDatePickerPreference;
import com.brinebex.gardroid.settings.TimePickerFragment;
import com.brinebex.gardroid.settings.TimePickerPreference;
import com.brinebex.gardroid.utils.BackupUtils;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.utils.PrefsUtil;

import java.io.File;

import javax.inject.Inject;

public class SettingsFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        BackupFragment.OnBackupFragmentListener, RestoreFragment.OnRestoreFragmentListener {
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult switches on them to
     * decide whether export or import continues.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    /**
     * Used only with startActivityForResult and checked in onActivityResult, which is a separate
     * channel from permission results, so sharing the value 1 with the read-permission code causes
     * no clash.
     */
    private static final int BACKUP_PICKER_REQUEST_CODE = 1;
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Set by any garden-related preference change and cleared in onPause after one
     * SettingsObserver notification, so several edits in one visit produce a single notification.
     */
    private boolean myGardenChanged;

    @Inject
    BackupUtils backupUtils;

    @Inject
    PrefsUtil prefsUtil;
    
    /**
     * Shared by export and import: created when an operation starts, updated and dismissed by the
     * BackupUtils callbacks, and also dismissed in onPause.
     */
    private ProgressDialog progressDialog;
    /**
     * Host activity captured in onCreatePreferences, which runs during onCreate, so it is set
     * before onCreateView and before any click handler uses it.
     */
    private Context context;

    @Inject
    SettingsObserver settingsObserver;

    public SettingsFragment() {
        // Fills the @Inject fields at construction, so backupUtils, prefsUtil and settingsObserver
        // are ready before any lifecycle callback runs.
        Injector.component().inject(this);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        // Routes clicks on the import and export preferences to the permission-checking handlers
        // below.
        setPreferenceClickListeners();
        context = getActivity();
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // ColorUtils.getColorSurface yields a color resource id, which ContextCompat resolves to
        // the actual color for the list background.
        v.setBackgroundColor(ContextCompat.getColor(context, ColorUtils.getColorSurface(context)));
        return v;
    }

    @Override
    public void onDisplayPreferenceDialog(@NonNull Preference preference) {
        PreferenceDialogFragmentCompat dialogFragment = null;
        // The two custom preference types get their own dialog fragments, each built from the
        // preference key; every other type falls through to the default dialog handling.
        if (preference instanceof FrostDatePickerPreference) {
            dialogFragment = FrostDatePickerFragment.newInstance(preference.getKey());
        } else if (preference instanceof TimePickerPreference) {
            dialogFragment = TimePickerFragment.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            // The target fragment links the dialog back to this fragment, and the dialog's class
            // simple name serves as its fragment manager tag.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), dialogFragment.getClass().getSimpleName());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        PreferenceManager.getDefaultSharedPreferences(requireActivity())
                .registerOnSharedPreferenceChangeListener(SettingsFragment.this);
        // After a configuration change the Backup and Restore fragments survive in the activity's
        // fragment manager under the tags used in exportData and importData, so their listener is
        // pointed at this new SettingsFragment instance.
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        RestoreFragment restoreFragment = (RestoreFragment) fragmentManager
                .findFragmentByTag("RestoreFragment");
        if (restoreFragment != null) {
            restoreFragment.setListener(this);
        }
        BackupFragment backupFragment = (BackupFragment) fragmentManager
                .findFragmentByTag("BackupFragment");
        if (backupFragment != null) {
            backupFragment.setListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are notified once per visit instead of on every preference write.
        if (myGardenChanged) {
            settingsObserver.settingsChanged();
            myGardenChanged = false;
        }

        // unregister the preference change listener
        PreferenceManager.getDefaultSharedPreferences(requireActivity())
                .unregisterOnSharedPreferenceChangeListener(SettingsFragment.this);

        // Dismissed here so a progress dialog does not stay on screen once the fragment leaves the
        // foreground.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A null key carries no preference name to match, so the change is ignored.
        if (key == null) return;
        
        // Each of these keys affects what the garden lists show, so the change is only flagged
        // here and reported in onPause.
        if (key.equals(prefsUtil.HEMISPHERE_PREFERENCE) || key.equals(prefsUtil.HARDINESS_ZONE_PREFERENCE)
                || key.equals(prefsUtil.SUITABLE_PREFERENCE) || key.equals(prefsUtil.PH_PREFERENCE)
                || key.equals(prefsUtil.HOME_FAVOURITE) || key.equals(prefsUtil.LOCATION_TYPE_PREFERENCE)
                || key.equals(prefsUtil.CATEGORY_PREFERENCE) || key.equals(prefsUtil.SHOW_PLANTS_BEDS_OF_SELECTED_GARDEN)) {
            myGardenChanged = true;
        }

        // Theme changes take effect immediately instead of waiting for onPause.
        if (key.equals(prefsUtil.THEME_PREFERENCE)) {
            applyTheme();
        }
    }

    /**
     * Maps the stored theme value to an AppCompat night mode: 1 gives MODE_NIGHT_NO, 2 gives
     * MODE_NIGHT_YES, 0 gives MODE_NIGHT_AUTO_BATTERY below Android 9 and MODE_NIGHT_FOLLOW_SYSTEM
     * from Android 9 on, and any other value also follows the system.
     */
    private void applyTheme() {
        int themePref = prefsUtil.getThemePreference();
        int mode;
        if (themePref == 1) { // Light
            mode = AppCompatDelegate.MODE_NIGHT_NO;
        } else if (themePref == 2) { // Dark
            mode = AppCompatDelegate.MODE_NIGHT_YES;
        } else if (themePref == 0) { // System default, battery saver before Android 9
            // For example, value 0 on API 27 takes this branch and picks MODE_NIGHT_AUTO_BATTERY,
            // while on API 28 it takes the else branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                mode = AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY;
            } else {
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
            }
        } else {
            mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        }
        AppCompatDelegate.setDefaultNightMode(mode);
        // The activity is recreated so its views are rebuilt under the new night mode.
        getActivity().recreate();
    }

    private void setPreferenceClickListeners() {
        // findPreference looks each preference up by a key from string resources; if that key is
        // absent from R.xml.preferences it returns null and this call throws NullPointerException.
        findPreference(getString(R.string.preference_import)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return handleImportPreferenceClick(preference);
                    }
                });

        findPreference(getString(R.string.preference_export)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        return handleExportPreferenceClick(preference);
                    }
                });
    }

    /**
     * Export needs WRITE_EXTERNAL_STORAGE: when it is granted, exportData runs straight away;
     * otherwise both storage permissions are requested, preceded by an explanation dialog whose OK
     * button makes the request when the system says a rationale is due. The outcome resumes in
     * onRequestPermissionsResult.
     */
    private boolean handleExportPreferenceClick(Preference preference) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Dialog dialog = new AlertDialog.Builder(context)
                        .setMessage(getText(R.string.access_write_storage_backup))
                        .setPositiveButton(getString(R.string.ok), (dialog1, which) -> requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        }, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .create();
                dialog.show();
            } else {
                requestPermissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
                );
            }
        } else {
            exportData();
        }
        // Returning true marks the click as handled, so the preference performs no default action.
        return true;
    }

    /**
     * Adds BackupFragment without a container view, under the tag onResume searches for;
     * BackupFragment reports the chosen file back through onBackup.
     */
    private void exportData() {
        BackupFragment dialogFragment = BackupFragment.newInstance(this);
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "BackupFragment");
        // commitAllowingStateLoss lets this run even after the state has been saved, as can happen
        // on arrival from a permission result; the transaction is then not kept if the activity is
        // recreated.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onBackup(String fileName, Uri uri) {
        // BackupUtils writes the database to the chosen uri under fileName and reports through
        // this callback: startProgress sets the bar's maximum, each onProgress call advances it by
        // one, and onComplete or onError closes it. For example, max 40 followed by 40 onProgress
        // calls fills the bar.
        backupUtils.exportDb(fileName, uri, new APIProgressCallback() {

            @Override
            public void startProgress(int max) {
                // Posted to the main looper so the dialog is created and shown on the UI thread,
                // whichever thread calls startProgress.
                new Handler(Looper.getMainLooper()).post(() -> {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setTitle(getString(R.string.exporting));
                    progressDialog.setMessage(getString(R.string.exporting_plants));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.setMax(max);
                    progressDialog.show();
                });
            }

            @Override
            public void onProgress() {
                progressDialog.incrementProgressBy(1);
            }

            @Override
            public void onComplete() {
                // The callback can arrive after the fragment is detached; isAdded guards getString
                // and the toast, which need an attached fragment.
                if (isAdded()) {
                    if (progressDialog != null) progressDialog.dismiss();
                    Toast.makeText(context, getString(R.string.plants_exported), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                // The exception is recorded before the attachment check, so it is logged even if
                // the user has left the screen.
                FirebaseCrashlytics.getInstance().recordException(e);
                if (isAdded()) {
                    if (progressDialog != null) progressDialog.dismiss();
                    Toast.makeText(context, getString(R.string.error_plants_not_exported), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so neither export nor import
        // continues.
        if (grantResults.length <= 0) return;
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Both requests list WRITE_EXTERNAL_STORAGE first, so grantResults[0] holds the
                // write permission's result for either request code.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportData();
                } else {
                    Toast.makeText(context, context.getString(R.string.access_write_storage_backup_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    importData();
                } else {
                    Toast.makeText(context, context.getString(R.string.access_read_storage_backup_denied), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Mirrors the export check using READ_EXTERNAL_STORAGE: when granted, importData runs;
     * otherwise both permissions are requested with the read request code, through a rationale
     * dialog when the system asks for one.
     */
    private boolean handleImportPreferenceClick(Preference preference) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Dialog dialog = new AlertDialog.Builder(context)
                        .setMessage(getText(R.string.access_read_storage_backup))
                        .setPositiveButton(getString(R.string.ok), (dialog1, which) -> requestPermissions(new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                                },
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE))
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                dialog.show();
            } else {
                requestPermissions(
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        } else {
            importData();
        }
        return true;
    }

    /**
     * RestoreFragment receives this fragment as its listener and reports either a picked local
     * file through onRestoreFileClick or a request to browse through onBrowse.
     */
    private void importData() {
        RestoreFragment dialogFragment = RestoreFragment.newInstance(this);
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, "RestoreFragment");
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onRestoreFileClick(File file) {
        // A local backup file becomes a file uri so it follows the same restore path as a picker
        // result.
        importPlants(Uri.fromFile(file));
    }

    @Override
    public void onBrowse() {
        // Choose a backup file.
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
                .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                        "application/zip",
                        "text/plain"});

        if (pickIntent.resolveActivity(context.getPackageManager()) != null) {
            startActivityForResult(pickIntent, BACKUP_PICKER_REQUEST_CODE);
        } else {
            searchExplorerOnPlayStore();
            Toast.makeText(context, getString(R.string.error_explorer), Toast.LENGTH_SHORT).show();
        }
    }

    private void searchExplorerOnPlayStore() {
        // The market scheme is handled by an installed app store; if no app handles it, only a
        // toast is shown.
        Uri uri = Uri.parse("market://search?q=application/zip");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(context, getString(R.string.play_store_not_found), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with the picker's request code starts an import; a cancelled
        // picker leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BACKUP_PICKER_REQUEST_CODE) {
                importPlants(data.getData());
            }
        }
    }

    private void importPlants(Uri uri) {
        // An indeterminate, non-cancelable spinner is used because restoreBackup reports no
        // progress count, and the user cannot dismiss it while the restore runs.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(getString(R.string.importing));
        progressDialog.setMessage(getString(R.string.importing_plants));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        backupUtils.restoreBackup(uri, new APIImportCallback() {
            @Override
            public void onComplete() {
                // getActivity supplies the broadcast context, so both it and isAdded must hold
                // before any UI work is done.
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(context, getString(R.string.plants_imported), Toast.LENGTH_SHORT).show();

                    // These three local broadcasts tell other screens that gardens, custom plants
                    // and notes may have changed after the restore.
                    Intent gardenIntent = new Intent("garden-event");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(gardenIntent);

                    Intent customPlantIntent = new Intent("customPlant-event");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(customPlantIntent);

                    Intent noteIntent = new Intent("note-event");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(noteIntent);
                    progressDialog.dismiss();

                    // recreate settings page
                    setPreferenceScreen(null);
                    // Clearing the screen first makes addPreferencesFromResource inflate a fresh
                    // hierarchy instead of adding to the old one, so the shown values are re-read
                    // after the restore; the new Preference objects then need their click
                    // listeners attached again.
                    addPreferencesFromResource(R.xml.preferences);
                    setPreferenceClickListeners();
                }
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() != null && isAdded()) {
                    Toast.makeText(context, getString(R.string.error_plants_not_imported), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        });
    }

}
