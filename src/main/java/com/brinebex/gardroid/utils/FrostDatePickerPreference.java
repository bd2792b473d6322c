/*
 * Stores a frost date as an unpadded "day-month" string with a one-based month, chosen through two
 * number pickers in a dialog. onSetInitialValue parses the stored or default string into lastDay
 * and lastMonth. onBindDialogView loads them into the pickers, and onDialogClosed writes the
 * picked pair back. A Clear button removes the key, and the static helpers parse the same format
 * for other callers.
 */
package com.brinebex.gardroid.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brinebex.gardroid.R;

import java.util.Calendar;
import java.util.Date;

public class FrostDatePickerPreference extends DialogPreference {

    private NumberPicker nmbDay;
    private NumberPicker nmbMonth;
    private TextView txtStatus;
    /**
     * A 0 in lastDay or lastMonth means no date is stored. The pickers then start at 1 and the
     * not-set text is shown.
     */
    private int lastDay = 0;
    private int lastMonth = 0;
    private String dateValue;
    private boolean firstFrost;

    public FrostDatePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDialogLayoutResource(R.layout.dialog_frost_date);
        setPositiveButtonText(context.getString(R.string.set));
        setNegativeButtonText(context.getString(R.string.cancel));

        final var attributes = context.obtainStyledAttributes(attrs, R.styleable.FrostDatePickerAttrs);
        // firstFrost picks the dialog title; it defaults to the first-frost title.
        firstFrost = attributes.getBoolean(R.styleable.FrostDatePickerAttrs_firstFrost, true);
    }

    @Nullable
    public static Date getDate(String dateValue) {
        // "0-0" marks no date, as read back after Clear. For example, "15-3" gives the 15th of
        // March in the current year at the current time of day, since only day and month are set.
        if (dateValue == null || dateValue.equals("0-0")) return null;
        final var date = Calendar.getInstance();
        date.set(Calendar.DAY_OF_MONTH, getDay(dateValue));
        // Stored months run 1 to 12 while Calendar.MONTH is zero-based, hence the minus one.
        date.set(Calendar.MONTH, getMonth(dateValue) - 1);
        return date.getTime();
    }

    public static int getDay(String dateValue) {
        // Text before the first dash is the day and the text after it is the month. A value
        // without a dash or with non-digits throws.
        return Integer.parseInt(dateValue.split("-")[0]);
    }

    public static int getMonth(String dateValue) {
        return Integer.parseInt(dateValue.split("-")[1]);
    }

    private void refreshPreferences() {
        // Once the key is removed this reads "0-0", so both fields drop to 0 and the next bind
        // shows the not-set text.
        final var date = getSharedPreferences().getString(getKey(), "0-0");
        lastDay = getDay(date);
        lastMonth = getMonth(date);
        nmbDay.setValue(lastDay);
        nmbMonth.setValue(lastMonth);
    }

    public String getText() {
        return this.dateValue;
    }

    @Override
    public void onBindDialogView(View v) {
        super.onBindDialogView(v);

        nmbDay = v.findViewById(R.id.nmb_frost_day);
        nmbMonth = v.findViewById(R.id.nmb_frost_month);
        txtStatus = v.findViewById(R.id.txt_frost_not_set);

        nmbDay.setMinValue(1);
        nmbDay.setMaxValue(31);
        nmbDay.setValue(lastDay == 0 ? 1 : lastDay);

        nmbMonth.setMinValue(1);
        nmbMonth.setMaxValue(12);
        nmbMonth.setValue(lastMonth == 0 ? 1 : lastMonth);

        // Caps the day picker at the month's length, with February always at 28. The cap changes
        // only when the month changes, not when the dialog first opens.
        nmbMonth.setOnValueChangedListener((picker, oldVal, newVal) -> {
            switch (newVal) {
                case 2:
                    nmbDay.setMaxValue(28);
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    nmbDay.setMaxValue(30);
                    break;
                default:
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
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            lastDay = nmbDay.getValue();
            lastMonth = nmbMonth.getValue();
            // For example, day 5 and month 11 give "5-11". callChangeListener can reject the value
            // before it is persisted.
            final var date = String.valueOf(lastDay) + "-" + String.valueOf(lastMonth);

            if (callChangeListener(date)) {
                persistString(date);
            }
        }
    }

    @Override
    public Object onGetDefaultValue(TypedArray typedArray, int index) {
        return typedArray.getString(index);
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        builder.setTitle(getContext().getString(firstFrost
                ? R.string.first_frost_date : R.string.last_frost_date));

        builder.setNeutralButton(getContext().getString(R.string.clear), (dialog, which) -> {
            // Clearing removes the key directly, without going through callChangeListener.
            getEditor().remove(getKey()).apply();
            refreshPreferences();
        });
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        dateValue = null;

        if (restoreValue) {
            if (defaultValue == null) {
                // With no default given in XML, a missing stored value reads as "1-1".
                dateValue = getPersistedString("1-1");
            } else {
                dateValue = getPersistedString(defaultValue.toString());
            }
        } else {
            dateValue = defaultValue.toString();
        }

        lastDay = getDay(dateValue);
        lastMonth = getMonth(dateValue);
    }

    public void setText(String text) {
        // shouldDisableDependents is checked before and after the write, so dependents are
        // notified only when the blocking state actually changes.
        final var wasBlocking = shouldDisableDependents();

        dateValue = text;

        persistString(text);

        final var isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

}
