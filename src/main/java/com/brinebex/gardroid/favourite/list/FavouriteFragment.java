/*
 * Shows the user's favourite plants as a list with loading and empty states, and lets the user
 * open, remove, add and sort them. It observes a FavouriteViewModel for the favourites resource
 * and the sort options, and each touch, menu, picker or sort callback is passed on to that view
 * model. Plants are added either through PlantDialogActivity, whose result comes back in
 * onActivityResult, or through a PlantPickerFragment dialog on older platform versions. A local
 * broadcast on "favourite-event" makes the view model reload the list, and the receiver stays
 * registered from view creation until onDestroy.
 */
package com.brinebex.gardroid.favourite.list;

import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.activity.PlantDialogActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.SortOption;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.plant.picker.PlantPickerFragment;
import com.brinebex.gardroid.sort.SortBottomSheetFragment;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperCallback;

import java.util.List;

import javax.inject.Inject;

public class FavouriteFragment extends Fragment implements FavouriteAdapter.OnFavouriteAdapterListener, PlantPickerFragment.OnPlantPickerListener, SortBottomSheetFragment.OnSortBottomSheetListener {

    @Inject
    ViewModelProvider.Factory factory;

    @Inject
    Gardener gardener;

    private RecyclerView rclFavourites;
    private FavouriteAdapter adapter;
    private CircularProgressIndicator prgFavourites;
    private LinearLayout lltFavourites;
    private FloatingActionButton fab;
    private FavouriteViewModel viewModel;

    /**
     * Holds the latest list emitted by the view model and is handed to the sort sheet as it is; it
     * stays null until the first emission arrives.
     */
    private List<SortOption> sortOptions;

    /**
     * Injection happens in the constructor, so factory and gardener are set before any lifecycle
     * callback uses them.
     */
    public FavouriteFragment() {
        Injector.component().inject(this);
    }

