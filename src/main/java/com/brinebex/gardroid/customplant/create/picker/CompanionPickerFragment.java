/*
 * Shows a dialog where the user picks companion or foe plants for a custom plant. The plant and
 * pick type arrive through newInstance and are saved and restored across recreation.
 * onActivityCreated obtains the view model, observes its result and starts the load. A successful
 * load builds the adapter, pre-selecting the plant's existing companion or foe keys. Each click
 * from the adapter edits the shared CustomPlant in place and updates the toolbar count.
 */
package com.brinebex.gardroid.customplant.create.picker;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.CompanionPickerAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Companion;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Plant;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class CompanionPickerFragment extends DialogFragment implements CompanionPickerAdapter.PlantAdapterListener {

    /**
     * Pick types: 0 loads and edits companions. In loading and rendering, any value other than 0
     * is treated as foes, while onPlantClicked acts only on 0 and 1.
     */
    public static final int PICK_COMPANIONS = 0, PICK_FOES = 1;
    /**
     * Bundle keys used by onSaveInstanceState and read back in onActivityCreated.
     */
    private static final String CUSTOM_PLANT = "customPlant";
    private static final String PICK_TYPE = "pickType";

    /**
     * Filled by the constructor's injection, so it is ready before onActivityCreated asks for the
     * view model.
     */
    @Inject ViewModelProvider.Factory factory;

    private RecyclerView rclPicker;
    private CircularProgressIndicator progressBar;
    private Toolbar toolbar;
    private CompanionPickerAdapter companionPickerAdapter;

    private CompanionPickerViewModel viewModel;

    /**
     * The same object handed to newInstance; onPlantClicked mutates it directly, so the caller's
     * CustomPlant reflects every selection.
     */
    private CustomPlant customPlant;
    private int pickType;

    public CompanionPickerFragment() {
        Injector.component().inject(this);
    }

    /**
     * Sets fields instead of fragment arguments, so the values outlive recreation only through
     * onSaveInstanceState.
     */
    public static CompanionPickerFragment newInstance(CustomPlant customPlant, int pickType) {
        final CompanionPickerFragment companionPickerFragment = new CompanionPickerFragment();
        companionPickerFragment.customPlant = customPlant;
        companionPickerFragment.pickType = pickType;
        return companionPickerFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment and outlives configuration changes, so its
        // one-time load guard keeps an earlier result.
        viewModel = ViewModelProviders.of(this, factory).get(CompanionPickerViewModel.class);

        // Restored before binding, because the load reads the plant and the pick type.
        if (savedInstanceState != null && savedInstanceState.containsKey(CUSTOM_PLANT)) {
            customPlant = savedInstanceState.getParcelable(CUSTOM_PLANT);
            pickType = savedInstanceState.getInt(PICK_TYPE);
        }
        bindViewModel();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature must run before the dialog's content is set, which is why it comes
        // straight after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_picker, container, false);

        rclPicker = v.findViewById(R.id.rcl_picker);
        // setHasFixedSize is allowed because the list's size does not depend on its items'
        // content.
        rclPicker.setLayoutManager(new LinearLayoutManager(getActivity()));
        rclPicker.setHasFixedSize(true);

        final RecyclerView.ItemAnimator itemAnimator = rclPicker.getItemAnimator();
        // Change animations are switched off only on devices older than Lollipop.
        if (itemAnimator instanceof SimpleItemAnimator && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        toolbar = v.findViewById(R.id.toolbar);
        progressBar = v.findViewById(R.id.prg_picker);

        // Default title; renderCompanions and onPlantClicked replace it with a selection count.
        toolbar.setTitle(getString(R.string.select_plants));
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving customPlant keeps the selections made so far across recreation, and the pick type
        // keeps a foe picker editing foes.
        outState.putParcelable(CUSTOM_PLANT, customPlant);
        outState.putInt(PICK_TYPE, pickType);
    }

    private void bindViewModel() {
        // LiveData replays its last value, so after recreation a retained SUCCESS result
        // re-renders without a new load.
        viewModel.getCompanionsData().observe(this, resource -> {
            applyResource(resource);
        });

        // The boolean selects the source: true asks for recommended companions, false for foes.
        viewModel.loadCompanions(customPlant, pickType == CompanionPickerFragment.PICK_COMPANIONS);
    }

    /**
     * LOADING shows the spinner and SUCCESS renders the list; other statuses leave the views
     * unchanged.
     */
    private void applyResource(Resource<Pair<List<Plant>, List<Companion>>> resource) {
        if (resource != null) {
            switch (resource.status) {
                case LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    // In the pair, first holds all plants and second holds the recommendations, so
                    // the arguments are swapped to match renderCompanions.
                    renderCompanions(resource.data.second, resource.data.first);
                    break;
            }
        }

    }

    private void renderCompanions(List<Companion> recommendedCompanions, List<Plant> plants) {

        final Set<String> selectedCompanions;
        // The key set chosen here must match the one onPlantClicked edits for the same pick type.
        if (pickType == PICK_COMPANIONS) {
            selectedCompanions = customPlant.getCompanionKeys();
        } else {
            selectedCompanions = customPlant.getFoeKeys();
        }

        companionPickerAdapter = new CompanionPickerAdapter(selectedCompanions, plants, recommendedCompanions, this);
        rclPicker.setAdapter(companionPickerAdapter);

        // The count is shown only when something is already selected; for example, 3 saved foe
        // keys give the "selected" title with 3, while 0 keeps "select plants".
        final int companionsCount = companionPickerAdapter.getSelectedItemsCount();
        if (companionsCount > 0) {
            toolbar.setTitle(getString(R.string.selected, companionPickerAdapter.getSelectedItemsCount()));
        }

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPlantClicked(Plant plant, boolean added) {
        switch (pickType) {
            case PICK_COMPANIONS:
                if (added) {
                    customPlant.addCompanion(plant);
                    customPlant.addCompanionKey(plant.getKey());
                } else {
                    customPlant.removeCompanion(plant);
                    customPlant.removeCompanionKey(plant.getKey());
                }
                break;
            case PICK_FOES:
                if (added) {
                    customPlant.addFoe(plant);
                    customPlant.addFoeKey(plant.getKey());
                } else {
                    customPlant.removeFoe(plant);
                    customPlant.removeFoeKey(plant.getKey());
                }
                break;
        }

        // The adapter is null until the first SUCCESS render, and the title then falls back to the
        // default.
        if (companionPickerAdapter != null) {
            toolbar.setTitle(getString(R.string.selected, companionPickerAdapter.getSelectedItemsCount()));
        } else {
            toolbar.setTitle(getString(R.string.select_plants));
        }

    }

}
