/*
 * Presets the TimePicker from the preference's last hour and minute when the dialog binds, and on
 * a positive close writes the picked time back as hour and minute joined by a colon. The
 * preference's change listener may refuse the value, and only an accepted one is stored.
 */
package com.brinebex.gardroid.settings;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.brinebex.gardroid.databinding.TimePickerPreferenceBinding;

/**
 * Dialog for a TimePickerPreference that edits an hour and a minute and saves them as one "H:M"
 * string.
 */
public class TimePickerFragment extends PreferenceDialogFragmentCompat {
    private TimePickerPreferenceBinding binding;

    public static TimePickerFragment newInstance(String key) {
        TimePickerFragment fragment = new TimePickerFragment();
        // ARG_KEY is the base class's argument that getPreference uses to find the preference by
        // its key.
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onBindDialogView(@NonNull View view) {
        super.onBindDialogView(view);
        binding = TimePickerPreferenceBinding.bind(view);
        // Only the display follows the system 12/24-hour setting; the stored value is always in
        // 24-hour form.
        binding.tmpPreference.setIs24HourView(DateFormat.is24HourFormat(requireContext()));
        DialogPreference preference = getPreference();
        if (preference instanceof TimePickerPreference) {
            TimePickerPreference timePreference = (TimePickerPreference) preference;
            binding.tmpPreference.setCurrentHour(timePreference.getLastHour());
            binding.tmpPreference.setCurrentMinute(timePreference.getLastMinute());
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // getCurrentHour returns 0–23 even when the picker shows 12-hour time.
            String value = binding.tmpPreference.getCurrentHour() + ":" + binding.tmpPreference.getCurrentMinute();
            DialogPreference preference = getPreference();
            if (preference instanceof TimePickerPreference) {
                TimePickerPreference timePreference = (TimePickerPreference) preference;
                if (timePreference.callChangeListener(value))
                    timePreference.setTimeValue(value);
            }
        }
    }
}
