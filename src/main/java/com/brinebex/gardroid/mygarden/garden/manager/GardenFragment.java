/*
 * Shows one garden as a zoomable tile grid and turns the user's taps, menu picks and dialog
 * results into calls on GardenViewModel. The view model answers through LiveData, which this
 * fragment renders as views, snackbars, dialogs and launched activities. The constructor injects
 * dependencies, and onCreateView wires the views and broadcast receivers. Only onActivityCreated
 * creates the view model, so every receiver and click handler that calls viewModel depends on that
 * step having run first. Garden modes are integer constants on GardenViewModel; each mode has a
 * hint snackbar, and a back press or the Done action returns the grid to TILE_TAP.
 */
package com.brinebex.gardroid.mygarden.garden.manager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.fragment.BedDialogFragment;
import com.brinebex.gardroid.fragment.PlantFillBedDialogFragment;
import com.brinebex.gardroid.fragment.PlantGardenDialogFragment;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.mygarden.bed.detail.BedActivity;
import com.brinebex.gardroid.mygarden.bed.edit.EditBedActivity;
import com.brinebex.gardroid.mygarden.bed.picker.BedPickerFragment;
import com.brinebex.gardroid.mygarden.garden.bed.BedBottomSheetFragment;
import com.brinebex.gardroid.mygarden.garden.manager.view.GardenView;
import com.brinebex.gardroid.mygarden.garden.manager.view.GardenViewState;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.viewmodel.Event;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the listener for GardenView and for each dialog it opens, so those components can call
 * back here; nearly every callback forwards straight to viewModel.
 */
