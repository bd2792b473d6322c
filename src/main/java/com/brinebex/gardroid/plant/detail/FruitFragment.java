/*
 * Shows one fruit's details and lets the user plant it. The constructor injects prefsUtil.
 * onCreateView reads the "fruitId" argument into plantKey and sets the fruit type.
 * renderPlantState casts the Plant to Fruit and builds a FruitHelper when context is set, then
 * setupViews draws the screen. plant() needs both fields; like the flower screen, it has no
 * day-count check.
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
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.helper.FruitHelper;

import javax.inject.Inject;

/**
 * Fragment of individual fruit item with Ability to plant it.
 */

public class FruitFragment extends PlantFragment {

    private Fruit fruit;
    private FruitHelper fruitHelper;

    @Inject
    PrefsUtil prefsUtil;

    /**
     * Filling prefsUtil in the constructor means plant() can read the skip-dialog preference
     * without a null check.
     */
    public FruitFragment() {
        Injector.component().inject(this);
    }

    /**
     * The image and action bar are drawn before the helper check, so they appear even when the
     * screen then shows the no-plant message.
     */
    private void setupViews(){
        downloadImage(fruit, context);

        setupActionBar(fruit);

        if (fruitHelper != null) {
            showViews();

            setupRecyclerViewAdapter(fruit, fruitHelper);

            fillTextFields(fruit);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // The key matches the extra PlantActivity uses to choose a FruitFragment.
            plantKey = getArguments().getString("fruitId");
        }

        plantType = Constants.FRUIT_TYPE;

        return result;
    }

    public void onFruitClick(String fruitKey) {
        if (fruitKey != null) {
            viewModel.onPlantClick(fruitKey, Constants.FRUIT_TYPE);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public void plant() {
        // Any missing piece (an error on screen, no fruit, or no helper) leads to the generic
        // not-loaded toast.
        if (!errorLayout.isShown() && fruit != null && fruitHelper != null) {
            // A true preference plants at once; false opens the helper's confirmation dialog.
            if (prefsUtil.skipDialog()) {
                fruitHelper.plant();
            } else {
                fruitHelper.showDialog();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_plant_not_loaded), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void renderErrorState() {
        hideViews(getString(R.string.error_fruit_not_found));
    }

    @Override
    public void renderPlantState(Plant plantToInflate) {
        // The cast throws ClassCastException if the delivered Plant is not a Fruit.
        fruit = (Fruit) plantToInflate;

        // Without a context, the helper is not rebuilt, and setupViews hides the content.
        if (context != null) fruitHelper = new FruitHelper(fruit, context);

        setupViews();

        logContentView("Fruit", fruit.getName());
    }
}
