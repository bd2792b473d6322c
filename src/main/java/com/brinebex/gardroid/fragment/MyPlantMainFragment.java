/*
 * Hosts a plant list and, on wide layouts, a plant detail pane, both as child fragments.
 * onCreateView sets dual pane by whether the inflated layout has the detail container. It then
 * places either a bed-scoped list (when the arguments hold "bedId") or the plain plant list,
 * reusing any list already found by tag. List selections arrive at onMyPlantSelect, which in dual
 * pane swaps the detail pane between a MyPlantFragment and an EmptyFragment placeholder, and
 * otherwise starts MyPlantActivity. Archive and delete callbacks reset the pane only for the plant
 * recorded as active.
 */
package com.brinebex.gardroid.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.bed.detail.BedActivity;
import com.brinebex.gardroid.mygarden.bed.detail.BedFragment;
import com.brinebex.gardroid.mygarden.plant.detail.AbstractMyPlantFragment;
import com.brinebex.gardroid.mygarden.plant.list.MyPlantsFragment;

public class MyPlantMainFragment extends Fragment implements MyPlantsFragment.OnMyPlantListener, AbstractMyPlantFragment.OnMyPlantFragmentListener {
    /**
     * Static, so every instance shares it. Each new view sets it from its own layout.
     */
    protected static boolean dualPane = false;
    /**
     * Child fragment manager, assigned in onCreateView; every method that builds a transaction
     * relies on that having run first.
     */
    private FragmentManager fragmentManager;
    /**
     * Id of the last selection made while a host activity was running; it stays 0 until then, and
     * archive and delete compare against it.
     */
    private long activePlantId;

    /**
     * Injection runs in the constructor, so it also happens when the system recreates this
     * fragment with the no-argument constructor.
     */
    public MyPlantMainFragment() {
        Injector.component().inject(this);
    }

    /**
     * Follows dualPane, which onCreateView sets before it shows the placeholder.
     */
    private boolean isDualPane() {
        return dualPane;
    }

    /**
     * Does nothing in single pane. Otherwise it reuses an EmptyFragment found by tag or creates
     * one with the seedling image and the no-plant text. It then replaces whatever occupies the
     * detail container, so only one detail fragment stays there.
     */
    private void showEmptyFragment() {
        if (isDualPane()) {
            @SuppressLint("CommitTransaction") FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            EmptyFragment fragment = (EmptyFragment) fragmentManager.findFragmentByTag("EmptyFragment");
            if (fragment == null) {
                fragment = EmptyFragment.newInstance(R.drawable.seedling, getString(R.string.no_plant_selected));
            }

            fragmentTransaction.replace(R.id.fgm_plant_detail, fragment, "EmptyFragment")
                    .commit();
        }
    }

    /**
     * A detail fragment found by tag is reused in place. A new one is built only when none exists
     * and HomeActivity or BedActivity is running, so with neither running and none present,
     * nothing is shown.
     */
    private void showMyPlantFragment(long plantId, int position) {
        MyPlantFragment fragment = (MyPlantFragment) fragmentManager.findFragmentByTag("MyPlantFragment");
        if (fragment == null && (HomeActivity.isRunning || BedActivity.isRunning)) {
            Fragment plantFragment = MyPlantFragment.newInstance(this);
            Bundle arguments = new Bundle();
            // These argument keys match the extras that onMyPlantSelect puts on the
            // MyPlantActivity intent, apart from "dualPane".
            arguments.putBoolean("dualPane", dualPane);
            arguments.putLong("myPlantId", plantId);
            arguments.putInt("MY_PLANT_POSITION", position);
            plantFragment.setArguments(arguments);
            @SuppressLint("CommitTransaction") FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();

            // commitAllowingStateLoss lets the commit go through even if the host's state has
            // already been saved; a later restore would then lack this change.
            fragmentTransaction.replace(R.id.fgm_plant_detail, plantFragment,
                    "MyPlantFragment").commitAllowingStateLoss();
        } else if (fragment != null) {
            fragment.showMyPlant(plantId, position);
            fragment.setListener(this);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plant_main, container, false);
        fragmentManager = getChildFragmentManager();

        // The same layout resource can lack the detail container, for example in a narrow
        // configuration, so its presence alone decides the mode.
        dualPane = view.findViewById(R.id.fgm_plant_detail) != null;
        // A restored pane keeps the plant it showed.
        if (dualPane && savedInstanceState == null) {

            showEmptyFragment();
        }

        // The same tag is used whether a BedFragment or a MyPlantsFragment was placed, so a
        // restored list is found either way and only gets its listener set again.
        MyPlantsFragment fragment = (MyPlantsFragment) fragmentManager.findFragmentByTag("MyPlantsFragment");
        if (fragment == null) {
            Fragment listFragment;
            if (getArguments() != null && getArguments().containsKey("bedId")) {
                listFragment = BedFragment.newInstance(this, dualPane);
            } else {
                listFragment = MyPlantsFragment.newInstance(this, dualPane);
            }

            // Passes this fragment's own arguments down, which is how "bedId" reaches the
            // BedFragment.
            listFragment.setArguments(getArguments());
            @SuppressLint("CommitTransaction") FragmentTransaction fragmentTransaction =
                    fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fgm_plant_list, listFragment,
                    "MyPlantsFragment").commit();
        } else {
            fragment.setListener(this);
        }

        return view;
    }


    @Override
    public void onMyPlantArchive(MyPlant myPlant) {
        // Archiving a plant other than the one shown leaves the detail pane as it is.
        if (myPlant.getId() == activePlantId) {

            showEmptyFragment();
        }
    }


    @Override
    public void onMyPlantDelete(MyPlant myPlant) {
        if (myPlant.getId() == activePlantId) {

            showEmptyFragment();
        }
    }


    @Override
    public void onMyPlantSelect(long plantId, int listItemIndex) {
        // Selections are ignored entirely, and activePlantId stays unchanged, unless HomeActivity
        // or BedActivity is running.
        if (HomeActivity.isRunning || BedActivity.isRunning) {
            activePlantId = plantId;

            if (dualPane) {
                // A positive id shows the detail fragment; an id of 0 or below, for example 0
                // after a cleared selection, shows the placeholder.
                if (plantId > 0) {
                    showMyPlantFragment(plantId, listItemIndex);
                } else {
                    showEmptyFragment();
                }
            } else {
                // In single pane the detail opens in its own activity, with the same id and
                // position keys the detail fragment reads.
                Intent intent = new Intent(getActivity(), MyPlantActivity.class);
                intent.putExtra("myPlantId", plantId);
                intent.putExtra("MY_PLANT_POSITION", listItemIndex);
                startActivity(intent);
            }
        }
    }
}
