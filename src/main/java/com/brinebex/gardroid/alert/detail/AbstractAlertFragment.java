/*
 * Drives a form for creating or editing a plant alert: the text fields, the date, time and
 * day-interval pickers and the alert type list all write into the shared alert object, while
 * calendar serves as scratch space for the dates shown on the buttons. onCreateView builds a new
 * alert for tomorrow at the preferred default hour and minute, or restores one from saved state;
 * when the arguments carry an alertId it disables the picker buttons and waits instead.
 * onViewCreated then obtains the view model and asks it to load that id, and a successful result
 * fills the form through showAlert(Alert). Saving writes the form into alert, stores it through
 * the view model and notifies the host listener and local broadcast receivers. The host must
 * implement OnAlertFragmentListener, which onAttach enforces.
 */
package com.brinebex.gardroid.alert.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.CreateAlertActivity;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.helper.AlertHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

/**
 * Also acts as the listener the day-interval dialog reports back to, so a confirmed interval
 * arrives in onDayIntervalSet.
 */
public abstract class AbstractAlertFragment
        extends Fragment
        implements AlertDayIntervalPickerFragment.OnAlertDayIntervalListener {

    /**
     * Called after a successful save, and also when the home item is pressed, whether or not
     * anything was saved.
     */
    public interface OnAlertFragmentListener {
        void onAlertSaved();
    }

    private static final String EDIT_TITLE = "editTitle";
    private static final String EDIT_DESCRIPTION = "editDescription";
    private static final String ALERT = "alert";

    @Inject
    ViewModelProvider.Factory factory;
    @Inject
    PrefsUtil prefsUtil;

    private MaterialSwitch swcActive;
    private AutoCompleteTextView actType;
    private TextInputLayout tilTitle;
    private EditText edtTitle;
    private EditText edtDescription;
    /**
     * When true, a save shows no toast.
     */
    protected boolean dualPane;
    private Button btnDatePicker;
    private Button btnTimePicker;
    private Button btnDayIntervalPicker;
    private CheckBox chkRepeat;
    private LinearLayout lltAlertError;

    /**
     * Set from the host in onAttach, replaceable through setListener and cleared in onDetach.
     */
    protected OnAlertFragmentListener listener;
    private Context context;

    private MyPlant myPlant;
    private Alert alert;
    /**
     * Id of the alert to load; zero or less means none, so loadAlert skips it.
     */
    private long alertId;
    /**
     * Shared scratch calendar: it starts one day ahead of creation time and is overwritten by
     * setupDates and by the alert type listener before each label update.
     */
    private GregorianCalendar calendar;
    private AlertViewModel viewModel;

    public AbstractAlertFragment() {
        // Required empty public constructor
    }

    /**
     * The selection is midnight UTC of the chosen day, so it is read with a UTC Calendar; the month
     * passed on is zero-based, as Calendar.MONTH gives it.
     */
    private void addDateSelectListener(MaterialDatePicker<Long> datePicker) {
        datePicker.addOnPositiveButtonClickListener(selection -> {
            final Calendar dateInstance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            dateInstance.setTimeInMillis(selection);
            onDateSet(dateInstance.get(Calendar.YEAR),
                    dateInstance.get(Calendar.MONTH),
                    dateInstance.get(Calendar.DAY_OF_MONTH));
        });
    }

    private void addTimeSelectListener(MaterialTimePicker timePicker) {
        timePicker.addOnPositiveButtonClickListener(v -> confirmTime(timePicker, v));
    }

    /**
     * Sends the local actions "alert-event" and "alerts-event", both without extras, then shows
     * the optional toast and hands control back to the host.
     */
    private void alertModified(String msg) {
        Intent alertIntent;
        alertIntent = new Intent("alert-event");
        LocalBroadcastManager.getInstance(context).sendBroadcast(alertIntent);

        alertIntent = new Intent("alerts-event");
        LocalBroadcastManager.getInstance(context).sendBroadcast(alertIntent);

        if (!dualPane) {
            // Show a toast only when running in phone mode
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

        listener.onAlertSaved();
    }

    /**
     * Must run after viewModel is set. Observing with the view lifecycle owner stops results once
     * the view is destroyed. An id stored earlier, for example by showAlert(long) before the view
     * existed, is loaded here.
     */
    private void bindViewModel() {
        viewModel.getAlert().observe(getViewLifecycleOwner(), this::handleAlertResource);

        loadAlert(alertId);
    }

    private void confirmTime(MaterialTimePicker materialTimePicker, View view) {
        onTimeSet(materialTimePicker.getHour(), materialTimePicker.getMinute());
    }

    /**
     * Only the three picker buttons are toggled; the save button stays active, and saveAlert
     * returns early while alert is null.
     */
    private void enableButtons(boolean enable) {
        btnDatePicker.setEnabled(enable);
        btnDayIntervalPicker.setEnabled(enable);
        btnTimePicker.setEnabled(enable);
    }

    /**
     * Null resources and statuses other than SUCCESS and ERROR change nothing. On ERROR the error
     * view is shown and the picker buttons keep their disabled state.
     */
    private void handleAlertResource(Resource<Alert> alertResource) {
        if (alertResource != null) {
            switch (alertResource.status) {
                case SUCCESS:
                    showAlert(alertResource.data);
                    break;
                case ERROR:
                    lltAlertError.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Ids of zero or less are ignored, which is the case for a new alert.
     */
    private void loadAlert(long alertId) {
        if (alertId > 0) {
            viewModel.setAlertId(alertId);
        }
    }

    /**
     * The month arrives zero-based from the date picker, which matches what setupDates hands to
     * Calendar.set.
     */
    private void onDateSet(int year, int month, int day) {
        alert.setDay(day);
        alert.setMonth(month);
        alert.setYear(year);
        setupDates();
    }

    /**
     * The hour is in the range 0 to 23, as the time picker reports it whatever clock format was
     * shown.
     */
    private void onTimeSet(int hourOfDay, int minute) {
        alert.setHour(hourOfDay);
        alert.setMinute(minute);
        setupDates();
    }

    /**
     * A value of -1 in day, month or year means no date is set, and the picker then starts on
     * today. Otherwise it starts on the alert's stored date. The picker reads its selection in
     * UTC, so the local time is handed over with the zone's offset added.
     */
    private void openDatePicker(View view) {
        final Calendar calendar = Calendar.getInstance();

        if (alert != null && alert.getDay() > -1 && alert.getMonth() > -1
            && alert.getYear() > -1) {
            calendar.set(
                alert.getYear(),
                alert.getMonth(),
                alert.getDay()
            );
        }
        // Example at UTC+2: 01:00 local on the 5th is 23:00 UTC on the 4th; adding the 7,200,000
        // ms offset gives 01:00 UTC on the 5th, so the picker highlights the 5th rather than the
        // 4th.
        MaterialDatePicker<Long> materialDatePicker = MaterialDatePicker.Builder.datePicker()
                .setSelection(calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis()))
                .build();

        this.addDateSelectListener(materialDatePicker);
        if (!materialDatePicker.isAdded()) {
            materialDatePicker.show(getChildFragmentManager(), "MaterialDatePicker");
        }
    }

    /**
     * Starts from the alert's stored hour and minute and follows the device's 12 or 24 hour
     * setting.
     */
    private void openTimePicker(View view) {
        boolean is24HourFormat = DateFormat.is24HourFormat(requireContext());
        MaterialTimePicker materialTimePicker = new MaterialTimePicker.Builder()
                .setTimeFormat(is24HourFormat ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H)
                .setHour(alert.getHour())
                .setMinute(alert.getMinute())
                .build();

        addTimeSelectListener(materialTimePicker);
        if (!materialTimePicker.isAdded()) {
            materialTimePicker.show(getChildFragmentManager(), "MaterialTimePicker");
        }
    }

    private void openDayIntervalPicker(View view) {
        AlertDayIntervalPickerFragment alertDayIntervalPickerFragment =
                (AlertDayIntervalPickerFragment) getChildFragmentManager().findFragmentByTag("AlertDayIntervalPickerFragment");
        // A dialog already held by the child fragment manager under this tag is reused and pointed
        // back at this instance; only a missing one is built from the current alert.
        if (alertDayIntervalPickerFragment == null) {
            alertDayIntervalPickerFragment = AlertDayIntervalPickerFragment.newIntance(alert, this);
        } else {
            alertDayIntervalPickerFragment.setListener(this);
        }

        if (!alertDayIntervalPickerFragment.isAdded()) {
            alertDayIntervalPickerFragment.show(getChildFragmentManager(), "AlertDayIntervalPickerFragment");
        }
    }

    /**
     * Wired to the repeat check box: a repeating alert is set by day interval and a one-time alert
     * by date, so only the matching button is shown. The time button stays visible in both cases.
     */
    private void updateRepeatVisibility(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) /* Day Interval Repeat*/ {
            btnDayIntervalPicker.setVisibility(View.VISIBLE);
            btnDatePicker.setVisibility(View.GONE);
        } else /* One time trigger */ {
            btnDayIntervalPicker.setVisibility(View.GONE);
            btnDatePicker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With skipChecks true a blank title shows no error, but the alert is still not saved. The
     * form fields are copied into alert in both cases, so an unsaved edit survives in memory.
     * While an existing alert has not loaded, or failed to load, there is nothing to save.
     */
    private void saveAlert(boolean skipChecks) {
        if (alert == null) {
            return;
        }
        boolean titleValid = false;
        Editable editableTitle = edtTitle.getText();
        if (editableTitle != null && !editableTitle.toString().trim().isEmpty()) {
            titleValid = true;
            tilTitle.setErrorEnabled(false);
        } else if (!skipChecks) {
            tilTitle.setError(this.getString(R.string.name_required));
        }

        alert.setTitle(edtTitle.getText().toString());
        alert.setDescription(edtDescription.getText().toString());
        alert.setRepeat(chkRepeat.isChecked());
        alert.setMyPlant(myPlant);

        // Only a valid title reaches the view model; the save then triggers the broadcasts, the
        // optional toast and the host callback.
        if (titleValid) {
            viewModel.saveAlert(alert);
            alertModified(this.getString(R.string.alert_saved));
        }
    }

    private void saveFromButton(View view) {
        saveAlert(false);
    }

    /**
     * Switch changes made before an alert exists are not recorded; showAlert later sets the switch
     * to the stored state.
     */
    private void setAlertActive(CompoundButton compoundButton, boolean checked) {
        if (alert != null) {
            alert.setActive(checked);
        }
    }

    /**
     * Rebuilds the three button labels from the alert's fields after each picker change and after
     * a new or restored alert is set up. With no alert, for example after restoring state saved
     * before loading finished, only the error view is shown.
     */
    private void setupDates() {
        if (alert == null) {
            // No alert available, show the error view
            lltAlertError.setVisibility(View.VISIBLE);
            return;
        }

        // Seconds and milliseconds keep whatever calendar held before; the labels show only the
        // date and the time to the minute.
        calendar.set(alert.getYear(),
                alert.getMonth(),
                alert.getDay(),
                alert.getHour(),
                alert.getMinute());

        final Date dateObject = calendar.getTime();
        btnDatePicker.setText(java.text.DateFormat.getDateInstance().format(dateObject));
        btnTimePicker.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(dateObject));
        // The interval is both the plural quantity and the number formatted into the text, so 3
        // picks the plural form and shows 3.
        btnDayIntervalPicker.setText(getResources().getQuantityString(R.plurals.alert_day_interval, alert.getDayInterval(), alert.getDayInterval()));
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // The host activity must implement the callback interface; any other host fails here with
        // a RuntimeException.
        if (context instanceof OnAlertFragmentListener) {
            listener = (OnAlertFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnAlertFragmentListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.alert, menu);
        final MenuItem swcMenuItem = menu.findItem(R.id.swc_menu_item);
        View swcActionView = swcMenuItem.getActionView();
        swcActive = swcActionView.findViewById(R.id.swc_menu);
        // The switch is synced before its listener is attached, so this initial setChecked does
        // not pass through setAlertActive. If the alert has not loaded yet, showAlert syncs the
        // switch later.
        if(alert != null) {
            swcActive.setChecked(alert.isActive());
        }

        swcActive.setOnCheckedChangeListener(((buttonView, isChecked) -> setAlertActive(buttonView, isChecked)));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_alert,
                container, false);

		/*
         * Explictly disable shadow if using android version is Lollipop or
		 * later
		 */
        View shadow = rootView.findViewById(R.id.shadow_prelollipop);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            shadow.setVisibility(View.GONE);

        // New alerts default to tomorrow. Calendar.add rolls past the end of the month, so from
        // the last day of a month it moves to the 1st of the next.
        calendar = new GregorianCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        context = getActivity();

        // This fragment adds items to the options menu
        this.setHasOptionsMenu(true);

        // Drop down boxes
        actType = rootView.findViewById(R.id.ect_alert_type);
        // Text fields
        tilTitle = rootView.findViewById(R.id.til_title);
        edtTitle = rootView.findViewById(R.id.edt_alert_title);
        edtDescription = rootView.findViewById(R.id.edt_alert_description);
        btnDatePicker = rootView.findViewById(R.id.btn_alert_date);
        btnTimePicker = rootView.findViewById(R.id.btn_alert_time);
        btnDayIntervalPicker = rootView.findViewById(R.id.btn_alert_dayinterval);
        chkRepeat = rootView.findViewById(R.id.chk_alert_repeat);
        lltAlertError = rootView.findViewById(R.id.llt_alert_error);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                context,
                R.array.alert_type,
                R.layout.list_item_auto_complete
        );

        actType.setAdapter(adapter);


        // Pickers that were open when the fragment was recreated are restored by the child
        // fragment manager, and their callbacks are added again here so results reach this
        // instance.
        MaterialDatePicker<Long> datePicker = ((MaterialDatePicker<Long>) getChildFragmentManager().findFragmentByTag(
                "MaterialDatePicker"));
        if (datePicker != null) {
            this.addDateSelectListener(datePicker);
        }

        MaterialTimePicker timePicker = (MaterialTimePicker) getChildFragmentManager().findFragmentByTag("MaterialTimePicker");
        if (timePicker != null) {
            this.addTimeSelectListener(timePicker);
        }

        AlertDayIntervalPickerFragment dayIntervalPickerFragment = (AlertDayIntervalPickerFragment) getChildFragmentManager().findFragmentByTag("AlertDayIntervalPickerFragment");
        if (dayIntervalPickerFragment != null) {
            dayIntervalPickerFragment.setListener(this);
        }


        btnDatePicker.setOnClickListener(v -> openDatePicker(v));
        btnTimePicker.setOnClickListener(v -> openTimePicker(v));
        btnDayIntervalPicker.setOnClickListener(v -> openDayIntervalPicker(v));

        chkRepeat.setOnCheckedChangeListener((buttonView, isChecked) -> updateRepeatVisibility(buttonView, isChecked));

        // Check if a state was saved from before
        if (savedInstanceState != null) {
            // Retrive saved state
            alert = savedInstanceState.getParcelable(ALERT);
            myPlant = savedInstanceState.getParcelable("myplant");
            setupDates();
        } else {
            final Bundle args = this.getArguments();
            if (args != null) {
                myPlant = args.getParcelable("myplant");

                // An existing alert: only its id is stored here, and loading starts in
                // onViewCreated. Until the result arrives alert stays null and the picker buttons
                // are disabled.
                if (args.containsKey("alertId")) {
                    // existing selected item
                    enableButtons(false);
                    alertId = args.getLong("alertId");
                } else {
                    // create a new one
                    alert = new Alert(calendar);
                    // Hour and minute from the preferences are set after construction, so they
                    // override any time the constructor set.
                    alert.setHour(prefsUtil.getDefaultAlertHour());
                    alert.setMinute(prefsUtil.getDefaultAlertMinute());
                    setupDates();
                }
            } else {
                // create a new one
                alert = new Alert(calendar);
                alert.setHour(prefsUtil.getDefaultAlertHour());
                alert.setMinute(prefsUtil.getDefaultAlertMinute());
                setupDates();
            }
        }

        // Picking a type records its list position as the alert type. For a new alert with a known
        // plant it also fills in title, description and date from helper defaults; an alert being
        // edited keeps its text and date.
        actType.setOnItemClickListener((parent, view, position, id) -> {
            if (alert != null) {
                alert.setType(position);
                if (alert.getId() <= 0 && myPlant != null) {
                    // Only set defaults if the alert isn't edited
                    AlertHelper.determineTitleDescription(alert, myPlant.getName(), context);
                    edtTitle.setText(alert.getTitle());
                    edtDescription.setText(alert.getDescription());

                    // Alert type 5 repeats, using the plant's watering
                    // frequency as its interval
                    if (alert.getType() == 5) {
                        // Checking the box here also fires updateRepeatVisibility, which shows the
                        // interval button.
                        chkRepeat.setChecked(true);
                        // Initialize the interval to be the watering frequency of the plant
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // Example: a plant watered every 3 days gives a first trigger three days
                        // from now and an interval of 3.
                        calendar.add(Calendar.DAY_OF_MONTH, myPlant.getWaterDays());
                        alert.setDayInterval(myPlant.getWaterDays());
                    } else {
                        // make sure trigger date is in sync with what is defined in the alert
                        calendar.setTimeInMillis(AlertHelper.determineTriggerDate(alert, myPlant));
                    }

                    // set the new dates to the alert
                    alert.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                    alert.setMonth(calendar.get(Calendar.MONTH));
                    alert.setYear(calendar.get(Calendar.YEAR));

                    // Hour and minute come from the alert, so the labels show its time rather than
                    // the time left in calendar by the branch above.
                    calendar.set(Calendar.HOUR_OF_DAY, alert.getHour());
                    calendar.set(Calendar.MINUTE, alert.getMinute());
                    final Date dateObject = calendar.getTime();
                    btnDatePicker.setText(java.text.DateFormat.getDateInstance().format(dateObject));
                    btnTimePicker.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(dateObject));
                    btnDayIntervalPicker.setText(getResources().getQuantityString(R.plurals.alert_day_interval, alert.getDayInterval(), alert.getDayInterval()));
                }
            }
        });

        FloatingActionButton fab = rootView.findViewById(R.id.fab);
        fab.setOnClickListener(v -> saveFromButton(v));

        // Check if a state was saved from before
        if (savedInstanceState != null) {
            // Retrive saved state
            edtTitle.setText(savedInstanceState.getString(EDIT_TITLE));
            edtDescription.setText(savedInstanceState.getString(EDIT_DESCRIPTION));
        }

        return rootView;
    }


    @Override
    public void onDayIntervalSet(int value) {
        // Called by the interval dialog's OK button, with a value inside that picker's range of 1
        // to 365.
        alert.setDayInterval(value);
        setupDates();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Release the listener
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch item is consumed, so only its own check listener acts on it. Home saves
        // without showing the blank-title error, then returns to the host through onAlertSaved
        // whether or not the save happened.
        switch (item.getItemId()) {
            case R.id.swc_menu_item:
                return true;
            case android.R.id.home:
                saveAlert(true);
                listener.onAlertSaved();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // alertId is not put in the bundle; after recreation the alert object itself is restored,
        // and it is null if it had not loaded.
        super.onSaveInstanceState(outState);
        // Important to save the entered text in edittext
        outState.putString(EDIT_TITLE, edtTitle.getText().toString());
        outState.putString(EDIT_DESCRIPTION, edtDescription.getText().toString());
        outState.putParcelable(ALERT, alert);
        outState.putParcelable("myplant", myPlant);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The injected factory must already be present here; the model is scoped to this fragment.
        viewModel = new ViewModelProvider(this, factory).get(AlertViewModel.class);
        bindViewModel();
    }

    /**
     * Can be called before the view exists: the id is then stored, and bindViewModel loads it once
     * the view model is ready.
     */
    public void showAlert(long alertId) {
        this.alertId = alertId;
        if (viewModel != null) {
            loadAlert(alertId);
        }
    }

    /**
     * Runs for each successful load result and takes over the loaded object as the alert being
     * edited.
     */
    private void showAlert(Alert alert) {
        this.alert = alert;
        alertId = alert.getId();
        // The alert's type is used as an index into the alert_type array, so it must lie within
        // that array's bounds.
        String[] alertTypeStrings = context.getResources().getStringArray(R.array.alert_type);
        actType.setText(alertTypeStrings[alert.getType()], false);
        edtTitle.setText(alert.getTitle());
        edtDescription.setText(alert.getDescription());
        chkRepeat.setChecked(alert.isRepeat());

        // Date and time labels come from the alert's trigger time here, not from its day, month
        // and year fields as in setupDates.
        final Date dateObject = new Date(alert.getTrigger());
        btnDatePicker.setText(java.text.DateFormat.getDateInstance().format(dateObject));
        btnTimePicker.setText(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(dateObject));
        // getResources needs the fragment to be attached, so these updates are skipped if a result
        // arrives while it is not.
        if (isAdded()) {
            btnDayIntervalPicker.setText(getResources().getQuantityString(R.plurals.alert_day_interval, alert.getDayInterval(), alert.getDayInterval()));

            if (getActivity() instanceof CreateAlertActivity) {
                ((CreateAlertActivity) getActivity()).getSupportActionBar().setTitle(alert.getTitle());
            }
        }

        // The switch exists only after the options menu is built; when the menu comes later,
        // onCreateOptionsMenu reads alert instead.
        if(swcActive != null) {
            swcActive.setChecked(alert.isActive());
        }
        // Loading is complete, so the pickers can be used again and any earlier error view is
        // hidden.
        enableButtons(true);
        lltAlertError.setVisibility(View.GONE);
    }

    /**
     * Replaces the listener set in onAttach; onDetach still clears it.
     */
    public void setListener(OnAlertFragmentListener listener) {
        this.listener = listener;
    }
}
