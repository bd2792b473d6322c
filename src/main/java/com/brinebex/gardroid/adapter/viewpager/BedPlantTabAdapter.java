/*
 * Keeps the parent GardenPlantTabAdapter's tab at position 0 and returns a MyPlantPickerFragment
 * built from the bed for every other position. Picks from it go to the listener passed in.
 */
package com.brinebex.gardroid.adapter.viewpager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerFragment;
import com.brinebex.gardroid.plant.picker.PlantPickerFragment;

/**
 * The tabs of a bed's plant dialog: the user's plants tab offers those not in the bed yet.
 */
public class BedPlantTabAdapter extends GardenPlantTabAdapter {

    public BedPlantTabAdapter(FragmentManager fm, Bed bed, Context context,
                              MyPlantPickerFragment.OnMyPlantPickerListener myPlantListener,
                              PlantPickerFragment.OnPlantPickerListener plantListener) {
        super(fm, bed, context, myPlantListener, plantListener);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 comes from the parent unchanged. Any other position, not only 1, gets the
        // bed's picker.
        if (position == 0) {
            return super.getItem(position);
        }
        return MyPlantPickerFragment.newInstance(bed, myPlantListener);
    }
}
