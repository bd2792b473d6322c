/*
 * Shows one vegetable's details and lets the user plant it. renderPlantState receives the loaded
 * Plant, stores it as a Vegetable, builds a VegetableHelper when context is set, and then
 * setupViews either fills the screen or hides it with a message. plant() depends on both of those
 * fields having been set by an earlier renderPlantState. A vegetable is only planted, or the
 * planting dialog only shown, when its day count is positive.
 */
package com.brinebex.gardroid.plant.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.helper.VegetableHelper;

import javax.inject.Inject;

public abstract class AbstractVegetableFragment extends PlantFragment {

    private Vegetable vegetable;
    private VegetableHelper vegetableHelper;

    @Inject
    PrefsUtil prefsUtil;

    /**
     * A null helper means context was null when the plant was rendered, so the screen shows the
     * no-plant message instead of the image, list and text.
     */
    private void setupViews(){
        if (vegetableHelper != null) {
            showViews();

            downloadImage(vegetable, context);

            setupRecyclerViewAdapter(vegetable, vegetableHelper);

            fillTextFields(vegetable);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // "vegetableId" is the same extra PlantActivity checks to choose a vegetable fragment,
            // and it passes those extras on as the arguments.
            plantKey = getArguments().getString("vegetableId");
        }

        plantType = Constants.VEGETABLE_TYPE;

        return  result;
    }

    public void onVegetableClick(String vegetableKey) {
        if (vegetableKey != null) {
            viewModel.onPlantClick(vegetableKey, Constants.VEGETABLE_TYPE);
        } else {
            hideViews(getString(R.string.no_plant_selected));
        }
    }

    @Override
    public void plant() {
        // Planting needs three things: the error layout is not showing, a vegetable has been
        // rendered, and its helper exists; if any is missing, the not-loaded toast is shown.
        if (!errorLayout.isShown() && vegetable != null && vegetableHelper != null) {
            // A day count of 0 or less is refused with the grow-period message, so nothing is
            // planted and no dialog opens.
            if (vegetable.getDay() > 0) {
                // When the preference says to skip the dialog, the helper plants at once;
                // otherwise the helper asks first.
                if (prefsUtil.skipDialog()) {
                    vegetableHelper.plant();
                } else {
                    vegetableHelper.showDialog();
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
        hideViews(getString(R.string.error_vegetable_not_found));
    }

    @Override
    public void renderPlantState(Plant plantToInflate) {
        // The cast throws ClassCastException if the delivered Plant is not a Vegetable.
        vegetable = (Vegetable) plantToInflate;

        // Without a context, the helper keeps its previous value, which is null on the first
        // render.
        if (context != null) vegetableHelper = new VegetableHelper(context, vegetable);

        setupViews();

        logContentView("Vegetable", vegetable.getName());
    }
}
