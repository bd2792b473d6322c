/*
 * Shows a multi-choice dialog of month names and writes the ticked months into one of a custom
 * plant's month lists. monthType picks the list. getTitle, getMonths and setMonths all switch on
 * it the same way, and any value other than 0, 1 or 2 means harvest. A boolean array, with January
 * at index 0, is seeded from the chosen list, changed by the item listener and read by the OK
 * button. The plant and monthType both go into the saved state, so a recreated dialog edits the
 * same list.
 */
package com.brinebex.gardroid.customplant.picker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.CustomPlant;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the months (1 to 12) of one of a custom plant's month lists: 0 sow, 1 plant, 2 bloom,
 * 3 harvest. The choice is written into the plant when the user confirms.
 */
public class MonthPickerFragment extends DialogFragment {

    private static final String CUSTOM_PLANT = "customPlant";
    private static final String MONTH_TYPE = "monthType";

    private CustomPlant customPlant;
    private int monthType;

    public static MonthPickerFragment newInstance(CustomPlant customPlant, int monthType) {
        MonthPickerFragment fragment = new MonthPickerFragment();
        // Set on fields, not in arguments; the plant must not be null, since getMonths reads it
        // unchecked.
        fragment.customPlant = customPlant;
        fragment.monthType = monthType;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
            monthType = savedInstanceState.getInt(MONTH_TYPE);
        }
        String[] monthNames = new String[12];
        // DateFormatSymbols.getMonths returns 13 entries, the last for calendars with a thirteenth
        // month, so only the first 12 are copied; the names follow the default locale.
        System.arraycopy(new DateFormatSymbols().getMonths(), 0, monthNames, 0, 12);
        List<Integer> months = getMonths();
        boolean[] checked = new boolean[12];
        for (int i = 0; i < 12; i++) {
            // Month numbers start at 1, so index 0 is month 1; a null list leaves every box
            // unticked.
            checked[i] = months != null && months.contains(i + 1);
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(getTitle())
                .setMultiChoiceItems(monthNames, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    List<Integer> picked = new ArrayList<>();
                    for (int i = 0; i < 12; i++) {
                        if (checked[i]) picked.add(i + 1);
                    }
                    // For example, with monthType 2, ticking March and May calls setBloomMonths
                    // with [3, 5]; Cancel writes nothing.
                    setMonths(picked);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CUSTOM_PLANT, customPlant);
        outState.putInt(MONTH_TYPE, monthType);
    }

    private int getTitle() {
        switch (monthType) {
            case 0:
                return R.string.sow_months;
            case 1:
                return R.string.plant_months;
            case 2:
                return R.string.bloom_months;
            default:
                return R.string.harvest_months;
        }
    }

    private List<Integer> getMonths() {
        switch (monthType) {
            case 0:
                return customPlant.getSowMonths();
            case 1:
                return customPlant.getPlantMonths();
            case 2:
                return customPlant.getBloomMonths();
            default:
                return customPlant.getHarvestMonths();
        }
    }

    private void setMonths(List<Integer> months) {
        switch (monthType) {
            case 0:
                customPlant.setSowMonths(months);
                break;
            case 1:
                customPlant.setPlantMonths(months);
                break;
            case 2:
                customPlant.setBloomMonths(months);
                break;
            default:
                customPlant.setHarvestMonths(months);
                break;
        }
    }
}
