/*
 * Shows the detail screen for one of the user's plants. It takes the plant id, list position and
 * dual-pane flag from the arguments or saved state, then has a MyPlantViewModel load the plant and
 * its notes through LiveData. The results fill a collapsing toolbar, a header image and a
 * RecyclerView of info rows followed by notes. Menu actions (water, edit, archive, delete,
 * calendar, alerts, add note) change the plant through LocalService and AlertService, then report
 * it with local broadcasts such as "myplant-event" and "bed-event". Five receivers registered in
 * onCreateView let other screens push note, alert, image and edit changes back in; they are
 * unregistered in onDestroy.
 */
package com.brinebex.gardroid.mygarden.plant.detail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.snackbar.Snackbar;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.adapter.MyPlantInfoAdapter;
import com.brinebex.gardroid.alert.AlertActivity;
import com.brinebex.gardroid.glide.GardroidGlideModule;
import com.brinebex.gardroid.glide.GlideApp;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Note;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.APIService;
import com.brinebex.gardroid.model.service.LocalService;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.mygarden.plant.edit.EditMyPlantActivity;
import com.brinebex.gardroid.note.detail.NoteActivity;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.helper.MyPlantHelper;
import com.brinebex.gardroid.utils.recycler.RecyclerItemDecoration;
import com.brinebex.gardroid.utils.recycler.itemtouch.MyPlantsItemTouchHelperCallback;
import com.brinebex.gardroid.viewmodel.Event;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the adapter listener so that taps on info rows and swiped-away notes come back into
 * onInfoClick and onNoteDismiss. The injected fields must be set before onViewCreated, because the
 * factory is used there to build the view model.
 */
public abstract class AbstractMyPlantFragment extends Fragment implements MyPlantInfoAdapter.OnMyPlantInfoAdapterListener {
    @Inject
    protected ViewModelProvider.Factory factory;
    @Inject
    AlertService alertService;
    @Inject
    APIService apiService;
    @Inject
    protected LocalService localService;
    @Inject
    PrefsUtil prefsUtil;
    /**
     * Null until the view model first reports a successful load. Menu handling, menu creation and
     * setupViews check it before using the plant.
     */
    protected MyPlant myPlant;
    private MyPlantViewModel viewModel;
    private MyPlantHelper myPlantHelper;
    private Toast toast;
    private boolean dualPane;
    protected OnMyPlantFragmentListener listener;
    private ImageView imgPlant;
    private LinearLayout errorLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    protected RecyclerView rclInfo;
    private Context context;
    /**
     * -1 means no list position is known; progressChange then sends its broadcast without a
     * MY_PLANT_POSITION extra.
     */
    protected int myPlantPosition = -1;
    /**
     * Stays -1 until arguments or saved state supply an id. showMyPlant treats any id of 0 or less
     * as no plant and clears myPlant.
     */
    private long myPlantId = -1;
    /**
     * Counts water taps for this fragment instance. The check compares the value before it is
     * incremented: 0 and 1 show the "watered" toast, and 2 or more show the drown message.
     */
    private int waterCounter;

