/*
 * Base for pager pages that each show the plants matching one category value, chosen by the page's
 * position. The fragment inflates a grid backed by CategoryAdapter and reads its position from
 * arguments or saved state. Once the activity exists, it gets its own CategoryViewModel and lets
 * the subclass subscribe showPlants to a LiveData in bindViewModel. showPlants switches between
 * the progress, empty and grid views, and a tap on a plant opens PlantActivity with that plant's
 * id. The fragment also listens to the settings observer and binds again whenever it notifies.
 */
package com.brinebex.gardroid.category.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.SettingsObserver;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.Flower;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.recycler.RecyclerGridItemDecoration;

import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

public abstract class CategoryPagerFragment extends Fragment implements CategoryAdapter.OnPlantCategoryClickListener, Observer {

    @Inject
    ViewModelProvider.Factory factory;

    @Inject
    APIService apiService;

    @Inject
    SettingsObserver settingsObserver;

    private CategoryAdapter adapter;

    private RecyclerView rclCategoryPlants;
    private LinearLayout lltEmpty;
    private CircularProgressIndicator prgCategory;

    /**
     * Scoped to this fragment by ViewModelProviders.of(this, factory), so each page has its own
     * instance, which survives configuration changes.
     */
    protected CategoryViewModel viewModel;

    /**
     * Selects the category value this page shows; subclasses read it in bindViewModel.
     */
    protected int fragmentPosition;

    public CategoryPagerFragment() {
        // Injects in the constructor so the injected fields are set before any lifecycle callback
        // uses them.
        Injector.component().inject(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so fragmentPosition has already been read by the time
        // bindViewModel uses it.
        viewModel = ViewModelProviders.of(this, factory).get(CategoryViewModel.class);

        bindViewModel();
    }

    /**
     * Subclasses subscribe showPlants to the data for fragmentPosition here and may also start a
     * load. It runs once when the activity is created and again on each settings change.
     */
    public abstract void bindViewModel();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_pager, container, false);

        rclCategoryPlants = view.findViewById(R.id.rcl_category_plants);
        rclCategoryPlants.setHasFixedSize(true);
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerGridItemDecoration(spacing, false, rclCategoryPlants.getLayoutManager());
        rclCategoryPlants.addItemDecoration(itemDecoration);
        // Starts with an empty list so getItemCount never sees null before data arrives.
        adapter = new CategoryAdapter(Collections.emptyList(), this);
        rclCategoryPlants.setAdapter(adapter);
        lltEmpty = view.findViewById(R.id.llt_plant_empty);
        prgCategory = view.findViewById(R.id.prg_category);

        if (getArguments() != null) {
            fragmentPosition = getArguments().getInt("fragmentPosition");
        }

        // Saved state is read after the arguments, so a restored position overrides the one passed
        // in.
        if (savedInstanceState != null) {
            fragmentPosition = savedInstanceState.getInt("fragmentPosition");
        }

        // Registered here and removed in onDestroyView, so settings changes only trigger a rebind
        // while the view exists.
        settingsObserver.addObserver(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        settingsObserver.deleteObserver(this);
    }

    @Override
    public void onPlantClick(Plant plant) {
        Intent intent = new Intent(getActivity(), PlantActivity.class);

        if (plant instanceof Vegetable) {
            intent.putExtra("vegetableId", plant.getKey());
            startActivity(intent);
        } else if (plant instanceof Herb) {
            intent.putExtra("herbId", plant.getKey());
            startActivity(intent);
        } else if (plant instanceof Fruit) {
            intent.putExtra("fruitId", plant.getKey());
            startActivity(intent);
        } else if (plant instanceof Flower) {
            intent.putExtra("flowerId", plant.getKey());
            startActivity(intent);
        } else if (plant instanceof CustomPlant) {
            intent.putExtra("customPlantId", plant.getObjectId());
            startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("fragmentPosition", fragmentPosition);
    }

    public void showPlants(Resource<List<Plant>> resource) {
        // Results that arrive while the fragment is detached are dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (resource != null) {

            switch (resource.status) {
                // An error is displayed the same way as a success: any data that came with it is
                // shown, and with null or empty data the empty layout appears instead.
                case SUCCESS:
                    // fall through
                case ERROR:
                    List<Plant> plants = resource.data;
                    if (plants != null && plants.size() > 0) {
                        lltEmpty.setVisibility(View.GONE);
                        rclCategoryPlants.setVisibility(View.VISIBLE);
                        adapter.setPlants(plants);
                    } else {
                        lltEmpty.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the grid's space in the layout.
                        rclCategoryPlants.setVisibility(View.INVISIBLE);
                    }
                    prgCategory.setVisibility(View.GONE);
                    break;

                case LOADING:
                    prgCategory.setVisibility(View.VISIBLE);
                    lltEmpty.setVisibility(View.GONE);
                    rclCategoryPlants.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // A null resource only reveals the empty layout and leaves the progress and grid
            // visibility as they were.
            lltEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        bindViewModel();
    }
}
