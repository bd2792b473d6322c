/*
 * Shows the plants of one type in a list and forwards selections to a PlantInterface callback. The
 * view model's Resource status decides which of three views is visible: the progress wheel, the
 * list or the empty view. Lifecycle order matters: onCreateView builds the views and the adapter,
 * onViewCreated reads the saved row for this type from prefs, and onActivityCreated binds the view
 * model so results arrive once views exist. onStop saves the last activated row. A settings change
 * reaches update through SettingsObserver, which clears every saved row and reloads.
 */
package com.brinebex.gardroid.plant.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.SettingsObserver;
import com.brinebex.gardroid.activity.SettingsActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.PlantInterface;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.viewmodel.Event;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

public class PlantsFragment extends Fragment implements PlantAdapter.PlantAdapterListener, Observer {

    /**
     * Static, so every PlantsFragment shares one value, and each newInstance call overwrites it;
     * it decides whether a restored row reopens details and whether a settings change resets them.
     */
    public static boolean dualPane;
    @Inject
    APIService apiService;
    @Inject
    PrefsUtil prefsUtil;
    @Inject
    SettingsObserver settingsObserver;
    @Inject
    ViewModelProvider.Factory factory;
    private PlantsViewModel viewModel;
    public int plantType;
    private RecyclerView rclPlants;
    private PlantInterface callback;
    private LinearLayout lltEmpty;
    private CircularProgressIndicator prgWheel;
    private Context context;
    /**
     * Row last clicked or reselected; onStop writes it to the prefs slot for plantType.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    /**
     * Row read from prefs in onViewCreated, used only when a list arrives to reselect that row in
     * dual pane.
     */
    private int position = ListView.INVALID_POSITION;
    private PlantAdapter plantAdapter;

    public PlantsFragment() {
        // Injection runs in the constructor, so the injected fields are set before any lifecycle
        // callback uses them.
        Injector.component().inject(this);
    }

    /**
     * The callback and plantType are set on the instance only, so they hold just for fragments
     * built here.
     */
    public static PlantsFragment newInstance(PlantInterface callback, int plantType, boolean dualPane) {
        PlantsFragment plantsFragment = new PlantsFragment();
        plantsFragment.setCallback(callback);
        plantsFragment.plantType = plantType;
        PlantsFragment.dualPane = dualPane;
        return plantsFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views and adapter exist before the LiveData observers
        // below can fire.
        viewModel = ViewModelProviders.of(this, factory).get(PlantsViewModel.class);
        bindViewModel();
    }

    private void bindViewModel() {
        // Observers are tied to the view lifecycle, so they stop with the view and do not need
        // removing in onDestroyView.
        viewModel.getPlants().observe(getViewLifecycleOwner(), this::onPlantsChanged);
        viewModel.getNotification().observe(getViewLifecycleOwner(), this::onNotificationChanged);
        viewModel.getSuitable().observe(getViewLifecycleOwner(), this::onSuitableChanged);
        // loadPlants fetches only while the list LiveData has no value, so a retained view model
        // keeps its data when the view is recreated.
        viewModel.loadPlants(plantType);
    }

    private void onPlantsChanged(Resource<List<Plant>> plants) {
        if (plants == null) {
            return;
        }
        // LOADING shows only the wheel, SUCCESS fills the list, and ERROR shows a toast with the
        // empty view.
        switch (plants.status) {
            case SUCCESS:
                showPlants(plants.data);
                break;
            case ERROR:
                showError();
                break;
            case LOADING:
                showProgress();
                break;
        }
    }

    private void onNotificationChanged(Event<String> notification) {
        // Only non-null content is shown, so an event that yields no content does not repeat the
        // snackbar.
        String content = notification.getContentIfNotHandled();
        if (content != null) {
            showSnackbar(content);
        }
    }

    private void onSuitableChanged(Event<Boolean> event) {
        if (event == null) {
            return;
        }
        Boolean suitable = event.getContentIfNotHandled();
        // A null or false value shows nothing; true offers a snackbar whose action opens settings.
        if (suitable != null && suitable) {
            showSuitableSnackbar();
        }
    }