    /**
     * Any "note-event" reloads the note list for the plant currently held.
     */
    private final BroadcastReceiver noteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.loadNotes(myPlant);
        }
    };
    /**
     * Reloads notes after a deletion made elsewhere. If the intent carries a "note" parcelable, it
     * also offers the undo snackbar for it.
     */
    private final BroadcastReceiver noteDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.loadNotes(myPlant);
            Bundle args = intent.getExtras();
            if (args != null) {
                Note note = args.getParcelable("note");
                showSnackbar(note);
            }

        }
    };

    /**
     * An alert change redraws the first info row and passes a "myplant-event" on to other screens.
     */
    private final BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressChange(myPlantPosition);
        }
    };

    /**
     * Refreshes the plant through the view model, and also fetches it directly from LocalService.
     * Only the image from that fetch is copied into the held myPlant before Glide reloads it.
     */
    private final BroadcastReceiver myPlantImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            showMyPlant(myPlantId, myPlantPosition);
            localService.retrieveMyPlant(myPlantId, new APIObjectCallback<MyPlant>() {
                @Override
                public void onSuccess(MyPlant response) {
                    // The callback can arrive after the fragment is detached; returning early
                    // keeps it from touching views or Glide in that state.
                    if (!isAdded()) {
                        return;
                    }
                    if (myPlant != null) {
                        myPlant.setImage(response.getImage());
                        downloadImage();
                    }

                }

                @Override
                public void onError(Exception error) {
                    // Do nothing
                }
            });
        }
    };

    /**
     * Edits made on the edit screen reload the plant and also rebroadcast to list and bed screens.
     */
    private final BroadcastReceiver myPlantEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadMyPlant();
        }
    };

    @Override
    public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu appears only once a plant is loaded. setupViews calls invalidateOptionsMenu
        // after each load, which brings this method back with myPlant set.
        if (myPlant != null) {
            inflater.inflate(R.menu.menu_my_plant, menu);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_plant, container, false);

        // Caches the activity as the context for toasts, dialogs and the adapter. showDatePicker
        // swaps it for a while and then sets it back.
        context = getActivity();
        if (getActivity() instanceof MyPlantActivity) {

            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            ((MyPlantActivity) getActivity()).setupToolbar(toolbar);
        }

        errorLayout = rootView.findViewById(R.id.llt_myplant_error);
        imgPlant = rootView.findViewById(R.id.img_collapsing_toolbar);
        collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);
        rclInfo = rootView.findViewById(R.id.rcl_myplant_info);
        rclInfo.setLayoutManager(new LinearLayoutManager(context));
        RecyclerItemDecoration recyclerItemDecoration = new RecyclerItemDecoration(context);
        rclInfo.addItemDecoration(recyclerItemDecoration);
        // Arguments are read first and saved state second, so after a recreation the saved values
        // win. Bundle getters return 0 or false for missing keys, so a missing id becomes 0, which
        // showMyPlant treats as no plant.
        if (getArguments() != null) {
            myPlantId = getArguments().getLong("myPlantId");
            myPlantPosition = getArguments().getInt("MY_PLANT_POSITION");
            dualPane = getArguments().getBoolean("dualPane");
        }
        if (savedInstanceState != null) {
            myPlantId = savedInstanceState.getLong("myPlantId");
            myPlantPosition = savedInstanceState.getInt("MY_PLANT_POSITION");
            dualPane = savedInstanceState.getBoolean("dualPane");
        }
        setHasOptionsMenu(true);
        // These registrations outlive the view and are removed only in onDestroy. Each receiver
        // calls into viewModel, which exists only once onViewCreated has run.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(noteReceiver, new IntentFilter("note-event"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(noteDeleteReceiver, new IntentFilter("note-delete-event"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(alertReceiver, new IntentFilter("alerts-event"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myPlantImageReceiver, new IntentFilter("myplantImage-event"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(myPlantEditReceiver, new IntentFilter("myplant-edit-event"));
        return rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(noteReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(noteDeleteReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(alertReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myPlantImageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(myPlantEditReceiver);

        super.onDestroy();
    }

    @Override
    public void onInfoClick(int position) {
        // Adapter rows map as follows: 0 is the sow-date row and opens the date picker, 1 does
        // nothing here, and 2 onward are notes at index position - 2. For example, position 3
        // opens the note at index 1.
        if (position >= 2 && rclInfo.getAdapter() != null) {
            Intent intent = new Intent(context, NoteActivity.class);
            intent.putExtra("myPlantId", myPlantId);
            intent.putExtra("noteId", ((MyPlantInfoAdapter) rclInfo.getAdapter()).getNotes().get(position - 2).getId());
            startActivity(intent);
        } else if (position == 0 && rclInfo.getAdapter() != null) {
            showDatePicker();
        }
    }

    @Override
    public void onNoteDismiss(Note note) {
        // The note is deleted at once. The snackbar's undo action saves it again and reloads the
        // list.
        localService.deleteNote(note);
        showSnackbar(note);
    }

    @SuppressLint("ShowToast")
    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (myPlant != null) {
            switch (item.getItemId()) {
                case R.id.action_water:
                    // Stamps the current time as last watered and stores it. Any toast still
                    // showing is cancelled, so repeated taps replace each other instead of
                    // queueing.
                    myPlant.setLastWatered(System.currentTimeMillis());
                    localService.updateMyPlant(myPlant);
                    if (toast != null) {
                        toast.cancel();
                    }
                    if (waterCounter++ < 2) {
                        toast = Toast.makeText(context, String.format(context.getString(R.string.watered), myPlant.getName()), Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(context, context.getString(R.string.drown_plant), Toast.LENGTH_SHORT);
                    }

                    toast.show();
                    // Redraws the progress row, tells other screens, then asks AlertService to
                    // update this plant's alerts of type 5.
                    progressChange(myPlantPosition);
                    alertService.updateAlertsForType(myPlantId, 5);
                    return true;

                case R.id.action_edit:
                    Intent intent = new Intent(getActivity(), EditMyPlantActivity.class);
                    intent.putExtra("myPlantId", myPlantId);
                    startActivity(intent);
                    return true;

                case R.id.action_info:
                    viewModel.showPlant(myPlant);
                    return true;

                case R.id.action_archive:
                    onArchiveTap();
                    return true;

                case R.id.action_calendar:
                    // The calendar entry works only while the error layout is hidden and the
                    // harvest date falls strictly after the sow date; otherwise a harvest error
                    // toast is shown.
                    if (!errorLayout.isShown()) {
                        if (myPlant.getHarvestDate() > myPlant.getSowDate()) {
                            myPlantHelper.makeAppointment();
                        } else {
                            Toast.makeText(context, getString(R.string.error_harvest), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;

                case R.id.action_delete:
                    // After deleting, other screens are told through "myplant-event". In single
                    // pane the user is sent up, since this plant no longer exists.
                    // The broadcast waits for the deletion, so the lists reload without the plant.
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
                    localService.deleteMyPlant(myPlant, new APIObjectCallback<MyPlant>() {
                        @Override
                        public void onSuccess(MyPlant deleted) {
                            broadcastManager.sendBroadcast(new Intent("myplant-event"));
                        }

                        @Override
                        public void onError(Exception error) {
                            // Do nothing
                        }
                    });

                    // In single pane the activity goes up to its parent. The listener is told in
                    // both modes, so a dual-pane host can clear this plant's detail.
                    if (!dualPane) {
                        NavUtils.navigateUpFromSameTask(getActivity());
                    }
                    if (listener != null) {
                        listener.onMyPlantDelete(myPlant);
                    }
                    return true;

                case R.id.action_alert:
                    intent = new Intent(getActivity(), AlertActivity.class);
                    // The alert screen receives the whole plant as a parcelable extra, not just
                    // its id.
                    intent.putExtra("myplant", myPlant);
                    startActivity(intent);
                    return true;

                case R.id.action_add_note:
                    intent = new Intent(getActivity(), NoteActivity.class);
                    intent.putExtra("myPlantId", myPlantId);
                    startActivity(intent);
                    return true;

                default:
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        if (myPlant != null && menu.findItem(R.id.action_archive) != null) {
            // The archive item's title flips between archive and unarchive to match the plant's
            // current state.
            menu.findItem(R.id.action_archive).setTitle(myPlant.isArchived() ? R.string.unarchive : R.string.archive);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same three keys that onCreateView reads back, so a recreated fragment keeps
        // its plant, position and pane mode.
        outState.putLong("myPlantId", myPlantId);
        outState.putBoolean("dualPane", dualPane);
        outState.putInt("MY_PLANT_POSITION", myPlantPosition);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to this fragment and built with the injected factory. It
        // therefore survives configuration changes along with the fragment.
        viewModel = new ViewModelProvider(this, factory).get(MyPlantViewModel.class);
        bindViewModel();
    }

    private void bindViewModel() {
        // Observing with the view lifecycle owner drops these observers when the view is
        // destroyed. The load is started only after all four observers are attached.
        viewModel.getMyPlantData().observe(getViewLifecycleOwner(), this::handleMyPlantResource);
        viewModel.getNotesData().observe(getViewLifecycleOwner(), this::handleNotesResource);
        viewModel.getPlantData().observe(getViewLifecycleOwner(), this::handlePlantEvent);
        viewModel.getMessage().observe(getViewLifecycleOwner(), this::handleMessageEvent);
        viewModel.loadPlant(myPlantId);
    }


    /**
     * Called from asynchronous callbacks as well. The guard skips loading the image once the
     * fragment has no activity or is detached.
     */
    private void downloadImage() {
        if (getActivity() != null && isAdded()) {
            GlideApp.with(this)
                    .load(myPlant.getImage())
                    .apply(GardroidGlideModule.getFitCenterRequestOptions())
                    .transition(DrawableTransitionOptions.withCrossFade(GardroidGlideModule.getFactory()))
                    .into(imgPlant);
        }
    }

    private void setupActionBar() {
        collapsingToolbarLayout.setTitle(myPlant.getName());
        // Each setter replaces the previous appearance, so the Plus1 styles set last are the ones
        // in effect.
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);
    }

    /**
     * The menu is invalidated even when no plant is held, so the options menu always matches the
     * current myPlant.
     */
    private void setupViews() {
        if (myPlant != null) {
            setupActionBar();
            downloadImage();
        }
        getActivity().invalidateOptionsMenu();
    }

    private void showDatePicker() {
        if (myPlant != null) {
            // The picker opens on today's date unless the plant has a positive sow date, in which
            // case it opens there.
            Calendar calendar = Calendar.getInstance();
            if (myPlant.getSowDate() > 0) {
                calendar.setTimeInMillis(myPlant.getSowDate());
            }
            Calendar pickedDate = Calendar.getInstance();

            MaterialDatePicker.Builder<Long> builder;
            // On devices flagged by MyPlantHelper, the cached context is swapped for a Holo light
            // dialog wrapper. It is set back to the activity right after show.
            if (MyPlantHelper.isBrokenSamsungDevice()) {
                context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            }
            builder = MaterialDatePicker.Builder.datePicker();
            MaterialDatePicker<Long> datePicker = builder
                    .setSelection(calendar.getTimeInMillis())
                    .build();

            // Stores the chosen sow date. If the plant has a positive day count, the harvest date
            // becomes sow date plus that many days at 00:00:00; milliseconds are left as they are.
            // For example, a sow date of 10 March with 60 days gives 9 May.
            datePicker.addOnPositiveButtonClickListener(selection -> {
                pickedDate.setTimeInMillis(selection);
                myPlant.setSowDate(pickedDate.getTimeInMillis());

                if (myPlant.getDays() > 0) {
                    pickedDate.add(Calendar.DAY_OF_YEAR, myPlant.getDays());
                    pickedDate.set(Calendar.HOUR_OF_DAY, 0);
                    pickedDate.set(Calendar.MINUTE, 0);
                    pickedDate.set(Calendar.SECOND, 0);
                    // The harvest date changes only if one was set before. Preferences then decide
                    // the path: update it at once, ask through the helper's dialog, or skip the
                    // update.
                    if (myPlant.getHarvestDate() > 0) {
                        if(prefsUtil.shouldUpdateHarvestAlerts()) {
                            updateMyPlantHarvestDate(pickedDate);
                        }else if (!prefsUtil.skipHarvestAlertDialog()) {
                            myPlantHelper.showUpdateHarvestDialog(() -> {
                                updateMyPlantHarvestDate(pickedDate);
                                updateMyPlantHarvestAlerts(myPlant, myPlantPosition);
                            });
                        }
                    }
                }
                // Always runs once a date is picked: it stores the plant, switches its type-5
                // alerts for the new sow date, and broadcasts without a position.
                updateMyPlantHarvestAlerts(myPlant, -1);
            });
            datePicker.show(getChildFragmentManager(), "MaterialDatePicker");
            context = getActivity();
        }
    }

    /**
     * Refreshes the plant, then sends a positioned "myplant-event" and a "bed-event".
     * progressChange then sends a second "myplant-event".
     */
    public void reloadMyPlant() {
        showMyPlant(myPlantId, myPlantPosition);
        Intent i = new Intent("myplant-event");
        i.putExtra("MY_PLANT_POSITION", myPlantPosition);
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(i);
        Intent intent = new Intent("bed-event");
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
        progressChange(myPlantPosition);
    }

    /**
     * Redraws only row 0, the sow-date row that holds progress, and lets other screens know the
     * plant changed. The position extra is added only for non-negative positions.
     */
    private void progressChange(int position) {
        if (rclInfo.getAdapter() != null) {
            rclInfo.getAdapter().notifyItemChanged(0);
        }
        Intent i = new Intent("myplant-event");
        if (position >= 0) {
            i.putExtra("MY_PLANT_POSITION", position);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }

    /**
     * Lets callers point this fragment at another plant. A valid id updates the stored id and
     * position and asks the view model to refresh. An id of 0 or less only clears myPlant and
     * leaves the views as they are.
     */
    public void showMyPlant(long myPlantId, int position) {
        if (myPlantId > 0) {
            this.myPlantId = myPlantId;
            this.myPlantPosition = position;
            viewModel.refreshPlant(myPlantId);
        } else {
            myPlant = null;
        }
    }

    public void setListener(OnMyPlantFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * SUCCESS renders the plant and ERROR shows the error layout. Any other status, and a null
     * resource, are ignored.
     */
    private void handleMyPlantResource(Resource<MyPlant> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    renderMyPlantSuccessState(resource.data);
                    break;

                case ERROR:
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Successful note loads fill or update the list; a failed load shows a not-found toast.
     */
    private void handleNotesResource(Resource<List<Note>> resource) {
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    renderNoteSuccessState(resource.data);
                    break;

                case ERROR:
                    Toast.makeText(context, getString(R.string.error_notes_not_found), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /**
     * Only non-null event content opens the plant screen. The extra's name comes from the plant's
     * own id constant, and its value is the plant's key.
     */
    private void handlePlantEvent(Event<Plant> event) {
        Plant plant = event.getContentIfNotHandled();
        if (plant != null) {
            Intent intent = new Intent(context, PlantActivity.class);
            intent.putExtra(plant.getPlantIdConstant(), plant.getKey());
            startActivity(intent);
        }
    }

    /**
     * A new message cancels any toast still showing before it is displayed.
     */
    private void handleMessageEvent(Event<String> event) {
        String message = event.getContentIfNotHandled();
        if (message != null) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Each load builds a new MyPlantHelper bound to the fresh plant, so later calendar, date and
     * dialog actions use current data.
     */
    private void renderMyPlantSuccessState(MyPlant myPlant) {
        this.myPlant = myPlant;
        this.myPlantHelper = new MyPlantHelper(context, myPlant);
        setupViews();
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * The first notes load creates the adapter and attaches the swipe helper. Later loads update
     * the existing adapter in place, so the touch helper is attached only once.
     */
    private void renderNoteSuccessState(List<Note> notes) {
        MyPlantInfoAdapter adapter = (MyPlantInfoAdapter) rclInfo.getAdapter();
        if (adapter != null) {
            adapter.updateNotes(myPlant, notes);
        } else {
            MyPlantInfoAdapter myPlantInfoAdapter = new MyPlantInfoAdapter(myPlant, notes, context, this);
            rclInfo.setAdapter(myPlantInfoAdapter);
            ItemTouchHelper.Callback callback = new MyPlantsItemTouchHelperCallback(myPlantInfoAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(rclInfo);
        }
    }

    private void showSnackbar(final Note note) {
        Snackbar snackbar = Snackbar
                .make(rclInfo, String.format(context.getString(R.string.deleted), getString(R.string.note)), Snackbar.LENGTH_LONG);
        // Undo saves the deleted note again and reloads the notes for the current plant.
        snackbar.setAction(getString(R.string.undo), view -> {
            localService.saveNote(note);
            viewModel.loadNotes(myPlant);
        });
        snackbar.show();
    }

    private void onArchiveTap() {
        // Unarchiving happens at once; archiving first asks for confirmation in a dialog.
        if (myPlant.isArchived()) {
            archivePlant();
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(getText(R.string.archive_plant))
                    .setMessage(getText(R.string.archive_plant_info))
                    .setPositiveButton(getString(R.string.ok), (dialog, which) -> archivePlant())
                    .setNegativeButton(R.string.cancel, null).create().show();
        }
    }

    private void archivePlant() {
        viewModel.archiveMyPlant(myPlant);
        // The snackbar text depends on myPlant.isArchived() as read right after the view model
        // call.
        Snackbar.make(rclInfo, getString(myPlant.isArchived() ? R.string.plant_archived : R.string.plant_unarchived), Snackbar.LENGTH_SHORT).show();
        // The broadcast carries no position, and the listener then lets a host react to the
        // archive change.
        Intent i = new Intent("myplant-event");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
        if (listener != null) {
            listener.onMyPlantArchive(myPlant);
        }
    }

    private void updateMyPlantHarvestDate(Calendar calendar) {
        // The alert shift is computed from the old harvest date before it is overwritten, so the
        // order of these two lines matters. Moving from 1 May to 9 May passes a difference of 8
        // days' worth of milliseconds through Converter.convertMillisToDays.
        alertService.updateHarvestAlerts(myPlantId, Converter.convertMillisToDays(calendar.getTimeInMillis() - myPlant.getHarvestDate()));
        myPlant.setHarvestDate(calendar.getTimeInMillis());
    }

    private void updateMyPlantHarvestAlerts(MyPlant plant, int position) {
        // Stores the plant first. Type-5 alerts are turned off while the sow date is still in the
        // future and turned on otherwise, then the progress row and other screens are refreshed.
        localService.updateMyPlant(plant);
        if (plant.getSowDate() > System.currentTimeMillis()) {
            alertService.disableAlerts(plant.getId(), 5);
        } else {
            alertService.enableAlerts(plant.getId(), 5);
        }
        progressChange(position);
    }

    /**
     * Implemented by a host that needs to react when the shown plant is archived or deleted; it is
     * set through setListener.
     */
    public interface OnMyPlantFragmentListener {
        void onMyPlantArchive(MyPlant myPlant);

        void onMyPlantDelete(MyPlant myPlant);
    }
}
