/*
 * Shows a dialog with a number wheel for choosing how many days apart a repeating alert fires,
 * from 1 to 365, starting at the alert's current interval. The wheel's value is tracked in
 * selectedValue and kept with the alert across recreation. Pressing OK passes the wheel's value to
 * the listener, while cancel just closes the dialog. The listener is not saved, so a host must
 * call setListener again on a restored dialog.
 */
package com.brinebex.gardroid.alert.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Alert;

import java.lang.reflect.Field;

public class AlertDayIntervalPickerFragment extends DialogFragment {

    /**
     * Receives the chosen interval only when OK is pressed.
     */
    public interface OnAlertDayIntervalListener {
        void onDayIntervalSet(int value);
    }

    private static final String ALERT_DAY_INTERVAL = "alert_day_interval";
    private static final String ALERT = "alert";

    private int selectedValue;
    private Alert alert;
    private NumberPicker dayIntervalPicker;
    private OnAlertDayIntervalListener listener;

    /**
     * Does nothing itself; the dialog closes on its own after a button press.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
    }

    private void applyDayInterval(DialogInterface dialog, int which) {
        listener.onDayIntervalSet(dayIntervalPicker.getValue());
    }

    /**
     * alert must be non-null, since its current interval seeds the wheel. Alert and listener are
     * set directly on the instance rather than passed in arguments.
     */
    public static AlertDayIntervalPickerFragment newIntance(Alert alert, OnAlertDayIntervalListener listener) {
        AlertDayIntervalPickerFragment frag = new AlertDayIntervalPickerFragment();
        frag.alert = alert;
        frag.selectedValue = alert.getDayInterval();
        frag.listener = listener;
        return frag;
    }

    /**
     * Replaces NumberPicker's private divider drawable through reflection. If no field has that
     * name the loop ends with no change, and on an error the stack trace is printed and the
     * default divider remains.
     */
    private void setDividerColor(NumberPicker picker, int color) {

        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.fragment_alert_day_interval_picker, null);

        // Saved values replace those set by newIntance, which a recreated instance does not have.
        if (savedInstanceState != null) {
            alert = savedInstanceState.getParcelable(ALERT);
            selectedValue = savedInstanceState.getInt(ALERT_DAY_INTERVAL);
        }

        dayIntervalPicker = view.findViewById(R.id.nmb_day_picker);
        dayIntervalPicker.setMinValue(1);
        dayIntervalPicker.setMaxValue(365);
        dayIntervalPicker.setValue(selectedValue);
        // Wrapping lets the wheel run from 365 straight back to 1.
        dayIntervalPicker.setWrapSelectorWheel(true);
        dayIntervalPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal,
                                      int newVal) {
                selectedValue = newVal;
            }
        });

        setDividerColor(dayIntervalPicker, ContextCompat.getColor(getContext(), R.color.colorPrimary));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setTitle(R.string.day_interval)
                .setMessage(R.string.day_interval_info)
                .setPositiveButton(R.string.ok, (dialog, which) -> applyDayInterval(dialog, which))
                .setNegativeButton(R.string.cancel, AlertDayIntervalPickerFragment::cancelDialog);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keep the alert and the chosen interval across recreation
        outState.putParcelable(ALERT, alert);
        outState.putInt(ALERT_DAY_INTERVAL, selectedValue);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's buttons exist only once the dialog is shown, which the superclass onStart
        // does, so they are coloured here rather than in onCreateDialog.
        int color = ContextCompat.getColor(getActivity(), R.color.colorPrimary);
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
    }

    public void setListener(OnAlertDayIntervalListener listener) {
        this.listener = listener;
    }
}
