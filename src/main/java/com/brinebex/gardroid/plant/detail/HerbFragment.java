/*
 * Shows one herb's details and lets the user plant it. The constructor injects prefsUtil,
 * onCreateView records the "herbId" argument and the herb type, and renderPlantState stores the
 * herb, builds a HerbHelper when context is set, and calls setupViews. plant() uses those fields
 * and, like the vegetable screen, refuses herbs whose day count is not positive.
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
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.helper.HerbHelper;

import javax.inject.Inject;

/**
 * Fragment of individual herb item with Ability to plant it.
 */

public class HerbFragment extends PlantFragment {

    private Herb herb;
    private HerbHelper herbHelper;

    @Inject
    PrefsUtil prefsUtil;

    /**
     * The injection component fills prefsUtil here, before any lifecycle call, so plant() can use
     * it.
     */
    public HerbFragment() {
        Injector.component().inject(this);
    }

    /**
     * Only the list and text fields need the helper; the image and action bar are set up
     * regardless.
     */
    private void setupViews(){
        downloadImage(herb, context);

        setupActionBar(herb);

        if (herbHelper != null) {
            showViews();

            setupRecyclerViewAdapter(herb, herbHelper);

            fillTextFields(herb);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // This is the same key PlantActivity tests to create a HerbFragment, and it arrives
            // through the activity's extras.
            plantKey = getArguments().getString("herbId");
        }

        plantType = Constants.HERB_TYPE;

        return result;
    }

    public void onHerbClick(String herbKey) {
        if (herbKey != null) {
            viewModel.onPlantClick(herbKey, Constants.HERB_TYPE);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public void plant() {
        // Planting needs no visible error, a rendered herb, and a built helper; otherwise the
        // not-loaded toast appears.
        if (!errorLayout.isShown() && herb != null && herbHelper != null) {
            // For example, a herb whose getDay() returns 0 gets the grow-period toast, and neither
            // the dialog nor planting runs.
            if (herb.getDay() > 0) {
                // The skip-dialog preference chooses between planting at once and asking first.
                if (prefsUtil.skipDialog()) {
                    herbHelper.plant();
                } else {
                    herbHelper.showDialog();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_grow_period), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_plant_not_loaded), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void renderErrorState() {
        hideViews(getString(R.string.error_herb_not_found));
    }

    @Override
    public void renderPlantState(Plant plantToInflate) {
        // The cast throws ClassCastException if the delivered Plant is not a Herb.
        herb = (Herb) plantToInflate;

        // Without a context, the helper is not built, so setupViews shows the no-plant message.
        if (context != null) herbHelper = new HerbHelper(herb, context);

        setupViews();

        logContentView("Herb", herb.getName());
    }
}