    private void onSettingsClick(View view) {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    private void showError() {
        prgWheel.setVisibility(View.GONE);
        Toast.makeText(context, R.string.error_plants_not_found, Toast.LENGTH_SHORT).show();
        lltEmpty.setVisibility(View.VISIBLE);
    }

    private void showPlants(List<? extends Plant> plants) {
        // Skips the update if the fragment is detached, since the views and callback would not be
        // in use.
        if (getActivity() != null && isAdded()) {
            prgWheel.setVisibility(View.GONE);
            plantAdapter.setPlants(plants);
            if (context != null && plants.size() > 0) {
                lltEmpty.setVisibility(View.GONE);
                rclPlants.setVisibility(View.VISIBLE);
                // Example: saved position 3 with 5 plants in dual pane checks row 3 and opens that
                // plant's details by key; with only 2 plants the saved row is ignored. The view
                // model can publish the same list twice, so this may run twice.
                if (position != ListView.INVALID_POSITION && position < plants.size() && dualPane) {
                    plantAdapter.setItemChecked(position);
                    mActivatedPosition = position;
                    callback.onPlantClick(plantAdapter.getPlant(mActivatedPosition).getKey());
                }
            } else {
                // An empty list, or no context, shows the empty view and clears the detail pane.
                lltEmpty.setVisibility(View.VISIBLE);
                rclPlants.setVisibility(View.GONE);
                callback.resetDetails();
            }
        }
    }

    private void showProgress() {
        rclPlants.setVisibility(View.GONE);
        lltEmpty.setVisibility(View.GONE);
        prgWheel.setVisibility(View.VISIBLE);
    }

    private void showSnackbar(String message) {
        Snackbar.make(rclPlants, message, Snackbar.LENGTH_SHORT)
                .show();
    }

    private void showSuitableSnackbar() {
        Snackbar.make(rclPlants, R.string.plants_filtered_out, Snackbar.LENGTH_SHORT)
                .setAction(R.string.settings, view -> onSettingsClick(view))
                .show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_plant_list, container, false);

        rclPlants = v.findViewById(R.id.rcl_plants);
        rclPlants.setLayoutManager(new LinearLayoutManager(getActivity()));
        rclPlants.setHasFixedSize(true);

        // The metric setting is read once here, so a later change only shows after the view is
        // rebuilt.
        plantAdapter = new PlantAdapter(this, dualPane, getImageResource(), prefsUtil.isMetrics(), getActivity());
        rclPlants.setAdapter(plantAdapter);

        lltEmpty = v.findViewById(R.id.llt_plant_empty);
        prgWheel = v.findViewById(R.id.prg_plant);
        context = getActivity();

        // Paired with deleteObserver in onDestroyView, so update only runs while this view exists.
        settingsObserver.addObserver(this);
        return v;
    }

    private int getImageResource() {
        // Any other plantType falls back to the seedling icon.
        switch (plantType) {
            case Constants.VEGETABLE_TYPE:
                return R.drawable.seedling;
            case Constants.HERB_TYPE:
                return R.drawable.herb;
            case Constants.FRUIT_TYPE:
                return R.drawable.fruit;
            case Constants.FLOWER_TYPE:
                return R.drawable.flower;
            default:
                return R.drawable.seedling;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        settingsObserver.deleteObserver(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For any other plantType, position stays INVALID_POSITION and no row is restored.
        switch (plantType) {
            case Constants.VEGETABLE_TYPE:
                position = prefsUtil.getSelectedVegetablePosition();
                break;
            case Constants.HERB_TYPE:
                position = prefsUtil.getSelectedHerbPosition();
                break;
            case Constants.FRUIT_TYPE:
                position = prefsUtil.getSelectedFruitPosition();
                break;
            case Constants.FLOWER_TYPE:
                position = prefsUtil.getSelectedFlowerPosition();
                break;
        }
    }

    @Override
    public void onFavouriteClick(Plant plant) {
        viewModel.toggleFavourite(plant);
    }

    @Override
    public void onPlantClick(final int position, Plant plant) {
        // Saved so onStop can persist the row, and later reopen it in dual pane.
        mActivatedPosition = position;
        callback.onPlantClick(plant.getKey());
    }

    @Override
    public void onPlantDismiss(int position, Plant plant) {

    }

    @Override
    public void onPlantPlantClick(Plant plant) {
        viewModel.plant(plant);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each type has its own prefs slot, so each list remembers its own selection.
        switch (plantType) {
            case Constants.VEGETABLE_TYPE:
                prefsUtil.applySelectedVegetablePosition(mActivatedPosition);
                break;
            case Constants.HERB_TYPE:
                prefsUtil.applySelectedHerbPosition(mActivatedPosition);
                break;
            case Constants.FRUIT_TYPE:
                prefsUtil.applySelectedFruitPosition(mActivatedPosition);
                break;
            case Constants.FLOWER_TYPE:
                prefsUtil.applySelectedFlowerPosition(mActivatedPosition);
                break;
        }
    }

    public void setCallback(PlantInterface connector) {
        callback = connector;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Called when settings change. Stored rows may point at different plants after the reload,
        // so the detail pane is cleared first.
        if (dualPane) {
            callback.resetDetails();
        }
        position = ListView.INVALID_POSITION;
        mActivatedPosition = ListView.INVALID_POSITION;
        // All four types are reset, not just this one, because the settings change affects every
        // list.
        prefsUtil.applySelectedVegetablePosition(ListView.INVALID_POSITION);
        prefsUtil.applySelectedHerbPosition(ListView.INVALID_POSITION);
        prefsUtil.applySelectedFruitPosition(ListView.INVALID_POSITION);
        prefsUtil.applySelectedFlowerPosition(ListView.INVALID_POSITION);
        // refreshPlants is used instead of loadPlants because the list already has a value.
        viewModel.refreshPlants(plantType);
        viewModel.checkSuitable();
    }
}
