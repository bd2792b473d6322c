/*
 * Shows a day and month picker for a FrostDatePickerPreference and writes the chosen date back to
 * it. On bind it copies the preference's cached day and month, seeds the two pickers (treating
 * zero as unset), and narrows the day range whenever the month changes. On a positive close it
 * joins the picker values as "day-month", asks the preference's change listener, and stores the
 * value only if that listener accepts it.
 */
package com.brinebex.gardroid.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.brinebex.gardroid.R;

public class FrostDatePickerFragment extends PreferenceDialogFragmentCompat {
    private TextView txtStatus;
    private NumberPicker nmbDay, nmbMonth;
    /**
     * Zero means no date; both stay zero when the bound preference is not a
     * FrostDatePickerPreference.
     */
    private int lastDay = 0, lastMonth = 0;

    public static FrostDatePickerFragment newInstance(String key) {
        FrostDatePickerFragment fragment = new FrostDatePickerFragment ();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onBindDialogView(@NonNull final View view) {
        super.onBindDialogView(view);
        nmbDay = view.findViewById(R.id.nmb_frost_day);
        nmbMonth = view.findViewById(R.id.nmb_frost_month);
        txtStatus = view.findViewById(R.id.txt_frost_not_set);
        DialogPreference preference = getPreference();
        if (preference instanceof FrostDatePickerPreference) {
            FrostDatePickerPreference frostPreference = ((FrostDatePickerPreference) getPreference());
            lastDay = frostPreference.getLastDay();
            lastMonth = frostPreference.getLastMonth();
        }

        // The range is set before setValue because NumberPicker clamps a value to its current
        // range.
        nmbDay.setMinValue(1);
        nmbDay.setMaxValue(31);
        nmbDay.setValue((lastDay == 0) ? 1 : lastDay);

        nmbMonth.setMinValue(1);
        nmbMonth.setMaxValue(12);
        nmbMonth.setValue((lastMonth == 0) ? 1 : lastMonth);
        // Lowering the maximum pulls a larger day down to it: day 31 followed by a switch to month
        // 4 shows 30, and month 2 always caps the day at 28.
        nmbMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
            switch (newVal) {
                case 2: // february
                    nmbDay.setMaxValue(28);
                    break;
                case 4:
                case 6:
                case 9:
                case 11: // months with 30 days
                    nmbDay.setMaxValue(30);
                    break;
                default: // 31 days all other months
                    nmbDay.setMaxValue(31);
                    break;
            }
        });

        if (lastDay == 0 || lastMonth == 0) {
            txtStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            lastDay = nmbDay.getValue();
            lastMonth = nmbMonth.getValue();
            // Parts are not zero-padded: day 5 of month 11 becomes "5-11".
            String value = lastDay + "-" + lastMonth;
            DialogPreference preference = getPreference();
            if (preference instanceof FrostDatePickerPreference) {
                FrostDatePickerPreference frostPreference = ((FrostDatePickerPreference) getPreference());
                if (frostPreference.callChangeListener(value))
                    frostPreference.setDateValue(value);
            }
        }
    }
}
