/*
 * Shows a multi-choice dialog of hardiness zones for a custom plant and writes the ticked zones
 * back into it. The dialog state is a boolean array where index 0 stands for zone 1. It is seeded
 * from the plant's current zones, updated by the item listener and read by the OK button. The
 * plant survives recreation through the saved instance state.
 */
package com.brinebex.gardroid.customplant.picker;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.CustomPlant;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the hardiness zones (1 to 13) a custom plant grows in. The choice is written into the
 * plant when the user confirms.
 */
public class HardinessZonePickerFragment extends DialogFragment {

    private static final String CUSTOM_PLANT = "customPlant";
    private static final int ZONE_COUNT = 13;

    private CustomPlant customPlant;

    public static HardinessZonePickerFragment newInstance(CustomPlant customPlant) {
        HardinessZonePickerFragment fragment = new HardinessZonePickerFragment();
        // Set on the field, not in arguments; onCreateDialog reads the plant without a null check,
        // so it must not be null.
        fragment.customPlant = customPlant;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
        }
        String[] zones = new String[ZONE_COUNT];
        boolean[] checked = new boolean[ZONE_COUNT];
        List<Integer> hardinessZones = customPlant.getHardinessZones();
        for (int i = 0; i < ZONE_COUNT; i++) {
            zones[i] = String.valueOf(i + 1);
            // A null zone list leaves every box unticked.
            checked[i] = hardinessZones != null && hardinessZones.contains(i + 1);
        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.hardiness_zones)
                .setMultiChoiceItems(zones, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    List<Integer> picked = new ArrayList<>();
                    for (int i = 0; i < ZONE_COUNT; i++) {
                        // For example, ticking zones 3 and 7 gives [3, 7] in ascending order, and
                        // ticking none stores an empty list; Cancel writes nothing.
                        if (checked[i]) picked.add(i + 1);
                    }
                    customPlant.setHardinessZones(picked);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CUSTOM_PLANT, customPlant);
    }
}
