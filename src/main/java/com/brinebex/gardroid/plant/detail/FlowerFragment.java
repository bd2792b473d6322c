/*
 * Shows one flower's details and lets the user plant it. The constructor fills prefsUtil through
 * the injection component, and onCreateView stores the activity as context so that
 * renderPlantState can build a FlowerHelper. setupViews then draws the image and action bar and,
 * if the helper exists, the list and text fields. Unlike the vegetable and herb screens, planting
 * here has no day-count check.
 */
package com.brinebex.gardroid.plant.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.helper.FlowerHelper;

import javax.inject.Inject;

/**
 * Fragment of individual flower item with Ability to plant it.
 */

public class FlowerFragment extends PlantFragment {

    private Flower flower;
    private FlowerHelper flowerHelper;

    @Inject
    PrefsUtil prefsUtil;

    /**
     * Injection happens in the constructor, so prefsUtil is already set when plant() reads it.
     */
    public FlowerFragment() {
        Injector.component().inject(this);
    }

    /**
     * The image and action bar are set up even when the helper is missing; only the list and text
     * fields depend on the helper.
     */
    private void setupViews(){
        downloadImage(flower, context);

        setupActionBar(flower);

        if (flowerHelper != null) {
            showViews();

            setupRecyclerViewAdapter(flower, flowerHelper);

            fillTextFields(flower);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        // Setting context here lets the context check in renderPlantState pass once the view
        // exists, so the helper can be built.
        context = getActivity();
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            plantKey = getArguments().getString("flowerId");
        }

        plantType = Constants.FLOWER_TYPE;

        return result;
    }

    public void onFlowerClick(String flowerKey) {
        if (flowerKey != null) {
            viewModel.onPlantClick(flowerKey, Constants.FLOWER_TYPE);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public void plant() {
        // If no flower has been rendered, the helper is missing, or the error layout is visible,
        // the user gets the flower-not-found toast.
        if (!errorLayout.isShown() && flower != null && flowerHelper != null) {
            // The skip-dialog preference chooses between planting at once and asking through the
            // helper's dialog.
            if (prefsUtil.skipDialog()) {
                flowerHelper.plant();
            } else {
                flowerHelper.showDialog();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_flower_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void renderErrorState() {
        hideViews(getString(R.string.error_flower_not_found));
    }

    @Override
    public void renderPlantState(Plant plantToInflate) {
        flower = (Flower) plantToInflate;

        // FlowerHelper takes the flower first and the context second, the reverse of
        // VegetableHelper.
        if (context != null) flowerHelper = new FlowerHelper(flower, context);

        setupViews();

        logContentView("Flower", flower.getName());
    }
}