public class GardenFragment extends Fragment implements
        PlantGardenDialogFragment.PlantGardenDialogListener,
        GardenView.GardenViewListener,
        BedPickerFragment.OnBedPickerListener,
        BedDialogFragment.OnBedDialogListener,
        PlantFillBedDialogFragment.OnPlantFillBedDialogListener,
        BedBottomSheetFragment.OnBedDialogListener {

    /**
     * Set by the Injector call in the constructor. It holds the grid-drawing preference, which is
     * read when the view and the menu are built and written when the grid menu item is toggled.
     */
    @Inject
    PrefsUtil prefsUtil;
    /**
     * Used only by bindViewModel to build the GardenViewModel.
     */
    @Inject
    ViewModelProvider.Factory factory;

    /**
     * Null until onActivityCreated runs bindViewModel; the receivers and click lambdas below
     * dereference it without a check.
     */
    private GardenViewModel viewModel;

    /**
     * At most one progress dialog is shown at a time, because showProgress dismisses the previous
     * one before it opens another.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so showMessage can cancel the toast still on screen instead of letting messages queue
     * up.
     */
    private Toast toast;
    /**
     * The mode-hint snackbars are created lazily and then reused with indefinite length. The two
     * undo snackbars are created anew each time they are shown. dismissSnackbars closes every one
     * that exists.
     */
    private Snackbar pickingSnackbar;
    private Snackbar wateringSnackbar;
    private Snackbar diggingSnackbar;
    private Snackbar tilesPickingSnackbar;
    private Snackbar bedPickingSnackbar;
    private Snackbar fillingSnackbar;
    private Snackbar undoFillSnackbar;
    private Snackbar undoRemoveBedSnackbar;

    private FloatingActionButton fabCreateNew;
    private FloatingActionButton fabStartExisting;
    private FloatingActionButton fabGarden;
    private CardView crdCreateNew;
    private CardView crdCreateExisting;
    private CardView crdMode;

    private TextView txtMode;

    private GardenView gardenView;
    private LinearLayout lltEmpty;
    /**
     * Null until a SUCCESS resource arrives and reset to null on ERROR; onCreateOptionsMenu uses
     * it to choose between the two menus.
     */
    private Garden garden;
    /**
     * Mirrors the view model's selected tile data; it is passed into the bed dialog and the bottom
     * sheet, and it is the third argument of updateBed.
     */
    private Tile selectedTile;


    /**
     * Both cards share these two animations; setupAnimations sets their duration and the listeners
     * that settle card visibility.
     */
    private final Animation fadeIn = new AlphaAnimation(0f, 1f);
    private final Animation fadeOut = new AlphaAnimation(1f, 0f);

    /**
     * True means the plant overview. It starts true to match the crdMode tag set in onCreateView,
     * and toggleView compares against it to act only on a real change.
     */
    private boolean currentView = true;

    /**
     * The four receivers all do the same thing: reload the garden when their local broadcast
     * action arrives. The action strings are matched in onCreateView.
     */
    private final BroadcastReceiver myPlantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.refreshGarden();
        }
    };

    private final BroadcastReceiver bedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.refreshGarden();
        }
    };

    private final BroadcastReceiver gardenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.refreshGarden();
        }
    };

    private final BroadcastReceiver myPlantThumbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.refreshGarden();
        }
    };

    public GardenFragment() {
        // Injection in the constructor fills prefsUtil and factory before any lifecycle callback
        // can read them.
        Injector.component().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // renderGardenState and renderErrorState both call invalidateOptionsMenu, so this choice
        // is made again whenever the garden appears or goes away.
        if (garden != null) {
            inflater.inflate(R.menu.menu_my_garden_view, menu);
            MenuItem item = menu.findItem(R.id.action_grid);
            // The checkbox starts from the stored preference, the same value onCreateView passes
            // to gardenView.
            item.setChecked(prefsUtil.drawGrid());
        } else {
            inflater.inflate(R.menu.menu_my_garden_empty, menu);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view must hold focus in touch mode, or the key listener below never receives
        // the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> onKeyBack(v, keyCode, event));
    }

    /**
     * Consumes the back key in two cases: while the create FABs are open it closes them, and while
     * the grid is in any mode other than TILE_TAP it returns the grid to the default mode.
     * Otherwise it returns false, so the activity handles back as usual.
     */
    private boolean onKeyBack(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fabCreateNew.isShown()) {
                // Clicking fabGarden goes through its own listener, so viewModel.onFabClick
                // decides the new FAB state just as it does for a real tap.
                fabGarden.performClick();
                return true;
            }
            // Any mode other than TILE_TAP is left for the default mode first
            if (gardenView.getCurrentMode() != GardenViewModel.TILE_TAP) {
                gardenView.defaultMode();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any progress dialog and drops the grid back to its default mode, so neither is
        // still active when the user comes back.
        showProgress(false);
        gardenView.defaultMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These match the four registerReceiver calls in onCreateView, one for each action string.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myPlantReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bedReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(gardenReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myPlantThumbReceiver);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment. Make sure to set hasOptions.
        View view = inflater.inflate(R.layout.fragment_garden, container, false);

        gardenView = view.findViewById(R.id.grd_view);
        fabGarden = view.findViewById(R.id.fab_garden);
        fabCreateNew = view.findViewById(R.id.fab_create_new);
        fabStartExisting = view.findViewById(R.id.fab_create_existing);
        crdCreateNew = view.findViewById(R.id.crd_create_new);
        crdCreateExisting = view.findViewById(R.id.crd_create_existing);
        crdMode = view.findViewById(R.id.crd_garden_mode);
        txtMode = view.findViewById(R.id.txt_garden_mode);
        lltEmpty = view.findViewById(R.id.llt_garden_empty);

        // Taps, view toggles, defaultMode and showProgress requests from the grid are delivered to
        // this fragment.
        gardenView.setGardenViewListener(this);
        gardenView.setDrawGrid(prefsUtil.drawGrid());
        // The tag is keyed by a string resource id and holds a Boolean plant-overview flag.
        // showOverviewDialog reads it and toggleView rewrites it; true here matches the initial
        // currentView.
        crdMode.setTag(R.string.plant_overview, true);

        setClickListeners();
        setupAnimations();

        // Senders must use these exact action strings. Any broadcast that matches causes
        // viewModel.refreshGarden.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myPlantReceiver, new IntentFilter("myplant-event"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bedReceiver, new IntentFilter("bed-event"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(gardenReceiver, new IntentFilter("garden-event"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myPlantThumbReceiver, new IntentFilter("myplantThumn-event"));
        setHasOptionsMenu(true);

        // After a configuration change the child FragmentManager restores open dialogs, but they
        // return without a listener. They are found again by the same tags passed to show() below
        // and handed this fragment.
        FragmentManager fm = getChildFragmentManager();
        BedPickerFragment bedPickerFragment = (BedPickerFragment) fm.findFragmentByTag("BedPickerFragment");
        if (bedPickerFragment != null) {
            bedPickerFragment.setListener(this);
        }
        BedDialogFragment bedDialogFragment = (BedDialogFragment) fm.findFragmentByTag("BedDialogFragment");
        if (bedDialogFragment != null) {
            bedDialogFragment.setListener(this);
        }
        PlantGardenDialogFragment plantGardenDialogFragment = (PlantGardenDialogFragment) fm.findFragmentByTag("PlantGardenDialogFragment");
        if (plantGardenDialogFragment != null) {
            plantGardenDialogFragment.setListener(this);
        }
        PlantFillBedDialogFragment plantFillBedDialogFragment = (PlantFillBedDialogFragment) fm.findFragmentByTag("PlantFillBedDialogFragment");
        if (plantFillBedDialogFragment != null) {
            plantFillBedDialogFragment.setListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The view model is bound here rather than in onCreateView, after the view and its
        // lifecycle owner exist, so every observer below can use getViewLifecycleOwner.
        this.bindViewModel();

        // Restores the grid's scale state, saved under the same key in onSaveInstanceState.
        if (bundle != null) {
            GardenViewState scaleState = bundle.getParcelable("gardenViewState");
            gardenView.setScaleState(scaleState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("gardenViewState", gardenView.getScaleState());
    }

    private void bindViewModel() {
        // The view model is scoped to this fragment through the injected factory. loadGarden runs
        // only after every observer has been attached.
        viewModel = ViewModelProviders.of(this, factory).get(GardenViewModel.class);
        viewModel.getGardenData().observe(getViewLifecycleOwner(), this::handleGardenResource);
        viewModel.getRedraw().observe(getViewLifecycleOwner(), this::refreshGardenView);
        viewModel.getOpenFab().observe(getViewLifecycleOwner(), this::updateFabVisibility);
        viewModel.getOpenPlant().observe(getViewLifecycleOwner(), this::openMyPlantEvent);
        viewModel.getOpenBed().observe(getViewLifecycleOwner(), this::openBedEvent);
        viewModel.getMessage().observe(getViewLifecycleOwner(), this::showMessageEvent);
        viewModel.getGardenMode().observe(getViewLifecycleOwner(), this::applyGardenMode);
        viewModel.getSelectedTileData().observe(getViewLifecycleOwner(), this::applySelectedTile);
        viewModel.getShowPlantDialog().observe(getViewLifecycleOwner(), this::showPlantDialogEvent);
        viewModel.getEditBedBottomSheet().observe(getViewLifecycleOwner(), this::showBedBottomSheetEvent);
        viewModel.getFillBedDialog().observe(getViewLifecycleOwner(), this::showFillBedPickerEvent);
        viewModel.getUndoFillBedSnackbar().observe(getViewLifecycleOwner(), this::showUndoFillEvent);
        viewModel.getUndoRemoveBedSnackbar().observe(getViewLifecycleOwner(), this::showUndoRemoveEvent);
        viewModel.getConfirmBedRemoval().observe(getViewLifecycleOwner(), this::confirmBedRemovalEvent);
        viewModel.loadGarden();
    }

    // region observers callbacks

    private void handleGardenResource(Resource<Garden> gardenResource) {
        // A null resource is ignored, leaving the current screen as it is.
        if (gardenResource == null) {
            return;
        }
        // Only these three statuses have handlers; a status with no case here changes nothing.
        switch (gardenResource.status) {
            case SUCCESS: {
                renderGardenState(gardenResource.data);
                break;
            }
            case LOADING: {
                renderLoadingState();
                break;
            }
            case ERROR: {
                renderErrorState();
                break;
            }
        }
    }

    /**
     * This and the other Event observers act only when getContentIfNotHandled returns content;
     * when it returns null, no dialog, sheet or snackbar is shown.
     */
    private void showBedBottomSheetEvent(Event<Bed> event) {
        Bed bed = event.getContentIfNotHandled();
        if (bed != null) {
            showBedBottomSheet(bed);
        }
    }

    private void showFillBedPickerEvent(Event<Bed> event) {
        Bed bed = event.getContentIfNotHandled();
        if (bed != null) {
            showFillBedPickerDialog(bed);
        }
    }

    /**
     * The bed only decides whether to show the snackbar. Undo calls undoFillBedWithPlant, which
     * takes no bed.
     */
    private void showUndoFillEvent(Event<Bed> event) {
        Bed bed = event.getContentIfNotHandled();
        if (bed != null) {
            showUndoFillSnackbar();
        }
    }

    /**
     * The lambda in showUndoRemoveSnackbar captures this bed, so undo replants the same object
     * that was removed.
     */
    private void showUndoRemoveEvent(Event<Bed> event) {
        Bed bed = event.getContentIfNotHandled();
        if (bed != null) {
            showUndoRemoveSnackbar(bed);
        }
    }

    private void confirmBedRemovalEvent(Event<Bed> event) {
        Bed bed = event.getContentIfNotHandled();
        if (bed != null) {
            confirmBedRemoval(bed);
        }
    }

    private void refreshGardenView(Event<Boolean> event) {
        Boolean refresh = event.getContentIfNotHandled();
        if (refresh != null) {
            gardenView.refresh();
        }
    }

    /**
     * Skips the animation when the requested state already holds. For example, true while
     * fabCreateNew is already shown returns early, so showFABs doesn't replay the fade.
     */
    private void updateFabVisibility(Boolean isVisible) {
        if (isVisible != null) {
            if (isVisible == fabCreateNew.isShown()) {
                return;
            }

            showFABs(isVisible);
        }
    }

    private void openMyPlantEvent(Event<MyPlant> plantEvent) {
        MyPlant myPlant = plantEvent.getContentIfNotHandled();
        if (myPlant != null) {
            openMyPlant(myPlant);
        }
    }

    private void openBedEvent(Event<Bed> bedEvent) {
        Bed bed = bedEvent.getContentIfNotHandled();
        if (bed != null) {
            openBed(bed);
        }
    }

    /**
     * A message also ends any loading state, so an error text never sits under a progress dialog.
     */
    private void showMessageEvent(Event<String> messageEvent) {
        String message = messageEvent.getContentIfNotHandled();
        if (message != null) {
            showMessage(message);
            showProgress(false);
        }
    }

    /**
     * The hint snackbar is switched before the grid receives the mode.
     */
    private void applyGardenMode(Integer mode) {
        switchGardenMode(mode);
        gardenView.setCurrentMode(mode);
    }

    private void applySelectedTile(Tile tile) {
        selectedTile = tile;
        gardenView.setLongSelectedTile(selectedTile);
    }

    private void showPlantDialogEvent(Event<Tile> tileEvent) {
        Tile tile = tileEvent.getContentIfNotHandled();
        if (tile != null) {
            showPlantDialog(tile);
        }
    }

    // endregion

    private void renderErrorState() {
        // Clearing garden makes the next onCreateOptionsMenu inflate the empty menu. The grid,
        // mode card and main FAB are hidden behind the empty layout.
        garden = null;
        gardenView.setVisibility(View.GONE);
        crdMode.setVisibility(View.GONE);
        showProgress(false);
        lltEmpty.setVisibility(View.VISIBLE);
        fabGarden.hide();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The reverse of renderErrorState: keeps the garden for the menu and for showEditGarden, draws
     * it, and shows the grid, mode card and main FAB.
     */
    private void renderGardenState(Garden garden) {
        this.garden = garden;
        gardenView.setVisibility(View.VISIBLE);
        crdMode.setVisibility(View.VISIBLE);
        gardenView.drawGarden(garden);
        showProgress(false);
        lltEmpty.setVisibility(View.GONE);
        fabGarden.show();
        getActivity().invalidateOptionsMenu();
    }

    private void renderLoadingState() {
        showProgress(true);
    }

    private void setClickListeners() {
        // Passing whether the create FABs are showing lets the view model flip the state: true
        // closes them and false opens them.
        fabGarden.setOnClickListener(v -> viewModel.onFabClick(fabCreateNew.isShown()));

        // Both actions first report the open state, which is true while the cards can be tapped,
        // so the FAB menu closes before the dialog opens.
        View.OnClickListener createClick = v -> {
            viewModel.onFabClick(fabCreateNew.isShown());
            showBedDialog(null, true);
        };
        View.OnClickListener existingClick = v -> {
            viewModel.onFabClick(fabStartExisting.isShown());
            showBedPickerDialog();
        };

        fabCreateNew.setOnClickListener(createClick);
        fabStartExisting.setOnClickListener(existingClick);
        // Each card shares its FAB's listener, so tapping the label does the same as tapping the
        // button.
        crdCreateNew.setOnClickListener(createClick);
        crdCreateExisting.setOnClickListener(existingClick);
        crdMode.setOnClickListener(this::showOverviewDialog);
    }

    private void setupAnimations() {
        // 200 ms for each fade; the FABs themselves rotate over 300 ms in showFABs.
        fadeIn.setDuration(200);
        fadeOut.setDuration(200);

        // fadeIn keeps the cards VISIBLE from start to end. fadeOut makes them VISIBLE at the
        // start so the fade can be seen, then INVISIBLE at the end so they keep their layout space
        // but take no taps.
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                crdCreateNew.setVisibility(View.VISIBLE);
                crdCreateExisting.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                crdCreateNew.setVisibility(View.VISIBLE);
                crdCreateExisting.setVisibility(View.VISIBLE);
            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                crdCreateNew.setVisibility(View.INVISIBLE);
                crdCreateExisting.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                crdCreateNew.setVisibility(View.VISIBLE);
                crdCreateExisting.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showOverviewDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());

        // The tag always holds a Boolean, set in onCreateView and in toggleView, so the cast and
        // unboxing match what is stored.
        if ((Boolean) v.getTag(R.string.plant_overview)) {
            builder.setTitle(R.string.plant_overview)
                    .setMessage(R.string.plant_overview_explanation);
        } else {
            builder.setTitle(R.string.bed_overview)
                    .setMessage(R.string.bed_overview_explanation);
        }
        builder.create().show();
    }

    private void showBedDialog(Bed bed, boolean initialize) {
        // A null bed becomes a new 1 by 1 Bed. The current selectedTile is passed along, and the
        // dialog reports back through onSaveBed, onPickTiles or onPickSpot.
        BedDialogFragment dialog = BedDialogFragment.newInstance(
                bed != null ? bed : new Bed(1, 1),
                selectedTile,
                false,
                this);
        dialog.show(getChildFragmentManager(), "BedDialogFragment");
    }

    private void showBedPickerDialog() {
        BedPickerFragment bedPickerFragment = BedPickerFragment.newInstance(true, false, this);
        bedPickerFragment.show(getChildFragmentManager(), "BedPickerFragment");
    }

    private void showBedBottomSheet(Bed bed) {
        BedBottomSheetFragment bottomSheet = BedBottomSheetFragment.newInstance(
                bed,
                selectedTile,
                this);
        // Unlike the other dialogs, the bottom sheet is shown on the activity's fragment manager
        // rather than this fragment's child manager.
        bottomSheet.show(requireActivity().getSupportFragmentManager(), "BedBottomSheetFragment");
    }

    private void showFillBedPickerDialog(Bed bed) {
        PlantFillBedDialogFragment plantFillBedDialogFragment
                = PlantFillBedDialogFragment.newInstance(bed, this);
        plantFillBedDialogFragment.show(getChildFragmentManager(), "PlantFillBedDialogFragment");
    }

    private void showPlantDialog(Tile tile) {
        // A null tile opens nothing.
        if (tile != null) {
            PlantGardenDialogFragment plantDialog = PlantGardenDialogFragment.newInstance(tile, this);
            plantDialog.show(getChildFragmentManager(), "PlantGardenDialogFragment");
        }
    }

    private void showUndoFillSnackbar() {
        // Undo snackbars last LENGTH_LONG and are rebuilt each time, unlike the indefinite hint
        // snackbars built by createSnackbar.
        undoFillSnackbar = Snackbar.make(gardenView, R.string.filled_up_plant, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), this::undoFillPlant);
        undoFillSnackbar.show();
    }

    private void showUndoRemoveSnackbar(Bed bed) {
        undoRemoveBedSnackbar = Snackbar.make(gardenView, R.string.bed_deleted, Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), v -> replantBedFromSnackbar(bed, v));
        undoRemoveBedSnackbar.show();
    }

    // Dialog callbacks
    @Override
    public void onPlantSelected(Plant plant, Tile tile) {
        viewModel.startPlant(plant, tile);
    }

    @Override
    public void onMyPlantSelected(MyPlant plant, Tile tile) {
        viewModel.placeMyPlantOnTile(plant, tile);
    }

    @Override
    public void onCancel() {
    }

    /**
     * Picks one of three flows in order. A bed flagged to initialize with its size goes to picking
     * a spot. Otherwise a new bed (id 0) with no tile, or any bed with x or y at -1, goes to
     * picking tiles. For example, id 0 with tile null goes to pickTilesForNewBed. Every other bed
     * is updated in place.
     */
    @Override
    public void onSaveBed(Bed bed, Tile selectedTile) {
        if (bed.isInitializeWithSize()) {
            viewModel.pickSpotForBed(bed);
            return;
        }
        if ((bed.getId() == 0 && selectedTile == null) || bed.getX() == -1 || bed.getY() == -1) {
            viewModel.pickTilesForNewBed(bed);
            return;
        }
        // Both tiles are passed: the one the dialog returned and the one this fragment last
        // received from the view model.
        viewModel.updateBed(bed, selectedTile, this.selectedTile);
    }

    @Override
    public void onPickTiles(Bed bed) {
        viewModel.pickTilesForBed(bed);
    }

    @Override
    public void onPickSpot(Bed bed, Tile tile) {
        // The tile argument is unused. The view model is told to move the bed, and the picking
        // hint is shown at once.
        viewModel.pickNewLocationForBed(bed);
        showPickingSnackbar();
    }

    @Override
    public void onClearArea(Bed bed) {
        viewModel.clearPlant(bed);
    }

    @Override
    public void onFillBed(Bed bed) {
        viewModel.fillBed(bed);
    }

    @Override
    public void deleteBed(Bed bed) {
        viewModel.deleteBedFromGarden(bed);
    }

    @Override
    public void onFillPlantSelected(Plant plant, Bed bed) {
        viewModel.fillPlantSelected(plant, bed);
    }

    @Override
    public void onFillMyPlantSelected(MyPlant myPlant, Bed bed) {
        viewModel.fillMyPlantSelected(myPlant, bed);
    }

    /**
     * Routes results from launched activities to the same handlers that the dialog callbacks use.
     * The switch is on resultCode, not requestCode. Null data does nothing, and result codes
     * without a case are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            // The bed is read before the switch; result code 400 never uses it.
            Bed bed = bundle.getParcelable("bed");

            switch (resultCode) {
                case 100: {
                    onSaveBed(bed, bundle.getParcelable("Tile"));
                    break;
                }
                case 200: {
                    onPickSpot(bed, bundle.getParcelable("Tile"));
                    break;
                }
                case 500: {
                    onFillBed(bed);
                    break;
                }
                // showGardenOverview starts its activity with request code 400. Here only a result
                // code of 400 reloads the garden.
                case 400: {
                    viewModel.refreshGarden();
                    break;
                }
                case 300: {
                    onPickTiles(bed);
                    break;
                }
                case 600: {
                    onClearArea(bed);
                    break;
                }
            }
        }
    }

    @Override
    public void onTap(Tile tile, boolean isPlant) {
        viewModel.onTap(tile, isPlant);
    }

    @Override
    public void onLongTap(Tile tile, boolean isPlant) {
        viewModel.onLongTap(tile, isPlant);
    }

    @Override
    public void onBedCLick(Bed bed) {
        // Mutates the caller's bed to 1 by 1 before showing it, and passes false as initialize.
        bed.setLength(1);
        bed.setWidth(1);
        showBedDialog(bed, false);
    }

    /**
     * Only the bed id goes into the intent; the bed edit screen works from that id.
     */
    @Override
    public void onEditBed(Bed bed) {
        Intent intent = new Intent(getActivity(), EditBedActivity.class);
        intent.putExtra("bedId", bed.getId());
        startActivity(intent);
    }

    /**
     * Done action on every hint snackbar built by createSnackbar; the view model then decides
     * which mode follows.
     */
    private void onSnackbarDone(View v) {
        viewModel.onSnackbarDoneClick();
    }

    private void showBedPickingSnackbar() {
        // Built once with its fixed text and reused on every later show.
        if (bedPickingSnackbar == null) {
            bedPickingSnackbar = createSnackbar(getString(R.string.place_bed));
        }
        bedPickingSnackbar.show();
    }

    private void showWateringSnackbar() {
        if (wateringSnackbar == null) {
            wateringSnackbar = createSnackbar("");
        }

        // The text is chosen on each show, from whether the grid currently shows tiles or beds;
        // toggleView updates it while it is visible.
        wateringSnackbar.setText(getString(gardenView.isTilesView() ?
                R.string.tap_water_plant : R.string.tap_water_bed));

        wateringSnackbar.show();
    }

    private void showDiggingSnackbar() {
        if (diggingSnackbar == null) {
            diggingSnackbar = createSnackbar("");
        }

        diggingSnackbar.setText(getString(gardenView.isTilesView() ?
                R.string.tap_dig_plant : R.string.tap_dig_bed));

        diggingSnackbar.show();
    }

    private void showPickingSnackbar() {
        if (pickingSnackbar == null) {
            // Created with the move_bed text, but the text is reset right below before every show.
            pickingSnackbar = createSnackbar(getString(R.string.move_bed));
        }

        pickingSnackbar.setText(getString(gardenView.isTilesView() ?
                R.string.move_plant : R.string.move_bed));

        pickingSnackbar.show();
    }

    private void showTilesPickingSnackbar() {
        if (tilesPickingSnackbar == null) {
            tilesPickingSnackbar = createSnackbar(getString(R.string.pick_tiles));
        }
        tilesPickingSnackbar.show();
    }

    private void showFillSnackbar(String text) {
        if (fillingSnackbar == null) {
            fillingSnackbar = createSnackbar("");
        }
        fillingSnackbar.setText(text);
        fillingSnackbar.show();
    }

    /**
     * Each snackbar that has been created is dismissed; one never created stays null and is
     * skipped.
     */
    private void dismissSnackbars() {
        if (pickingSnackbar != null) pickingSnackbar.dismiss();
        if (wateringSnackbar != null) wateringSnackbar.dismiss();
        if (diggingSnackbar != null) diggingSnackbar.dismiss();
        if (tilesPickingSnackbar != null) tilesPickingSnackbar.dismiss();
        if (bedPickingSnackbar != null) bedPickingSnackbar.dismiss();
        if (fillingSnackbar != null) fillingSnackbar.dismiss();
        if (undoFillSnackbar != null) undoFillSnackbar.dismiss();
        if (undoRemoveBedSnackbar != null) undoRemoveBedSnackbar.dismiss();
    }

    private Snackbar createSnackbar(String text) {
        // An indefinite snackbar stays until it is dismissed or its Done action is tapped.
        return Snackbar.make(gardenView, text, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.done), this::onSnackbarDone);
    }

    private void undoFillPlant(View v) {
        viewModel.undoFillBedWithPlant();
    }

    private void replantBedFromSnackbar(Bed bed, View v) {
        viewModel.replantBed(bed);
    }

    /**
     * Not cancelable, so only the two buttons close it. Delete goes to the same
     * viewModel.deleteBedFromGarden call as the deleteBed callback.
     */
    private void confirmBedRemoval(final Bed bed) {
        new MaterialAlertDialogBuilder(getActivity())
                .setTitle(getString(R.string.attention))
                .setMessage(R.string.deleting_bed)
                .setCancelable(false)
                .setPositiveButton(R.string.delete, (dialog, which) -> removeBedFromGarden(bed, dialog, which))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void removeBedFromGarden(Bed bed, DialogInterface dialog, int which) {
        viewModel.deleteBedFromGarden(bed);
    }

    private void showEditGarden() {
        Intent intent = new Intent(getContext(), com.brinebex.gardroid.mygarden.garden.edit.GardenEditActivity.class);
        // Passes the garden object currently held, which is the last one delivered by a SUCCESS
        // resource.
        intent.putExtra("garden", garden);
        startActivity(intent);
    }

    private void showGardenOverview() {
        Intent intent = new Intent(getContext(), com.brinebex.gardroid.mygarden.garden.list.GardenActivity.class);
        // Request code 400; the result comes back through onActivityResult.
        startActivityForResult(intent, 400);
    }

    private void showMessage(String s) {
        // Cancelling first keeps rapid messages from stacking up.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(getContext(), s, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void openMyPlant(MyPlant myPlant) {
        if (myPlant != null) {
            Intent i = new Intent(getActivity(), MyPlantActivity.class);
            i.putExtra("myPlantId", myPlant.getId());
            // Position -1 is passed together with the plant id.
            i.putExtra("MY_PLANT_POSITION", -1);
            startActivity(i);
        }
    }

    private void openBed(Bed bed) {
        if (bed != null) {
            Intent i = new Intent(getContext(), BedActivity.class);
            i.putExtra("bedId", bed.getId());
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hint snackbars are closed for every item, including ones passed on to super.
        dismissSnackbars();
        switch (item.getItemId()) {
            case R.id.action_water: {
                viewModel.toggleWater();
                break;
            }
            case R.id.action_digup: {
                viewModel.toggleDigUp();
                break;
            }
            case R.id.action_choose_garden: {
                showGardenOverview();
                break;
            }
            case R.id.action_edit: {
                showEditGarden();
                break;
            }
            case R.id.action_grid: {
                // The checked state is flipped by hand; the grid view and the stored preference
                // then take the same value, so the next menu build matches.
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                gardenView.setDrawGrid(checked);
                prefsUtil.applyDrawGrid(checked);
                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }

    @Override
    public void showProgress(boolean show) {
        // Any existing dialog is closed first, so showProgress(false) only dismisses and
        // showProgress(true) replaces it.
        if (progressDialog != null) progressDialog.dismiss();
        if (show) {
            progressDialog = ProgressDialog.show(getContext(),
                    getString(R.string.loading),
                    getString(R.string.loading_garden),
                    true);
            // Before SDK 21 the dialog's title divider is looked up by its platform id name and
            // recolored to colorPrimary; the step is skipped when that view isn't found.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                int titleDividerId = this.getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = progressDialog.getWindow().getDecorView().findViewById(titleDividerId);
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }
            }
        }
    }

    private void showStartFabOnly() {
        fabStartExisting.show();
    }

    private void showCreateFabsAnimated() {
        fabCreateNew.show();
        crdCreateNew.startAnimation(fadeIn);
        crdCreateExisting.startAnimation(fadeIn);
    }

    /**
     * Opening staggers the buttons: the existing-bed FAB appears at 50 ms, then the create FAB and
     * both card fades at 100 ms, while the main FAB rotates to 135 degrees with overshoot over 300
     * ms. Closing hides both FABs at once, rotates back to 0 and fades the cards out.
     */
    private void showFABs(boolean show) {
        OvershootInterpolator interpolator = new OvershootInterpolator();

        if (show) {
            // The Handler binds to the calling thread's looper; this runs from a LiveData
            // observer, which is the main thread.
            Handler handler = new Handler();

            handler.postDelayed(this::showStartFabOnly, 50);
            handler.postDelayed(this::showCreateFabsAnimated, 100);

            ViewCompat.animate(fabGarden)
                    .rotation(135f)
                    .withLayer()
                    .setDuration(300)
                    .setInterpolator(interpolator)
                    .start();
        } else {
            fabCreateNew.hide();
            fabStartExisting.hide();

            ViewCompat.animate(fabGarden)
                    .rotation(0f)
                    .withLayer()
                    .setDuration(300)
                    .setInterpolator(interpolator)
                    .start();

            crdCreateNew.startAnimation(fadeOut);
            crdCreateExisting.startAnimation(fadeOut);

        }
    }

    @Override
    public void toggleView(boolean plants) {
        // Acts only when the overview changes. Visible watering or digging hints swap to the plant
        // or bed wording, and the mode label and its tag follow. currentView is stored on every
        // call either way.
        if (currentView != plants) {
            if (wateringSnackbar != null && wateringSnackbar.isShown()) {
                wateringSnackbar.setText(getString(plants ? R.string.tap_water_plant : R.string.tap_water_bed));
            }
            if (diggingSnackbar != null && diggingSnackbar.isShown()) {
                diggingSnackbar.setText(getString(plants ? R.string.tap_dig_plant : R.string.tap_dig_bed));
            }
            if (plants) {
                txtMode.setText(getString(R.string.plant_overview));
                crdMode.setTag(R.string.plant_overview, true);
            } else {
                txtMode.setText(getString(R.string.bed_overview));
                crdMode.setTag(R.string.plant_overview, false);
            }
        }
        currentView = plants;
    }

    @Override
    public void defaultMode() {
        // The grid reports that it is back in its default mode, so every hint snackbar goes away.
        dismissSnackbars();
    }

    // Shows the hint snackbar that belongs to the garden mode
    private void switchGardenMode(int mode) {
        // Each mode with its own hint dismisses the others first, so only one hint is on screen.
        // For example, WATERING dismisses everything, then shows the watering hint with plant or
        // bed wording.
        switch (mode) {
            case GardenViewModel.TILE_TAP: {
                dismissSnackbars();
                break;
            }
            case GardenViewModel.WATERING: {
                dismissSnackbars();
                showWateringSnackbar();
                break;
            }
            case GardenViewModel.DIGGING_UP: {
                dismissSnackbars();
                showDiggingSnackbar();
                break;
            }
            case GardenViewModel.FIRST_FLOW: {
                dismissSnackbars();
                showPickingSnackbar();
                break;
            }
            case GardenViewModel.MOVING: {
                dismissSnackbars();
                showBedPickingSnackbar();
                break;
            }
            case GardenViewModel.BED_FLOW: {
                dismissSnackbars();
                showTilesPickingSnackbar();
                break;
            }
            // Both flows share one snackbar, which asks for the start tile.
            case GardenViewModel.FILL_FLOW:
            case GardenViewModel.CLEAR_FLOW: {
                dismissSnackbars();
                showFillSnackbar(getString(R.string.choose_start_tile));
                break;
            }
            case GardenViewModel.FILL_ACCEPT:
            // Neither dismisses first. The fill snackbar from FILL_FLOW and CLEAR_FLOW stays on
            // screen, and its text changes from the start tile prompt to the end tile prompt.
            case GardenViewModel.CLEAR_ACCEPT: {
                showFillSnackbar(getString(R.string.choose_end_tile));
                break;
            }
            // A mode with no case here leaves the current snackbars as they are.
            default: {
                break;
            }
        }
    }
}
