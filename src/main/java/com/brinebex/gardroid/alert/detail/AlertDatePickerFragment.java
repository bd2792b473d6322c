/*
 * Shows a platform date picker dialog for an alert and passes the chosen date to the listener.
 * newInstance fills the fields, and onCreateDialog reads them (from the saved bundle after
 * recreation) to pick the starting date and the earliest selectable date. onDateSet forwards the
 * pick, and onStart recolors the dialog buttons once the dialog exists.
 */
package com.brinebex.gardroid.alert.detail;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.utils.helper.MyPlantHelper;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

/**
 * Date picker for an alert; the alert and listener are passed through newInstance rather than
 * arguments, and only the alert and minimum date are written to saved state, so after recreation
 * setListener must be called again.
 */
public class AlertDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String ALERT = "alert";
    private static final String MINIMUM_DATE = "minimumDate";

    public interface OnAlertDatePickerListener {
        void onDateSet(int year, int month, int day);
    }

    private OnAlertDatePickerListener listener;
    private Alert alert;
    private long minimumDate;

    public static AlertDatePickerFragment newInstance(Alert alert,
                                                      long minimumDate,
                                                      OnAlertDatePickerListener listener) {
        final var fragment = new AlertDatePickerFragment();
        fragment.alert = alert;
        fragment.minimumDate = minimumDate;
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year, month, day;

        if (savedInstanceState != null) {
            // Fields set in newInstance do not survive recreation, so the alert and minimum date are
            // reread from the bundle.
            alert = savedInstanceState.getParcelable(ALERT);
            minimumDate = savedInstanceState.getLong(MINIMUM_DATE);
        }

        // If any of day, month or year is below 0, it counts as unset and all three come from the
        // current date. Month stays zero-based in both branches, as DatePickerDialog expects.
        if (alert != null && alert.getDay() > -1 && alert.getMonth() > -1 && alert.getYear() > -1) {
            day = alert.getDay();
            month = alert.getMonth();
            year = alert.getYear();
        } else {
            final var calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // On devices flagged by MyPlantHelper, the dialog is built on a Holo light dialog theme
        // instead of the activity's own theme.
        Context context = getActivity();
        if (MyPlantHelper.isBrokenSamsungDevice()) {
            context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        }

        DatePickerDialog pickerDialog = new DatePickerDialog(context, this, year, month, day);
        // tomorrow holds the current time minus one second, so today itself stays selectable.
        final var tomorrow = System.currentTimeMillis() - 1000;
        // Only alerts of type 4 use the given minimumDate, and only when it lies after that
        // moment. For example, a minimumDate one week ahead makes that day the earliest choice,
        // while a past minimumDate falls back to today.
        if (alert != null && alert.getType() == 4 && minimumDate > tomorrow) {
            pickerDialog.getDatePicker().setMinDate(minimumDate);
        } else {
            pickerDialog.getDatePicker().setMinDate(tomorrow);
        }
        // An empty string replaces any default title the dialog would otherwise show.
        pickerDialog.setTitle("");
        return pickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month arrives zero-based, straight from the picker. The listener is set only by
        // newInstance or setListener.
        listener.onDateSet(year, month, dayOfMonth);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ALERT, alert);
        outState.putLong(MINIMUM_DATE, minimumDate);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() returns the DatePickerDialog built in onCreateDialog, so the casts hold.
        // Both buttons take the app's primary color.
        int color = ContextCompat.getColor(getActivity(), R.color.colorPrimary);

        ((DatePickerDialog) getDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(color);
        ((DatePickerDialog) getDialog()).getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(color);
    }

    public void setListener(OnAlertDatePickerListener listener) {
        this.listener = listener;
    }
}
