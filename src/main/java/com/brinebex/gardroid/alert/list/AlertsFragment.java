/*
 * Shows the alerts of one plant in a swipeable list and keeps storage, scheduling and the host
 * activity in step with what the user does. onCreateView builds the views, reads the plant from
 * the "myplant" argument and registers for "alert-event" broadcasts. onViewCreated then gets the
 * ViewModel and, only when a plant was given, observes its alerts, so loading, error and success
 * states drive the progress indicator, the empty view and the adapter. Toggling, swiping away or
 * undoing an alert writes through AlertService and schedules or cancels it with AlertManager;
 * toggling and deleting also broadcast "alerts-event". Host actions go through
 * OnAlertListFragmentListener, which must be set before any click or dismiss.
 */
package com.brinebex.gardroid.alert.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.utils.alert.AlertManager;
import com.brinebex.gardroid.utils.recycler.itemtouch.ItemTouchHelperCallback;

import java.util.List;

import javax.inject.Inject;

/**
 * The adapter reports checks, clicks and swipe dismissals back through OnAlertAdapterListener,
 * which lands in onAlertCheck, onAlertClick and onAlertDismiss below.
 */
public class AlertsFragment extends Fragment implements AlertAdapter.OnAlertAdapterListener {
    /**
     * Bundle key that carries the selected row across recreation, so showAlerts can select it
     * again.
     */
    private static final String SELECTED_ALARM_POSITION = "SELECTED_ALARM_POSITION";
    private OnAlertListFragmentListener listener;
    private RecyclerView rclAlerts;
    private AlertAdapter alertAdapter;
    private MyPlant myPlant;
    /**
     * Only the most recent dismissal is kept for undo; a second swipe before undo replaces both
     * this alert and its position.
     */
    private Alert deletedAlert;
    private int deletedAlertPosition;
    /**
     * -1 means no selection; showAlerts reselects only positions from 0 to size-1 of the loaded
     * list.
     */
    private int selectedAlarmPosition = -1;
    private Context context;
    private LinearLayout lltAlertsError;
    private CircularProgressIndicator prgAlert;
    private FloatingActionButton fabAlert;
    /**
     * Static, so the flag passed to the most recent newInstance call applies to every instance of
     * this fragment.
     */
    public static boolean dualPane = false;

    @Inject
    AlertService alertService;

    @Inject
    AlertManager alertManager;

    @Inject
    ViewModelProvider.Factory factory;

    private AlertsViewModel viewModel;

    public AlertsFragment() {
        // Injecting in the constructor makes alertService, alertManager and factory available
        // before any lifecycle callback uses them.
        Injector.component().inject(this);
    }

    /**
     * Sets no arguments, so the caller must add the "myplant" argument itself; without it
     * bindViewModel returns early and no alerts are observed.
     */
    public static AlertsFragment newInstance(final OnAlertListFragmentListener listener, final boolean isDual) {
        final AlertsFragment fragment = new AlertsFragment();
        fragment.setListener(listener);
        dualPane = isDual;
        return fragment;
    }

