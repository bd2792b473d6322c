/*
 * Lists the user's plants through MyPlantAdapter and MyPlantsViewModel and carries out the actions
 * on them. bindViewModel, run from onViewCreated, observes the list Resource, one-shot messages,
 * the catalogue plant to open and the sort options. It then registers a local broadcast receiver
 * for "myplant-event" and starts both loads. A tap goes to the OnMyPlantListener, or toggles
 * selection while an ActionMode is open; that mode's menu waters, archives or deletes the selected
 * plants. New plants come back from PlantDialogActivity through onActivityResult into saveMyPlant,
 * which sends the same broadcast, so the list reloads.
 */
package com.brinebex.gardroid.mygarden.plant.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.activity.PlantDialogActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.SortOption;
import com.brinebex.gardroid.mygarden.plant.detail.AbstractMyPlantFragment;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperCallback;
import com.brinebex.gardroid.viewmodel.Event;

import java.util.List;

import javax.inject.Inject;

/**
 * The user's plants, of the selected garden or all. A tap opens a plant, a long press starts
 * selecting plants to water, archive or delete together, a swipe deletes one with undo.
 */
public class MyPlantsFragment extends Fragment implements MyPlantAdapter.OnMyPlantAdapterListener {
    @Inject
    protected ViewModelProvider.Factory factory;
    @Inject
    protected PrefsUtil prefsUtil;

    /**
     * Set by newInstance or setListener and may be null, which onMyPlantClick checks for.
     */
    protected OnMyPlantListener listener;
    protected boolean dualPane;
    protected Context context;
    protected RecyclerView rclPlants;
    protected MyPlantAdapter myPlantAdapter;
    protected FloatingActionButton fab;
    protected CircularProgressIndicator prgWheel;
    protected LinearLayout emptyLayout;
    /**
     * Null until the view model first posts options, and showSortDialog does nothing until then.
     */
    protected List<SortOption> sortOptions;

    private TextView txtEmpty;
    private MyPlantsViewModel viewModel;
    /**
     * Non-null only while selection mode is open; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;

    private final BroadcastReceiver myPlantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "myplant-event" broadcast reloads the list. viewModel is assigned before the
            // receiver is registered, so it is set here.
            viewModel.refreshMyPlants();
        }
    };

    private final ActionMode.Callback selectionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.my_plants_selection, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu is not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The selection is read before mode.finish, whose onDestroyActionMode clears the
            // adapter's selection.
            List<MyPlant> selected = myPlantAdapter.getSelectedMyPlants();
            int itemId = item.getItemId();
            if (itemId == R.id.action_water) {
                viewModel.waterMyPlants(selected);
            } else if (itemId == R.id.action_archive) {
                viewModel.archiveMyPlants(selected);
            } else if (itemId == R.id.action_delete) {
                viewModel.deleteMyPlants(selected);
            } else {
                // An unknown item leaves the mode open.
                return false;
            }
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            // Leaving the mode in any way, whether by back or the done button, drops the
            // selection.
            myPlantAdapter.clearSelection();
        }
    };

    public MyPlantsFragment() {
        // Injected in the constructor, so factory and prefsUtil are set before any view is made.
        Injector.component().inject(this);
    }

    public static MyPlantsFragment newInstance(OnMyPlantListener listener, boolean dualPane) {
        MyPlantsFragment fragment = new MyPlantsFragment();
        // Listener and dualPane are plain fields, not arguments. An instance the system recreates
        // therefore has a null listener and dualPane false until setListener is called.
        fragment.listener = listener;
        fragment.dualPane = dualPane;
        return fragment;
    }

    public void setListener(OnMyPlantListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_plants, container, false);
        context = getActivity();

        rclPlants = view.findViewById(R.id.rcl_plants);
        emptyLayout = view.findViewById(R.id.llt_myplant_empty);
        txtEmpty = view.findViewById(R.id.txt_myplant_empty);
        prgWheel = view.findViewById(R.id.prg_my_plant);
        fab = view.findViewById(R.id.fab_create);

        rclPlants.setLayoutManager(new LinearLayoutManager(context));
        myPlantAdapter = new MyPlantAdapter(context, this);
        rclPlants.setAdapter(myPlantAdapter);
        new ItemTouchHelper(new ItemTouchHelperCallback(myPlantAdapter)).attachToRecyclerView(rclPlants);

        fab.setOnClickListener(v -> showPlantDialog());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViewModel();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in bindViewModel.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(myPlantReceiver);
        super.onDestroy();
    }

    public void bindViewModel() {
        // The view model is scoped to this fragment, so it survives a new view.
        viewModel = new ViewModelProvider(this, factory).get(MyPlantsViewModel.class);
        // Observers follow the view lifecycle, so they stop with the view and are attached again
        // the next time bindViewModel runs.
        viewModel.getMyPlants().observe(getViewLifecycleOwner(), this::handleMyPlantsResource);
        viewModel.getMessage().observe(getViewLifecycleOwner(), this::showMessage);
        viewModel.getPlantData().observe(getViewLifecycleOwner(), this::openPlant);
        viewModel.getSortOptions().observe(getViewLifecycleOwner(), options -> sortOptions = options);
        // Edits, plantings and deletions elsewhere reload the list.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(myPlantReceiver, new IntentFilter("myplant-event"));

        viewModel.loadSortOptions();
        viewModel.loadMyPlants();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_plants, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            showSortDialog();
            return true;
        } else if (itemId == R.id.action_water_all) {
            // Calls the overload without plants, unlike the one the selection menu uses.
            viewModel.waterMyPlants();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The plant picker answers 100 with the chosen catalogue plant under "plant".
        if (resultCode == 100 && data != null && data.getExtras() != null) {
            Plant plant = data.getExtras().getParcelable("plant");
            if (plant != null) {
                saveMyPlant(plant);
            }
        }
    }

    public void showPlantDialog() {
        Intent intent = new Intent(context, PlantDialogActivity.class);
        intent.putExtra("myplant-event", true);
        // Uses request code 100; the picker's reply arrives in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Plants the catalogue plant and opens the new plant's page.
     */
    public void saveMyPlant(Plant plant) {
        // createMyPlant hands the plant back at once, so its id is ready for the intent below.
        MyPlant myPlant = viewModel.createMyPlant(plant);
        // The broadcast also reaches this fragment's own receiver, which reloads the list.
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(new Intent("myplant-event"));

        Intent intent = new Intent(context, MyPlantActivity.class);
        intent.putExtra("myPlantId", myPlant.getId());
        startActivity(intent);
    }

