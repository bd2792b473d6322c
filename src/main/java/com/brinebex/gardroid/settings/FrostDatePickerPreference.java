/*
 * Keeps a frost date as a "day-month" string in the shared preferences, alongside cached day and
 * month numbers that the dialog reads when it opens. The firstFrost attribute chooses the dialog
 * title, and static helpers split a stored string into its parts or into a Date.
 */
package com.brinebex.gardroid.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.brinebex.gardroid.R;

import java.util.Calendar;
import java.util.Date;

public class FrostDatePickerPreference extends DialogPreference {
    private boolean firstFrost;
    private String dateValue;
    private int lastDay = 0;
    private int lastMonth = 0;

    public FrostDatePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(context.getString(R.string.set));
        setNegativeButtonText(context.getString(R.string.cancel));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FrostDatePickerAttrs);
        // Index 0 of FrostDatePickerAttrs; when the attribute is absent it defaults to true, which
        // selects the first-frost title.
        firstFrost = a.getBoolean(0, true);
    }

    @Nullable
    public static Date getDate(String date) {
        // "15-4" gives the 15th of April (month index 3) in the current year at the current time
        // of day; the default lenient Calendar turns "31-4" into 1 May.
        if (date == null || date.equals("0-0")) return null;

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, FrostDatePickerPreference.getDay(date));
        cal.set(Calendar.MONTH, FrostDatePickerPreference.getMonth(date) - 1);
        return cal.getTime();
    }

    public static int getDay(String date) {
        // Throws NumberFormatException for a non-numeric part and NullPointerException for null.
        String[] dateSplit = date.split("-");
        return Integer.parseInt(dateSplit[0]);
    }

    public static int getMonth(String date) {
        // A string with no dash has no second part and throws ArrayIndexOutOfBoundsException.
        String[] dateSplit = date.split("-");
        return Integer.parseInt(dateSplit[1]);
    }

    @Nullable
    @Override
    public CharSequence getDialogTitle() {
        return getContext().getString(firstFrost ? R.string.first_frost_date : R.string.last_frost_date);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(Object defaultValue) {
        dateValue = null;

        if (defaultValue == null) {
            // A persisted value wins over the default; with neither, the date starts as "1-1".
            dateValue = getPersistedString("1-1");
        } else {
            dateValue = getPersistedString(defaultValue.toString());
        }

        // These cached parts are what the dialog reads when it opens; setDateValue keeps them
        // up to date.
        lastDay = getDay(dateValue);
        lastMonth = getMonth(dateValue);
    }

    public void setDateValue(String date) {
        dateValue = date;
        lastDay = getDay(date);
        lastMonth = getMonth(date);
        persistString(date);
    }

    public void setText(String text) {
        // Unlike setDateValue, it leaves lastDay and lastMonth unchanged, and it notifies
        // dependents only when shouldDisableDependents flips.
        final boolean wasBlocking = shouldDisableDependents();
        dateValue = text;
        persistString(text);
        final boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.dialog_frost_date;
    }

    public int getLastDay() {
        return lastDay;
    }

    public int getLastMonth() {
        return lastMonth;
    }

    public String getText() {
        return dateValue;
    }
}