    /**
     * Initialize ViewModel and bind it.
     */
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewModel is scoped to this fragment and built by the injected factory, which
        // supplies its AlertRepository.
        viewModel = new ViewModelProvider(this, factory).get(AlertsViewModel.class);
        // Runs after onCreateView, which has already read myPlant from the arguments that
        // bindViewModel depends on.
        bindViewModel();
    }

    private final BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Makes the repository reload alerts for the current plant id; the new data reaches
            // the list through the LiveData observed in bindViewModel.
            viewModel.refreshAlerts();
        }
    };

    /**
     * Inflate the layout for this fragment.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_alert_list, container, false);
        context = getActivity();
        rclAlerts = view.findViewById(R.id.rcl_alerts);

        rclAlerts.setLayoutManager(new LinearLayoutManager(context));
        // Needs rclAlerts and its layout manager to exist, so it must stay after the findViewById
        // above.
        setupRecyclerView();

        if (getArguments() != null) {
            myPlant = getArguments().getParcelable("myplant");
        }

        fabAlert = view.findViewById(R.id.fab_create);
        fabAlert.setOnClickListener(this::openCreateAlert);
        lltAlertsError = view.findViewById(R.id.llt_alert_empty);
        prgAlert = view.findViewById(R.id.prg_alert);
        if (savedInstanceState != null) {
            // Restored here so that, in dual pane, showAlerts can reselect this row once data
            // arrives.
            selectedAlarmPosition = savedInstanceState.getInt(SELECTED_ALARM_POSITION);
        }
        // Registered with the activity as context and removed again in onDestroy.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(alertReceiver, new IntentFilter("alert-event"));
        return view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(alertReceiver);
        super.onDestroy();
    }

    /**
     * Save selected Alarm that shows in Tablet
     */
    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SELECTED_ALARM_POSITION, selectedAlarmPosition);
    }

    /**
     * Restore alert that just deleted.
     */
    private void restoreDeletedAlert(View view) {
        // The id returned by saveAlert is stored on the alert, so later updates and scheduling
        // refer to the newly saved row.
        long id = alertService.saveAlert(deletedAlert);
        deletedAlert.setId(id);
        // Goes back to the position it was swiped from, kept by onAlertDismiss.
        alertAdapter.insertAlert(deletedAlert, deletedAlertPosition);
        lltAlertsError.setVisibility(View.GONE);
        // Only active alerts are rescheduled; an inactive one is stored again but stays
        // unscheduled.
        if (deletedAlert.isActive()) {
            alertManager.scheduleAlert(deletedAlert);
        }
    }

    /**
     * Setup recycler view to bind alerts.
     */
    private void setupRecyclerView() {
        alertAdapter = new AlertAdapter(this);
        rclAlerts.setAdapter(alertAdapter);

        // The touch callback wraps the adapter so swipe gestures on rows act on it.
        final ItemTouchHelperCallback callback = new ItemTouchHelperCallback(alertAdapter);
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rclAlerts);
    }

    /**
     * Show alerts on list.
     */
    private void showAlerts(final List<Alert> alerts) {
        alertAdapter.setAlerts(alerts);
        prgAlert.setVisibility(View.GONE);
        // The empty view follows the new list, e.g. zero alerts gives VISIBLE and three gives
        // GONE.
        lltAlertsError.setVisibility(alerts.size() == 0 ? View.VISIBLE : View.GONE);
        // In dual pane, select the previously selected alert again
        if (dualPane && selectedAlarmPosition > -1 && selectedAlarmPosition < alerts.size()) {
            alertAdapter.setAlertChecked(selectedAlarmPosition);
            onAlertClick(alerts.get(selectedAlarmPosition), selectedAlarmPosition);
        }
    }

    /**
     * Set listener for the alert list actions.
     */
    public void setListener(final OnAlertListFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Show Snackbar For Undo Delete Alert
     */
    private void showSnackbar() {
        // The deleted alert's title is formatted into R.string.deleted; the undo action uses
        // AlertsClickListener kind 0, which ends in restoreDeletedAlert, and anchoring to the FAB
        // keeps the bar above the button.
        final Snackbar snackbar = Snackbar.make(
                rclAlerts,
                String.format(context.getString(R.string.deleted), deletedAlert.getTitle()),
                Snackbar.LENGTH_LONG
        ).setAction(getString(R.string.undo), new AlertsClickListener(this, 0)).setAnchorView(fabAlert);
        snackbar.show();
    }

    /**
     * Notify the listener that an alert should be created.
     */
    private void openCreateAlert(View v) {
        // myPlant is null when no argument was given; the FAB is passed so the host can use the
        // button view.
        listener.onCreateAlertClick(myPlant, fabAlert);
    }

    /**
     * Listener invoke when check on alert.
     */
    @Override
    public void onAlertCheck(final Alert alert, final boolean isChecked) {
        // The state is set on the object first so updateAlert stores the new value.
        alert.setActive(isChecked);

        alertService.updateAlert(alert);
        if (isChecked) {
            alertManager.scheduleAlert(alert);
        } else {
            // Unchecking cancels this alert and then asks AlertManager to schedule its first
            // alert.
            alertManager.cancelAlert(alert);
            alertManager.scheduleFirstAlert();
        }
        alertsModified();
    }

    /**
     * Listener invoke when click on alert.
     */
    @Override
    public void onAlertClick(final Alert alert, final int position) {
        listener.onAlertClick(alert, myPlant);
        // Remembered so it survives recreation and so onAlertDismiss can tell whether the selected
        // row was removed.
        selectedAlarmPosition = position;
        // In dual pane, mark the clicked alert as checked
        if (dualPane) {
            alertAdapter.setAlertChecked(position);
        }
    }

    /**
     * Listener invoke when alert dismissed.
     */
    @Override
    public void onAlertDismiss(final int position, final Alert alert) {
        // Kept before deletion so the snackbar's undo can save and reinsert the same alert at the
        // same place.
        deletedAlertPosition = position;
        deletedAlert = alert;
        alertService.deleteAlert(alert);
        alertManager.cancelAlert(alert);
        alertManager.scheduleFirstAlert();

        showSnackbar();

        // Uses the adapter's current item count rather than the last loaded list.
        lltAlertsError.setVisibility(rclAlerts.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);

        alertsModified();
        // Tell the listener whether the dismissed alert was the selected one
        listener.onAlertDismiss(selectedAlarmPosition == deletedAlertPosition);
    }

    private void alertsModified() {
        // A different action from the "alert-event" this fragment listens for, so its own
        // broadcast does not trigger refreshAlerts here.
        Intent intent = new Intent("alerts-event");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Callback interface that send information to handle actions like delete, create and click in each alert.
     */
    public interface OnAlertListFragmentListener {
        void onAlertClick(final Alert alert, final MyPlant myPlant);

        void onCreateAlertClick(final MyPlant myPlant, final FloatingActionButton fabAlert);

        void onAlertDismiss(final boolean deleteEditAlarmFromScreen);
    }

    /**
     * Undo action of the delete snackbar.
     */
    public static void onUndoClick(final AlertsFragment fragment, final View view) {
        // Static entry point that lets AlertsClickListener reach the private restore.
        fragment.restoreDeletedAlert(view);
    }

    /**
     * Click on the create alert button.
     */
    public static void onFabClick(final AlertsFragment fragment, final View view) {
        // Static entry point that lets AlertsClickListener reach the private openCreateAlert.
        fragment.openCreateAlert(view);
    }

    public static AlertsViewModel getViewModel(final AlertsFragment fragment) {
        return fragment.viewModel;
    }

    public static void handleAlertsResource(final AlertsFragment fragment, final Resource<List<Alert>> resource) {
        fragment.applyAlertsResource(resource);
    }

    private void applyAlertsResource(final Resource<List<Alert>> resource) {
        // A null resource is ignored; ERROR shows the empty layout and hides progress, while
        // LOADING only shows progress and leaves the current list in place.
        if (resource != null) {
            switch (resource.status) {
                case SUCCESS:
                    showAlerts(resource.data);
                    break;
                case ERROR:
                    lltAlertsError.setVisibility(View.VISIBLE);
                    prgAlert.setVisibility(View.GONE);
                    break;
                case LOADING:
                    prgAlert.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void bindViewModel() {
        // Without a plant nothing is observed, so the list stays empty and the views keep their
        // layout defaults.
        if (myPlant == null) {
            return;
        }

        viewModel.setMyPlantId(myPlant.getId());
        // Tied to the view lifecycle, so updates stop when the view is destroyed and resume with
        // the next view.
        viewModel.getAlerts().observe(getViewLifecycleOwner(), this::applyAlertsResource);
    }
}
