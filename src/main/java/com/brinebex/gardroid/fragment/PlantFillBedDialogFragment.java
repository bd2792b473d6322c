/*
 * A variant of the plant picker for filling a bed. It has the same search and tab UI, but its
 * pages come from GardenPlantTabAdapter, and a choice is reported together with the bed to an
 * OnPlantFillBedDialogListener. Its own bed and listener fields are separate from the parent's
 * private ones, which stay unset when this class's newInstance is used. The bed is written to
 * instance state and read back in onCreateView; the listener is not saved.
 */
package com.brinebex.gardroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.brinebex.gardroid.adapter.viewpager.GardenPlantTabAdapter;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;

public class PlantFillBedDialogFragment extends PlantDialogFragment {
    private Bed bed;
    private OnPlantFillBedDialogListener listener;

    public static PlantFillBedDialogFragment newInstance(Bed bed, OnPlantFillBedDialogListener listener) {
        PlantFillBedDialogFragment
                plantDialogFragment =
                new PlantFillBedDialogFragment();
        plantDialogFragment.bed = bed;
        plantDialogFragment.listener = listener;

        return plantDialogFragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView already calls this class's setupViewPager. After a restore the bed
        // field is still null at that point, so the pager is only built by the second call below,
        // once the bed has been read back.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null) {
            bed = savedInstanceState.getParcelable("bed");
        }

        setupViewPager();

        return view;
    }


    @Override
    public void onMyPlantClick(MyPlant myPlant) {
        listener.onFillMyPlantSelected(myPlant, bed);
        dismiss();
    }

    @Override
    public void onPlantClick(Plant plant) {
        listener.onFillPlantSelected(plant, bed);
        dismiss();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the bed under "bed", the key that onCreateView reads on restore.
        outState.putParcelable("bed", bed);
    }


    @Override
    public void setupViewPager() {
        // Without a bed, the pager gets no adapter and no listener.
        if (bed != null) {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    prefsUtil.applyGardenPlantPickerTab(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };

            GardenPlantTabAdapter
                    adapter = new GardenPlantTabAdapter(getChildFragmentManager(), bed, context, this, this);
            viewPager.setAdapter(adapter);
            // Uses the garden picker tab preference, which PlantGardenDialogFragment shares.
            viewPager.setCurrentItem(prefsUtil.getGardenPlantPickerTab());
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    
    /**
     * An overload, not an override, because its parameter type differs; the parent's setListener
     * sets a different field.
     */
    public void setListener(OnPlantFillBedDialogListener listener) {
        this.listener = listener;
    }


    public interface OnPlantFillBedDialogListener {
        void onFillMyPlantSelected(MyPlant myPlant, Bed bed);
        void onFillPlantSelected(Plant plant, Bed bed);
    }
}