    /**
     * The sort options with their order; choosing the selected one again turns its order round.
     */
    public void showSortDialog() {
        if (sortOptions == null) {
            return;
        }
        String[] names = new String[sortOptions.size()];
        for (int i = 0; i < names.length; i++) {
            SortOption sortOption = sortOptions.get(i);
            // Order 1 appends an up arrow, 2 a down arrow, and anything else nothing, so an option
            // named Name with order 2 shows as Name followed by a down arrow.
            names[i] = sortOption.getName() + (sortOption.getOrder() == 1 ? " \u2191" : sortOption.getOrder() == 2 ? " \u2193" : "");
        }
        // which indexes names, which was built in the same order as sortOptions.
        new AlertDialog.Builder(context)
                .setTitle(R.string.sort_plants)
                .setItems(names, (dialog, which) -> onSortOptionClick(sortOptions.get(which)))
                .show();
    }

    public void onSortOptionClick(SortOption sortOption) {
        viewModel.onSortOptionClick(sortOption);
    }

    protected void showPlants(List<MyPlant> myPlants, boolean animate) {
        prgWheel.setVisibility(View.GONE);
        myPlantAdapter.setMyPlants(myPlants);
        // An empty result shows the no-plants text instead of a blank list.
        if (myPlants.isEmpty()) {
            showEmptyView(R.string.no_plants_found);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    protected void showEmptyView(int messageResource) {
        prgWheel.setVisibility(View.GONE);
        txtEmpty.setText(messageResource);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The row is already gone from the adapter; offers to undo.
     */
    protected void handleDeletedPlant(int position, MyPlant myPlant) {
        // The adapter has already dropped the row, so a count of 0 means the last plant is gone.
        if (myPlantAdapter.getItemCount() == 0) {
            showEmptyView(R.string.no_plants_found);
        }
        showSnackbar(myPlant);
        // Only a listener that also implements OnMyPlantFragmentListener is told of the delete.
        if (listener instanceof AbstractMyPlantFragment.OnMyPlantFragmentListener) {
            ((AbstractMyPlantFragment.OnMyPlantFragmentListener) listener).onMyPlantDelete(myPlant);
        }
    }

    public void showSnackbar(MyPlant myPlant) {
        // Undo calls recoverMyPlant with no plant, so which plant returns is left to the view
        // model. The snackbar is placed above the button rather than over it.
        Snackbar.make(rclPlants, String.format(context.getString(R.string.deleted), myPlant.getName()), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), v -> viewModel.recoverMyPlant())
                .setAnchorView(fab)
                .show();
    }

    @Override
    public void onMyPlantClick(MyPlant myPlant, int position) {
        // While selecting, a tap changes the selection instead of opening the plant.
        if (actionMode != null) {
            toggleSelection(position);
        } else if (listener != null) {
            listener.onMyPlantSelect(myPlant.getId(), position);
        }
    }

    @Override
    public void onMyPlantLongClick(int position) {
        if (actionMode == null) {
            // Needs an AppCompatActivity host. The first long press opens the mode, and every long
            // press then toggles its row.
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(selectionCallback);
        }
        toggleSelection(position);
    }

    @Override
    public void onImageClick(MyPlant myPlant) {
        viewModel.showPlant(myPlant);
    }

    @Override
    public void onPlantDismiss(int position, MyPlant myPlant) {
        // The adapter's onItemDismiss removed the row before this call.
        viewModel.deleteMyPlant(myPlant);
        handleDeletedPlant(position, myPlant);
    }

    private void toggleSelection(int position) {
        myPlantAdapter.toggleSelection(position);
        int count = myPlantAdapter.getSelectedCount();
        if (count == 0) {
            // Deselecting the last plant ends the mode, whose onDestroyActionMode then sets
            // actionMode to null.
            actionMode.finish();
        } else {
            // The title uses the plural form for the count, so 3 selected plants picks the form
            // for 3.
            actionMode.setTitle(getResources().getQuantityString(R.plurals.plants, count, count));
        }
    }

    private void handleMyPlantsResource(Resource<List<MyPlant>> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    showPlants(resource.data, false);
                    break;
                case LOADING:
                    prgWheel.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case ERROR:
                    // An error shows the not-found text in the empty layout.
                    showEmptyView(R.string.error_plants_not_found);
                    break;
            }
        }
    }

    private void showMessage(Event<String> event) {
        // Only the content that getContentIfNotHandled yields is shown; null shows nothing.
        String message = event.getContentIfNotHandled();
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void openPlant(Event<Plant> event) {
        Plant plant = event.getContentIfNotHandled();
        if (plant != null) {
            Intent intent = new Intent(context, PlantActivity.class);
            // The extra's name comes from the plant's getPlantIdConstant, and its value is the
            // plant's key.
            intent.putExtra(plant.getPlantIdConstant(), plant.getKey());
            startActivity(intent);
        }
    }

    public interface OnMyPlantListener {
        void onMyPlantSelect(long plantId, int listItemIndex);
    }
}
