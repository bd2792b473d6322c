/*
 * Shows a platform time picker for an alert, in 12- or 24-hour form following the device setting,
 * and passes the chosen hour and minute to the listener. Only the alert is kept in saved state, so
 * after recreation setListener must supply the listener again.
 */
package com.brinebex.gardroid.alert.detail;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Alert;

import java.util.Calendar;

public class AlertTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String ALERT = "alert";

    private Alert alert;

    private OnAlertTimePickerListener listener;

    public static AlertTimePickerFragment newInstance(Alert alert, OnAlertTimePickerListener listener) {
        final var fragment = new AlertTimePickerFragment();

        fragment.alert = alert;
        fragment.listener = listener;

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int hour;
        final int minute;

        // An alert given to newInstance is not read here, so on first creation the picker starts
        // at the current time. The alert's hour and minute are used only when restoring from a
        // bundle, and only when both are 0 or more.
        if (savedInstanceState != null) {
            alert = savedInstanceState.getParcelable(ALERT);
            if (alert != null && alert.getHour() > -1 && alert.getMinute() > -1) {
                hour = alert.getHour();
                minute = alert.getMinute();
            } else {
                final var calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
        } else {
            final var calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }

        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ALERT, alert);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() returns the TimePickerDialog made in onCreateDialog, so the casts below
        // hold. Both buttons take the primary color.
        int color = ContextCompat.getColor(getActivity(), R.color.colorPrimary);

        ((TimePickerDialog) getDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE)
                .setTextColor(color);
        ((TimePickerDialog) getDialog()).getButton(TimePickerDialog.BUTTON_NEGATIVE)
                .setTextColor(color);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // hourOfDay runs 0 to 23, whichever display format the picker used.
        listener.onTimeSet(hourOfDay, minute);
    }

    public void setListener(OnAlertTimePickerListener listener) {
        this.listener = listener;
    }

    public interface OnAlertTimePickerListener {
        void onTimeSet(int hour, int minute);
    }

}
