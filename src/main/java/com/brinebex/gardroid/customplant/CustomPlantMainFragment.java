/*
 * Shows a custom plant list and, when the inflated layout has a detail container, a detail pane
 * beside it, both as child fragments. onCreateView decides the mode from the layout. In dual pane
 * it attaches either the detail fragment, if a saved selection exists, or an empty placeholder. It
 * then attaches the list fragment, or reconnects the one the child manager restored. Clicks from
 * the list come back through PlantInterface: in dual pane they update the detail pane, otherwise
 * they open PlantActivity. The tags "CustomPlantFragment", "CustomPlantsFragment" and
 * "EmptyFragment" are how existing child fragments are found again.
 */
package com.brinebex.gardroid.customplant;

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
import com.brinebex.gardroid.customplant.detail.CustomPlantFragment;
import com.brinebex.gardroid.customplant.list.CustomPlantsFragment;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.EmptyFragment;
import com.brinebex.gardroid.fragment.PlantInterface;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.PrefsUtil;

import javax.inject.Inject;

public class CustomPlantMainFragment extends Fragment implements PlantInterface {

    /**
     * Static, so it is shared by every instance and holds the mode of whichever instance ran
     * onCreateView last; onPlantClick and the isDualPane fallback both read it.
     */
    private static boolean dualPane = false;
    /**
     * Set only in dual pane, so it stays null in single pane, and onPlantClick then takes the
     * PlantActivity path.
     */
    private CustomPlantFragment customPlantF;
    @Inject
    PrefsUtil prefsUtil;

    public CustomPlantMainFragment() {
        // Injection runs in the constructor so prefsUtil is ready before onCreateView reads the
        // saved selection.
        Injector.component().inject(this);
    }

    /**
     * Dual pane means the inflated layout contains fgm_plant_detail. Until getView() is available
     * (inside onCreateView) the flag set from the inflated layout answers.
     */
    private boolean isDualPane() {
        View v = getView();
        return v != null ? v.findViewById(R.id.fgm_plant_detail) != null : dualPane;
    }

    private void showEmptyFragment() {
        try {
            if (getActivity() != null && isAdded() && isDualPane()) {
                EmptyFragment selectPlantF = (EmptyFragment) getChildFragmentManager()
                        .findFragmentByTag("EmptyFragment");
                // An existing placeholder is reused by tag so repeated resets do not build a new
                // instance each time.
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

    /*
     *  Lifecyle Methods
     */

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_plant_main, container, false);

        FragmentManager manager = getChildFragmentManager();
        // The layout alone decides the mode: a layout without the detail container gives single
        // pane.
        dualPane = view.findViewById(R.id.fgm_plant_detail) != null;
        if (dualPane) {
            customPlantF = (CustomPlantFragment) manager.findFragmentByTag("CustomPlantFragment");
            if (customPlantF == null) {
                customPlantF = new CustomPlantFragment();
            }

            // A position of -1 means nothing is selected, so the detail fragment is attached only
            // for a stored selection.
            if (prefsUtil.getSelectedCustomPlantPosition() > -1) {
                manager.beginTransaction().replace(R.id.fgm_plant_detail, customPlantF, "CustomPlantFragment").commit();
            } else {
                // getView() is still null during onCreateView, so isDualPane answers from the
                // static flag set just above.
                showEmptyFragment();
            }
        }

        CustomPlantsFragment customPlantsF = (CustomPlantsFragment) manager.findFragmentByTag("CustomPlantsFragment");
        // After recreation the child manager restores the list fragment under its tag, so only its
        // callback and static mode flag are refreshed; a new one is created and attached only the
        // first time.
        if (customPlantsF == null) {
            customPlantsF = CustomPlantsFragment.newInstance(this, dualPane);
            manager.beginTransaction().replace(R.id.fgm_plant_list, customPlantsF, "CustomPlantsFragment").commit();
        } else {
            customPlantsF.setCallback(this);
            CustomPlantsFragment.dualPane = dualPane;
        }

        return view;
    }

    @Override
    public void onPlantClick(String plantKey) {
        // Clicks are ignored entirely while HomeActivity.isRunning is false.
        if (HomeActivity.isRunning) {
            if (dualPane && customPlantF != null) {
                if (plantKey != null) {
                    // If the detail fragment is not attached yet, the key travels as the
                    // "customPlantId" argument and the fragment is attached; if it is attached, it
                    // is told to show the plant directly. The key must parse as a long there.
                    if (getChildFragmentManager().findFragmentByTag("CustomPlantFragment") == null) {
                        Bundle args = new Bundle();
                        args.putString("customPlantId", plantKey);
                        customPlantF.setArguments(args);
                        // commitAllowingStateLoss lets the click go through even after state was
                        // saved, at the cost that this transaction may not survive a restore.
                        getChildFragmentManager().beginTransaction().replace(R.id.fgm_plant_detail, customPlantF, "CustomPlantFragment").commitAllowingStateLoss();
                    } else {
                        customPlantF.showCustomPlant(Long.valueOf(plantKey));
                    }
                } else {
                    // A null key in dual pane clears the detail pane back to the placeholder.
                    showEmptyFragment();
                }
            } else {
                // Clears the stored selection that onCreateView checks, before the detail opens in
                // its own activity.
                prefsUtil.removeSelectedCustomPlantPosition();
                Intent intent = new Intent(getActivity(), PlantActivity.class);
                intent.putExtra("customPlantId", plantKey);
                startActivity(intent);
            }
        }
    }

    @Override
    public void resetDetails() {
        // Called by the list through PlantInterface; showEmptyFragment does nothing unless the
        // layout is dual pane.
        showEmptyFragment();
    }
}
