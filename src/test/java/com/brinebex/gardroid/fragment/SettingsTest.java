/*
 * Opens SettingsActivity under Robolectric and checks that changes made on SettingsFragment's
 * preferences reach what the app reads. It covers the values from the fragment's prefsUtil, the
 * settings observer that fires on pause, the global night mode, and the frost date dialog's
 * pickers. The fragment is found by tag in the activity's manager, and its fields are read
 * directly. The frost date test saves through the dialog and then reopens it to see the stored
 * value loaded back.
 */
package com.brinebex.gardroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;

import com.brinebex.gardroid.R;

import com.brinebex.gardroid.activity.SettingsActivity;
import com.brinebex.gardroid.settings.TimePickerPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        // The night mode is process-wide; the next tests start from the default again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void settingsChangeWhatTheAppReads() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment fragment = (SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment");
        AtomicBoolean gardenChanged = new AtomicBoolean();
        // The observer only records that it ran and ignores its argument.
        fragment.settingsObserver.addObserver((observable, arg) -> gardenChanged.set(true));

        ((ListPreference) fragment.findPreference("hardinessZone")).setValue("7");
        ((TimePickerPreference) fragment.findPreference("defaultAlertTime")).setTimeValue("7:30");
        // The zone text "7" is read back as the number 7, and "7:30" is split into hour 7 and
        // minute 30.
        assertEquals(7, fragment.prefsUtil.getHardinessZone());
        assertEquals(7, fragment.prefsUtil.getDefaultAlertHour());
        assertEquals(30, fragment.prefsUtil.getDefaultAlertMinute());

        // Garden filters are announced once, when the screen is left.
        controller.pause();
        // The flag is checked after pause, so it is the pause that fires the observer.
        assertTrue(gardenChanged.get());
        controller.resume();

        ((ListPreference) fragment.findPreference("theme")).setValue("2");
        // Theme value "2" gives forced dark mode, applied at once through AppCompatDelegate.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void savedFrostDateIsWhatTheDialogShowsNextTime() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsFragment fragment = (SettingsFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("SettingsFragment");

        AlertDialog dialog = openFrostDialog(fragment);
        ((NumberPicker) dialog.findViewById(R.id.nmb_frost_month)).setValue(3);
        ((NumberPicker) dialog.findViewById(R.id.nmb_frost_day)).setValue(5);
        // The positive button saves, and the idle lets the save finish before the stored date is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stored as day-month, so day 5 and month 3 give "5-3".
        assertEquals("5-3", fragment.prefsUtil.getLastFrostDate());

        // The dialog is reopened on the same fragment, so the pickers here come from the stored
        // date.
        dialog = openFrostDialog(fragment);
        assertEquals(5, ((NumberPicker) dialog.findViewById(R.id.nmb_frost_day)).getValue());
        assertEquals(3, ((NumberPicker) dialog.findViewById(R.id.nmb_frost_month)).getValue());
    }

    /**
     * Clicks the preference, idles so the dialog fragment gets shown, and returns its dialog. That
     * fragment is found in the settings fragment's parent manager.
     */
    private static AlertDialog openFrostDialog(SettingsFragment fragment) {
        fragment.findPreference("lastFrostDate").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("FrostDatePickerFragment")).getDialog();
    }
}
