/*
 * Keeps the time string and its parsed hour and minute in step: onSetInitialValue loads the stored
 * string, setTimeValue stores a new one, and both refresh lastHour and lastMinute, which
 * TimePickerFragment reads to preset its picker.
 */
package com.brinebex.gardroid.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;

import com.brinebex.gardroid.R;

/**
 * Preference holding a time of day as "H:M" in 24-hour form, unpadded; 9:05 is "9:5". Its dialog
 * is TimePickerFragment.
 */
public class TimePickerPreference extends DialogPreference {
    private String timeValue;
    private int lastHour = 0;
    /**
     * Both stay 0 until onSetInitialValue or setTimeValue parses a value.
     */
    private int lastMinute = 0;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText(context.getString(R.string.set));
        setNegativeButtonText(context.getString(R.string.cancel));
    }

    /**
     * Takes the number before the colon, e.g. "9:5" gives 9; text that is not a number throws
     * NumberFormatException.
     */
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    /**
     * A value without a colon throws ArrayIndexOutOfBoundsException here.
     */
    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is kept as the raw string, expected in the same "H:M" form.
        return a.getString(index);
    }

    @Override
    public void onSetInitialValue(@Nullable Object defaultValue) {
        // With no declared default, an absent value reads as "10:00".
        timeValue = getPersistedString(defaultValue == null ? "10:00" : defaultValue.toString());
        lastHour = getHour(timeValue);
        lastMinute = getMinute(timeValue);
    }

    /**
     * Persists without calling the change listener; TimePickerFragment calls it before this.
     */
    public void setTimeValue(String time) {
        timeValue = time;
        lastHour = getHour(time);
        lastMinute = getMinute(time);
        persistString(time);
    }

    @Override
    public int getDialogLayoutResource() {
        return R.layout.time_picker_preference;
    }

    public int getLastHour() {
        return lastHour;
    }

    public int getLastMinute() {
        return lastMinute;
    }
}
