/*
 * Shows the plants planted in one bed, reusing the plant list, adapter and views of
 * MyPlantsFragment and adding bed actions: delete, notes, edit, water all and sort. onCreateView
 * reads bedId and bedName from the arguments, and bindViewModel then sends them to BedViewModel as
 * a BedRequest and observes its LiveData to fill the title, list, toasts and plant navigation.
 * Plants are added through a picker activity or PlantDialogFragment, whose results both end in
 * onPlantSelected or onMyPlantSelected. Changes are announced as local "bed-event" and
 * "myplant-event" broadcasts, and the fragment listens for "bed-event" itself, so its own
 * broadcasts also reload its bed and plants.
 */
package com.brinebex.gardroid.mygarden.bed.detail;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.BedPlantPickerActivity;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.fragment.PlantDialogFragment;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.SortOption;
import com.brinebex.gardroid.mygarden.bed.edit.EditBedActivity;
import com.brinebex.gardroid.mygarden.plant.list.MyPlantsFragment;
import com.brinebex.gardroid.note.list.NotesActivity;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.ColorUtils;
import com.brinebex.gardroid.viewmodel.Event;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BedFragment extends MyPlantsFragment implements PlantDialogFragment.OnPlantDialogListener  {

    /**
     * Fragment-scoped view model that owns the loaded bed, its plants, sort state and all write
     * operations.
     */
    private BedViewModel bedViewModel;
    /**
     * Null until the bed LiveData first reports SUCCESS, so actions that need the Bed object can
     * see null before then.
     */
    private Bed bed;
    private String bedName;
    /**
     * Stays 0 when no "bedId" argument was supplied; saveMyPlant treats 0 as "not bound to a bed".
     */
    private long bedId;

    /**
     * Receives notification that the underlying bed has been updated.
     */
    private final BroadcastReceiver bedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes both the bed and its plant list, since a bed event may change either one.
            reloadBed();
            bedViewModel.refreshMyPlants();
        }
    };

    /**
     * The listener and dual-pane flag are set directly on the instance, not stored as arguments,
     * so bedId and bedName must be supplied through setArguments by the caller.
     */
    public static BedFragment newInstance(OnMyPlantListener listener, boolean dualPane) {
        BedFragment fragment = new BedFragment();
        fragment.listener = listener;
        fragment.dualPane = dualPane;
        return fragment;
    }

    @Override
    public void bindViewModel() {
        // Uses the factory inherited from MyPlantsFragment so the view model gets its
        // dependencies.
        bedViewModel = ViewModelProviders.of(this, factory).get(BedViewModel.class);

        // bedId and bedName must already be read from the arguments, or the request is built with
        // 0 and null.
        final BedRequest request = new BedRequest(bedId, bedName);
        bedViewModel.doBedRequest(request);

        bedViewModel.getBed().observe(this, this::updateBedFromResource);
        bedViewModel.getMyPlantsForBed().observe(this, this::updatePlantsFromResource);
        bedViewModel.getMessage().observe(this, this::showMessage);
        bedViewModel.getPlantData().observe(this, this::openPlant);
        // Sort options follow the view lifecycle, while the other observers follow the fragment
        // lifecycle.
        bedViewModel.getSortOptions().observe(getViewLifecycleOwner(), this::applySortOptions);

        // Loads after the observer is attached, so the result reaches applySortOptions.
        bedViewModel.loadSortOptions();
    }

    private void showMessage(@NotNull Event<String> event) {
        // Null content is skipped, so only an unconsumed event produces a toast.
        final String msg = event.getContentIfNotHandled();
        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void openPlant(@NotNull Event<Plant> event) {
        final Plant plant = event.getContentIfNotHandled();
        if (plant != null) {
            final Intent i = new Intent(context, PlantActivity.class);
            // The extra key comes from the Plant itself, so PlantActivity reads the key under the
            // name the plant supplies.
            i.putExtra(plant.getPlantIdConstant(), plant.getKey());

            startActivity(i);
        }
    }

    @Override
    public void showPlantDialog() {
        // On API 21 and up, a full activity is opened with a shared-element transition from the
        // fab; older versions fall back to a dialog that calls back onPlantSelected or
        // onMyPlantSelected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Intent intent = new Intent(context, BedPlantPickerActivity.class);
            intent.putExtra("EXTRA_SHARED_ELEMENT_START_COLOR", ColorUtils.getPrimaryContainerColor(requireContext()));
            intent.putExtra("myplant-event", true);
            intent.putExtra("bed", bed);

            // Results come back through onActivityResult, which branches on the result code rather
            // than on request code 100.
            startActivityForResult(intent, 100, ActivityOptions
                    .makeSceneTransitionAnimation(requireActivity(), fab, getString(R.string.transition_dialog)).toBundle());
        } else {
            PlantDialogFragment plantDialog = PlantDialogFragment.newInstance(bed, this);
            plantDialog.show(getChildFragmentManager(), "PlantDialogFragment");
        }
    }

    @Override
    public void onPlantSelected(Plant plant) {
        // Creates a new planting of the catalogue plant in this bed before announcing it.
        final MyPlant myPlant = bedViewModel.createMyPlant(plant, bed);

        onMyPlantPlanted(myPlant);
    }

    @Override
    public void onMyPlantSelected(MyPlant myPlant) {
        // Moves an existing plant into this bed and persists the change.
        myPlant.setBed(bed);
        bedViewModel.updateMyPlant(myPlant);
        onMyPlantPlanted(myPlant);
    }

    private void onMyPlantPlanted(@NonNull MyPlant myPlant) {
        // Both events are sent because a planting changes the plant lists and the bed contents;
        // this fragment's own receiver also reloads on the bed event.
        final Intent myPlantIntent = new Intent("myplant-event");
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(myPlantIntent);

        final Intent bedIntent = new Intent("bed-event");
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(bedIntent);

        final Intent intent = new Intent(context, MyPlantActivity.class);
        intent.putExtra("myPlantId", myPlant.getId());

        context.startActivity(intent);
    }

    private void updateBedFromResource(Resource<Bed> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    // Stored only on SUCCESS; loading and error states leave the previous bed in
                    // place.
                    bed = resource.data;
                    // requireActivity throws when detached, so the title is set only while added
                    // and once a bed exists.
                    if (isAdded() && bed != null) {
                        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(bed.getName());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updatePlantsFromResource(Resource<List<MyPlant>> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    showPlants(resource.data, false);
                    break;
                case LOADING:
                    // Shows the progress wheel and hides the empty layout so the two never appear
                    // together while loading.
                    prgWheel.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    break;
                case ERROR:
                    showEmptyView(R.string.error_plants_not_found);

                    // The error is logged to Crashlytics besides showing the empty view.
                    FirebaseCrashlytics.getInstance().log("BedFragment bindViewModel error: " + resource.message);
                    break;
                default:
                    break;
            }
        }
    }

    private void applySortOptions(@NotNull List<SortOption> sortOptions) {
        // Stored in the field inherited from MyPlantsFragment, which uses it for sorting.
        this.sortOptions = sortOptions;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A null intent or bundle, for example on a cancelled pick, is ignored.
        if (intent != null) {
            final Bundle bundle = intent.getExtras();

            if (bundle != null) {
                switch (resultCode) {
                    // Result code 100 carries an existing MyPlant under "myplant"; 200 carries a
                    // catalogue Plant under "plant"; any other code does nothing.
                    case 100:
                        onMyPlantSelected(bundle.getParcelable("myplant"));
                        break;
                    case 200:
                        onPlantSelected(bundle.getParcelable("plant"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bed, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            bedId = getArguments().getLong("bedId");
            bedName = getArguments().getString("bedName");
        }

        // Enables onCreateOptionsMenu, which adds the bed menu to the base menu.
        setHasOptionsMenu(true);

        // Registered here and unregistered in onDestroy; reacts to bed events from any screen,
        // this one included.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(bedReceiver, new IntentFilter("bed-event"));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(bedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_delete:
                confirmDeletingBed();
                return true;
            case R.id.action_notes:
                final Intent notesIntent = new Intent(getActivity(), NotesActivity.class);
                // Notes use the argument bedId, so they work before the bed finishes loading.
                notesIntent.putExtra("bedId", bedId);
                startActivity(notesIntent);
                return true;
            case R.id.action_edit_bed:
                // Editing needs the loaded Bed, so the item does nothing until the bed has loaded.
                if (bed != null) {
                    final Intent editBedIntent = new Intent(getActivity(), EditBedActivity.class);
                    editBedIntent.putExtra("bedId", bed.getId());
                    startActivity(editBedIntent);
                }
                return true;
            case R.id.action_water_all:
                bedViewModel.waterMyPlants();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void reloadBed() {
        bedViewModel.refreshBed();
    }

    private void confirmDeletingBed() {
        // Asks for confirmation only when the bed still has plants; an empty bed is deleted at
        // once.
        if (myPlantAdapter.getItemCount() > 0) {
            // Not cancelable, so the dialog closes only through Yes or No.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.attention)
                    .setMessage(R.string.digging_up_bed)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, (dialog, whichButton)
                            -> deleteBed())
                    .setNegativeButton(R.string.no, (dialog, whichButton) -> dialog.dismiss())
                    .create()
                    .show();
        } else {
            deleteBed();
        }
    }

    private void deleteBed() {
        bedViewModel.deleteBed(bed);
        Toast.makeText(requireActivity(), getString(R.string.bed_deleted), Toast.LENGTH_SHORT).show();

        Activity activity = requireActivity();
        Intent intent = new Intent("bed-event");
        // Tells other screens, such as a bed list, that the bed is gone.
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);

        // Finishes only in the single-pane BedActivity; in other hosts the activity stays open.
        if (activity instanceof BedActivity) {
            activity.finish();
        }
    }

    @Override
    public void onPlantDismiss(int position, MyPlant myPlant) {
        // Deletes first, then lets the base class update the list at the swiped position and offer
        // undo.
        bedViewModel.deleteMyPlant(myPlant);
        handleDeletedPlant(position, myPlant);
    }

    @Override
    public void onImageClick(MyPlant myPlant) {
        bedViewModel.showPlant(myPlant);
    }

    @Override
    public void showSnackbar(@NotNull final MyPlant myPlant) {
        // The message formats the plant name into the "deleted" string, with an Undo action.
        Snackbar.make(rclPlants, String.format(context.getString(R.string.deleted), myPlant.getName()), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.undo), this::undoDelete)
                .show();
    }

    private void undoDelete(View view) {
        // Restores the plant most recently removed through the view model, then broadcasts so
        // listeners and this fragment reload.
        bedViewModel.recoverMyPlant();

        final Intent intent = new Intent("bed-event");
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
    }

    @Override
    public void showSortDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.sort_plants)
                .setSingleChoiceItems(R.array.my_plant_sort_order, prefsUtil.getMyPlantSortOrder(),
                        (dialog, which) -> sortPlants(dialog, which))
                .create()
                .show();
    }

    private void sortPlants(DialogInterface dialog, int which) {
        bedViewModel.sortMyPlants(which);
        dialog.dismiss();
    }

    @Override
    public void onSortOptionClick(SortOption sortOption) {
        bedViewModel.onSortOptionClick(sortOption);
    }

    @Override
    public void saveMyPlant(Plant plant) {
        // A nonzero bedId means the plant is created in this bed and opened right away; otherwise
        // the base class's save is used.
        if (bedId != 0) {
            final MyPlant myPlant = bedViewModel.createMyPlant(plant, bed);

            final Intent bedIntent = new Intent("bed-event");
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(bedIntent);

            final Intent myPlantIntent = new Intent("myplant-event");
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(myPlantIntent);

            final Intent i = new Intent(context, MyPlantActivity.class);
            i.putExtra("myPlantId", myPlant.getId());

            context.startActivity(i);
        } else {
            super.saveMyPlant(plant);
        }
    }

}