    private void bindViewModel() {
        // The observers are bound to the view lifecycle, so a recreated view gets fresh observers
        // and the current value is delivered again; a null resource is ignored.
        viewModel.getFavourites().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null) {
                switch (resource.status) {
                    case SUCCESS:
                        renderFavouriteState(resource.data);
                        break;
                    case LOADING:
                        renderLoadingState();
                        break;
                    case ERROR:
                        renderErrorState();
                        break;
                }
            }
        });

        viewModel.getSortOptions().observe(getViewLifecycleOwner(), sortOptions ->
                FavouriteFragment.this.sortOptions = sortOptions);

        // loadFavourites fetches only when the view model holds no value yet, so a view model kept
        // across recreation shows its cached list without reloading.
        viewModel.loadFavourites();
        viewModel.loadSortOptions();
    }

    private void onFabClick(View view) {
        showPlantDialog();
    }

    private void renderErrorState() {
        prgFavourites.setVisibility(View.GONE);
        lltFavourites.setVisibility(View.VISIBLE);
    }

    private void renderFavouriteState(List<Favourite> favourites) {
        adapter.setFavourites(favourites);
        prgFavourites.setVisibility(View.GONE);
        // The empty placeholder appears only when the list has no items; for example, a successful
        // load of 0 favourites shows it, and a load of 3 hides it.
        lltFavourites.setVisibility(favourites.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void renderLoadingState() {
        prgFavourites.setVisibility(View.VISIBLE);
        lltFavourites.setVisibility(View.GONE);
    }

    private void setupRecyclerView() {
        rclFavourites.setLayoutManager(new LinearLayoutManager(getActivity()));
        rclFavourites.setHasFixedSize(true);
        adapter = new FavouriteAdapter(this);
        rclFavourites.setAdapter(adapter);
        // Touch gestures on the list are handled by ItemTouchHelperCallback, which is given the
        // same adapter instance that backs the list.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rclFavourites);
    }

    private void showPlantDialog() {
        // From Lollipop on, a scene transition grows the dialog activity out of the FAB using a
        // shared element name, and the result comes back under request code 100; older versions
        // show the picker as a child dialog, and its choices arrive in onPlantClick or
        // onStartPlantClick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(getContext(), PlantDialogActivity.class);
            intent.putExtra("EXTRA_SHARED_ELEMENT_START_COLOR", ColorUtils.getPrimaryContainerColor(requireContext()));
            intent.putExtra("myplant-event", true);
            Bundle options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), fab, getString(R.string.transition_dialog)).toBundle();
            startActivityForResult(intent, 100, options);
        } else {
            PlantPickerFragment.newInstance(true, this).show(getChildFragmentManager(), "PlantPickerFragment");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment and built by the injected factory;
        // bindViewModel needs it to be assigned first.
        viewModel = ViewModelProviders.of(this, factory).get(FavouriteViewModel.class);
        bindViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 is acted on; the chosen plant is read from the "plant" extra
        // and added only when it is present.
        if (resultCode == 100) {
            Plant plant = data.getExtras().getParcelable("plant");
            if (plant != null) {
                viewModel.addFavourite(plant);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_favourite, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourite, container, false);

        rclFavourites = rootView.findViewById(R.id.rcl_favourites);
        prgFavourites = rootView.findViewById(R.id.prg_favourites);
        lltFavourites = rootView.findViewById(R.id.llt_favourite_empty);

        fab = rootView.findViewById(R.id.fab_create);
        fab.setOnClickListener(view -> onFabClick(view));

        setupRecyclerView();

        // Any local broadcast with action "favourite-event" triggers a reload while the receiver
        // is registered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(favouriteReceiver, new IntentFilter("favourite-event"));

        // A picker restored by the fragment manager no longer has a listener, so it is looked up
        // by the tag used in showPlantDialog and given this instance again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PlantPickerFragment fragment = (PlantPickerFragment) getChildFragmentManager().findFragmentByTag("PlantPickerFragment");
            if (fragment != null) {
                fragment.setListener(this);
            }
        }

        // Without this call onCreateOptionsMenu would not run, and the sort action would never
        // appear.
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(favouriteReceiver);
    }

    @Override
    public void onFavouriteClick(Favourite favourite) {
        Plant plant = favourite.getPlant();
        Intent intent = new Intent(getActivity(), PlantActivity.class);
        // The plant key goes under an extra name that depends on the plant type; for a type not
        // listed here no id extra is added, but PlantActivity is still started.
        switch (plant.getPlantType()) {
            case Constants.VEGETABLE_TYPE:
                intent.putExtra("vegetableId", plant.getKey());
                break;
            case Constants.HERB_TYPE:
                intent.putExtra("herbId", plant.getKey());
                break;
            case Constants.FRUIT_TYPE:
                intent.putExtra("fruitId", plant.getKey());
                break;
            case Constants.FLOWER_TYPE:
                intent.putExtra("flowerId", plant.getKey());
                break;
            case Constants.CUSTOM_PLANT_TYPE:
                intent.putExtra("customPlantId", plant.getKey());
                break;
        }

        startActivity(intent);
    }

    @Override
    public void onFavouriteDismiss(Favourite favourite) {
        viewModel.deleteFavourite(favourite);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sort) {
            // The sheet reports the chosen option back through onSortOptionClick on this fragment.
            SortBottomSheetFragment sortSheetBottomFragment =
                    SortBottomSheetFragment.newInstance(sortOptions, this);
            sortSheetBottomFragment.show(requireActivity().getSupportFragmentManager(), "SortBottomSheetFragment");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPlantClick(Plant plant) {
        // A plant chosen in the picker dialog is added straight away, without the activity round
        // trip.
        viewModel.addFavourite(plant);
    }

    @Override
    public void onSortOptionClick(SortOption sortOption) {
        viewModel.onSortOptionClick(sortOption);
    }

    @Override
    public void onStartPlantClick(Plant plant) {
        // Creates a new MyPlant from the chosen plant through the gardener, then opens it by its
        // id.
        MyPlant myPlant = gardener.plant(plant);
        Intent intent = new Intent(getContext(), MyPlantActivity.class);
        intent.putExtra("myPlantId", myPlant.getId());
        getContext().startActivity(intent);
    }

    private final BroadcastReceiver favouriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads unconditionally, which shows the loading state even when data is already on
            // screen.
            viewModel.refreshFavourites();
        }
    };
}
