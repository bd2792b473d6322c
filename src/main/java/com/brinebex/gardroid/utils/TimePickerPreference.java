/*
 * Stores a time of day as an unpadded "hour:minute" string, picked through a TimePicker dialog.
 * onSetInitialValue parses the stored or default string into lastHour and lastMinute.
 * onCreateDialogView builds a fresh picker each time the dialog opens, onBindDialogView loads the
 * last values into it, and onDialogClosed persists the picked time.
 */
package com.brinebex.gardroid.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.brinebex.gardroid.R;

public class TimePickerPreference extends DialogPreference {

    private TimePicker picker = null;
    private int lastHour = 0;
    private int lastMinute = 0;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPositiveButtonText(context.getString(R.string.set));
        setNegativeButtonText(context.getString(R.string.cancel));
    }

    public static int getHour(String time) {
        // Text before the first colon is the hour and the text after it is the minute; for
        // example, "9:5" gives 9 and 5.
        return Integer.parseInt(time.split(":")[0]);
    }

    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    @Override
    public void onBindDialogView(View v) {
        super.onBindDialogView(v);

        // DialogPreference calls onCreateDialogView before this, so picker is already set.
        picker.setCurrentHour(lastHour);
        picker.setCurrentMinute(lastMinute);
    }

    @Override
    public View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        return (picker);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            lastHour = picker.getCurrentHour();
            lastMinute = picker.getCurrentMinute();
            // The hour runs 0 to 23 and neither part is padded, so 9:05 is stored as "9:5".
            final var time = lastHour + ":" + lastMinute;

            if (callChangeListener(time)) {
                persistString(time);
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
        // A null title leaves the dialog without a heading.
        builder.setTitle(null);
    }

    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        String time = null;

        if (restoreValue) {
            if (defaultValue == null) {
                // With no default given in XML, a missing stored value reads as "10:00".
                time = getPersistedString("10:00");
            } else {
                time = getPersistedString(defaultValue.toString());
            }
        } else {
            time = defaultValue.toString();
        }

        lastHour = getHour(time);
        lastMinute = getMinute(time);
    }


}
