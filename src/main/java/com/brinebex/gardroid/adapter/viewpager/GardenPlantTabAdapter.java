/*
 * Supplies the two pages of a fragment pager. Page 0 is the catalogue picker, wired to
 * plantListener; page 1 is the picker of the user's own plants, wired to myPlantListener. Tab
 * titles are read from string resources through the stored context. getItem, getCount and
 * getPageTitle must all use the same split of positions, or a tab would show a title that does not
 * match its page.
 */
package com.brinebex.gardroid.adapter.viewpager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerFragment;
import com.brinebex.gardroid.plant.picker.PlantPickerFragment;

/**
 * The two tabs of the garden's plant dialog: a catalogue plant, or one of the user's plants.
 */
public class GardenPlantTabAdapter extends FragmentPagerAdapter {

    protected final Bed bed;
    protected final Context context;
    protected final MyPlantPickerFragment.OnMyPlantPickerListener myPlantListener;
    protected final PlantPickerFragment.OnPlantPickerListener plantListener;

    public GardenPlantTabAdapter(FragmentManager fm, Bed bed, Context context,
                                 MyPlantPickerFragment.OnMyPlantPickerListener myPlantListener,
                                 PlantPickerFragment.OnPlantPickerListener plantListener) {
        // With this behavior only the page on screen is moved to the resumed state, and the pages
        // beside it stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.bed = bed;
        this.context = context;
        this.myPlantListener = myPlantListener;
        this.plantListener = plantListener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the own-plants picker. The pager calls getItem only when
        // the fragment manager does not yet hold a fragment for that position.
        if (position == 0) {
            return PlantPickerFragment.newInstance(false, plantListener);
        }
        return MyPlantPickerFragment.newInstance(null, myPlantListener);
    }

    @Override
    public int getCount() {
        // This count must match the two branches in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_catalogue : R.string.tab_my_plants);
    }
}
