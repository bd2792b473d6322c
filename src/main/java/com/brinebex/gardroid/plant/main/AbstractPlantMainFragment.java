/*
 * Coordinates a plant list and, on layouts that contain R.id.fgm_plant_detail, a detail pane
 * inside one host; subclasses supply the plant type, the extra key, the detail fragment, how to
 * switch it to another plant and the stored selection. onCreateView fixes dualPane and prepares
 * plantF, which onPlantClick later reads, so clicks depend on the view having been created first.
 * Child fragments are looked up by the tags "PlantsFragment", "PlantFragment" and "EmptyFragment",
 * so instances restored by the child fragment manager are reused rather than stacked.
 */
package com.brinebex.gardroid.plant.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.fragment.EmptyFragment;
import com.brinebex.gardroid.fragment.PlantInterface;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.plant.detail.PlantFragment;
import com.brinebex.gardroid.plant.list.PlantsFragment;
import com.brinebex.gardroid.utils.PrefsUtil;

import javax.inject.Inject;

/**
 * Hosts the list of one plant type and, when the layout has a detail container, the plant's
 * detail beside it, the way CustomPlantMainFragment hosts the custom plants.
 */
public abstract class AbstractPlantMainFragment extends Fragment implements PlantInterface {

    /**
     * Set by each subclass constructor through Injector before any lifecycle call, and read only
     * by the getSelectedPosition implementations.
     */
    @Inject
    PrefsUtil prefsUtil;

    /**
     * Taken from the inflated layout in onCreateView and kept until the next one, so it stays true
     * after the view is gone.
     */
    private boolean dualPane;
    /**
     * The one detail fragment every click reuses; on a dual pane it exists from onCreateView on,
     * but it is added to fgm_plant_detail only on the first non-null click.
     */
    private PlantFragment plantF;

    /** 0 = vegetable, 1 = herb, 2 = fruit, 4 = flower */
    protected abstract int getPlantType();

    /** The extra under which PlantActivity and the detail fragment read the plant's key. */
    protected abstract String getPlantIdKey();

    /**
     * Must return a new, unattached fragment; it is called only when nothing is found under the
     * tag "PlantFragment".
     */
    protected abstract PlantFragment createPlantFragment();

    /** Shows another plant in the attached detail fragment. */
    protected abstract void showPlant(PlantFragment plantFragment, String plantKey);

    /**
     * Any value of -1 or lower counts as no stored selection.
     */
    protected abstract int getSelectedPosition();

    /**
     * Checks the live view on each call, so unlike dualPane it is false once the view has been
     * destroyed.
     */
    private boolean isDualPane() {
        View v = getView();
        return v != null && v.findViewById(R.id.fgm_plant_detail) != null;
    }

    /**
     * Does nothing when detached or on a single pane; a transaction refused with
     * IllegalStateException is recorded in Crashlytics instead of crashing, and the detail pane
     * stays as it was.
     */
    private void showEmptyFragment() {
        try {
            if (getActivity() != null && isAdded() && isDualPane()) {
                EmptyFragment selectPlantF = (EmptyFragment) getChildFragmentManager()
                        .findFragmentByTag("EmptyFragment");
                if (selectPlantF == null) {
                    selectPlantF = EmptyFragment.newInstance(R.drawable.seedling,
                            getString(R.string.no_plant_selected));
                }
                getChildFragmentManager().beginTransaction().replace(R.id.fgm_plant_detail, selectPlantF,
                        "EmptyFragment").commit();
            }
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_plant_main, container, false);

        FragmentManager manager = getChildFragmentManager();
        dualPane = view.findViewById(R.id.fgm_plant_detail) != null;
        if (dualPane) {
            // After recreation the child manager may already hold the detail fragment; keeping
            // that instance sends later clicks through showPlant.
            plantF = (PlantFragment) manager.findFragmentByTag("PlantFragment");
            if (plantF == null) {
                plantF = createPlantFragment();
            }
            // Without a stored selection the placeholder shows until the list reselects a row.
            if (getSelectedPosition() <= -1) {
                EmptyFragment selectPlantF = EmptyFragment.newInstance(R.drawable.seedling,
                        getString(R.string.no_plant_selected));
                manager.beginTransaction().replace(R.id.fgm_plant_detail, selectPlantF, "EmptyFragment").commit();
            }
        }

        // A list restored by the child manager is not created again; it gets this host as
        // callback, and the static PlantsFragment.dualPane is updated because the new layout may
        // differ from the one it was built under.
        PlantsFragment plantsF = (PlantsFragment) manager.findFragmentByTag("PlantsFragment");
        if (plantsF == null) {
            plantsF = PlantsFragment.newInstance(this, getPlantType(), dualPane);
            manager.beginTransaction().replace(R.id.fgm_plant_list, plantsF, "PlantsFragment").commit();
        } else {
            plantsF.setCallback(this);
            PlantsFragment.dualPane = dualPane;
        }

        return view;
    }

    @Override
    public void onPlantClick(String plantKey) {
        // Every click is dropped while HomeActivity.isRunning is false.
        if (HomeActivity.isRunning) {
            if (dualPane && plantF != null) {
                if (plantKey != null) {
                    // On the first click plantF is not added yet, so the key goes in as an
                    // argument before it is added; after that, new keys reach it through
                    // showPlant.
                    if (getChildFragmentManager().findFragmentByTag("PlantFragment") == null) {
                        Bundle args = new Bundle();
                        args.putString(getPlantIdKey(), plantKey);
                        plantF.setArguments(args);
                        getChildFragmentManager().beginTransaction().replace(R.id.fgm_plant_detail, plantF, "PlantFragment").commitAllowingStateLoss();
                    } else {
                        showPlant(plantF, plantKey);
                    }
                } else {
                    // A null key on a dual pane brings the placeholder back; on a single pane it
                    // does nothing.
                    showEmptyFragment();
                }
            } else if (plantKey != null) {
                Intent intent = new Intent(getActivity(), PlantActivity.class);
                intent.putExtra(getPlantIdKey(), plantKey);
                startActivity(intent);
            }
        }
    }

    @Override
    public void resetDetails() {
        showEmptyFragment();
    }
}
