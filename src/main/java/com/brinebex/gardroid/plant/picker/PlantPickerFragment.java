/*
 * Shows every plant in a list and reports the tapped one to an OnPlantPickerListener. The dialog
 * flag, kept in the arguments, picks the mode: as a dialog the toolbar's SearchView drives the
 * query and a pick closes it; embedded, the toolbar is hidden and the query comes from the shared
 * PlantDialogFragment.searchQuery stream. PlantPickerViewModel does the loading and filtering and
 * pushes Resource states, which onPlantsChanged turns into the progress indicator, the list and
 * the empty text.
 */
package com.brinebex.gardroid.plant.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.adapter.QueryAdapter;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.PlantDialogFragment;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Plant;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

/**
 * Lets the user pick one plant of the catalogue or the custom plants. As a dialog it has its own
 * toolbar with a search field; inside another screen it follows PlantDialogFragment's shared
 * query. The listener is a plain field that hosts set again after recreation.
 */
public class PlantPickerFragment extends DialogFragment implements QueryAdapter.OnQueryAdapterListener {

    @Inject
    ViewModelProvider.Factory factory;

    /**
     * Not saved with the fragment: after recreation it is null until the host calls setListener,
     * and picks made before that reach nobody.
     */
    private OnPlantPickerListener listener;
    /**
     * Read from the arguments in onCreateView, so it survives recreation; missing arguments mean
     * embedded mode.
     */
    private boolean dialog;
    private PlantPickerViewModel viewModel;
    private RecyclerView rclPlants;
    private CircularProgressIndicator prgPlants;
    private TextView txtEmpty;
    /**
     * Set only in embedded mode and tied to the view: created in onViewCreated, disposed in
     * onDestroyView.
     */
    private Disposable searchDisposable;

    public PlantPickerFragment() {
        Injector.component().inject(this);
    }

    public static PlantPickerFragment newInstance(boolean dialog, OnPlantPickerListener listener) {
        PlantPickerFragment fragment = new PlantPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean("dialog", dialog);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(OnPlantPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_picker, container, false);
        dialog = getArguments() != null && getArguments().getBoolean("dialog");

        rclPlants = rootView.findViewById(R.id.rcl_picker);
        rclPlants.setLayoutManager(new LinearLayoutManager(getActivity()));
        prgPlants = rootView.findViewById(R.id.prg_picker);
        txtEmpty = rootView.findViewById(R.id.txt_picker_empty);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (dialog) {
            toolbar.setTitle(R.string.select_plant);
            toolbar.inflateMenu(R.menu.query);
            MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint(getString(R.string.search_hint));
            // viewModel is assigned in onViewCreated, after this method returns, but this listener
            // only runs when the user types, by which time it is set. Each keystroke filters the
            // list, and submit only hides the keyboard.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    viewModel.searchPlants(newText);
                    return true;
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment, so the model and its loaded plants outlive a configuration
        // change; loadPlants then does nothing and the new observer receives the stored value.
        viewModel = new ViewModelProvider(this, factory).get(PlantPickerViewModel.class);
        viewModel.getPlants().observe(getViewLifecycleOwner(), this::onPlantsChanged);
        viewModel.loadPlants();
        if (!dialog) {
            // One subscription per view; the dispose in onDestroyView stops an old view from
            // filtering.
            searchDisposable = PlantDialogFragment.searchQuery.subscribe(viewModel::searchPlants);
        }
    }

    @Override
    public void onDestroyView() {
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * A null resource is ignored. LOADING hides the empty text, SUCCESS swaps in a fresh
     * QueryAdapter and shows the empty text only for an empty list, and ERROR shows the empty text
     * while leaving the previous adapter in place.
     */
    private void onPlantsChanged(Resource<List<Plant>> plants) {
        if (plants == null) {
            return;
        }
        switch (plants.status) {
            case LOADING:
                prgPlants.setVisibility(View.VISIBLE);
                txtEmpty.setVisibility(View.GONE);
                break;
            case SUCCESS:
                prgPlants.setVisibility(View.GONE);
                rclPlants.setAdapter(new QueryAdapter(plants.data, false, this));
                txtEmpty.setVisibility(plants.data.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case ERROR:
                prgPlants.setVisibility(View.GONE);
                txtEmpty.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPlantClick(Plant plant) {
        if (listener != null) {
            listener.onPlantClick(plant);
        }
        if (dialog) {
            dismiss();
        }
    }

    public interface OnPlantPickerListener {
        void onPlantClick(Plant plant);
    }
}
