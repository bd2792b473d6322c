/*
 * Keeps each plant's alerts in the alert data source and mirrors their active state into alarms
 * through AlertManager. Most changes store the alert first and then schedule or cancel it through
 * alertManager.get(), so the alarm follows the stored row. saveAlertsForPlant builds a new plant's
 * starting alerts with AlertHelper and the default time from PrefsUtil. The retrieve methods pass
 * ids and types as strings to static tasks, which report through the callback.
 */
package com.brinebex.gardroid.model.service.alert;

import android.content.Context;
import android.os.AsyncTask;

import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.alert.AlertManager;
import com.brinebex.gardroid.utils.helper.AlertHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Alert operations over the alert data source; alarms are set and cancelled through the
 * AlertManager. The retrieve methods run in an AsyncTask and answer on the UI thread; the other
 * methods run on the caller's thread.
 */
public class AlertServiceImpl implements AlertService {

    /**
     * Used only by AlertHelper to build the alert's title and description.
     */
    private final Context context;
    private final AlertDataSource alertDataSource;
    /**
     * Supplies the default hour and minute given to every new alert.
     */
    private final PrefsUtil prefsUtil;
    /**
     * Taken through a Provider so the AlertManager may itself depend on this service.
     */
    private final Provider<AlertManager> alertManager;

    @Inject
    public AlertServiceImpl(Context context, AlertDataSource alertDataSource, PrefsUtil prefsUtil,
                            Provider<AlertManager> alertManager) {
        this.context = context;
        this.alertDataSource = alertDataSource;
        this.prefsUtil = prefsUtil;
        this.alertManager = alertManager;
    }

    @Override
    public long saveAlert(Alert alert) {
        // The new id is only returned, not set on the alert, and no alarm is scheduled here.
        return alertDataSource.insert(alert);
    }

    @Override
    public void updateAlert(Alert alert) {
        // Touches only the stored row; any scheduled alarm stays as it was.
        alertDataSource.update(alert);
    }

    @Override
    public void deleteAlert(Alert alert) {
        alertDataSource.delete(alert);
    }

    /**
     * Stores and schedules the alerts a plant starts with: watering, repeated at the plant's
     * watering interval, and transplanting, harvesting and blooming where the plant has them.
     */
    @Override
    public void saveAlertsForPlant(MyPlant myPlant) {
        // The watering alert is always created, whatever the plant's watering interval.
        saveAlertForPlant(myPlant, 5);
        // A transplant value of 0 or less, or a plant already transplanted, gets no transplant
        // alert.
        if (myPlant.getTransplant() > 0 && !myPlant.isTransplanted()) {
            saveAlertForPlant(myPlant, 2);
        }
        // Harvest alerts need a positive day count and a plant not yet harvested.
        if (myPlant.getDays() > 0 && !myPlant.isHarvested()) {
            saveAlertForPlant(myPlant, 4);
        }
        if (myPlant.getBloomDate() > 0) {
            saveAlertForPlant(myPlant, 6);
        }
    }

    /**
     * Builds the alert as the alert screen does for a new one: texts and date from AlertHelper,
     * the time from the default alert time.
     */
    private void saveAlertForPlant(MyPlant myPlant, int type) {
        // The alert starts from the current time; its date and time fields are overwritten below.
        Alert alert = new Alert(Calendar.getInstance());
        alert.setType(type);
        alert.setMyPlant(myPlant);
        // Type and plant must be set before this call, since the title and description depend on
        // them.
        AlertHelper.determineTitleDescription(alert, myPlant.getName(), context);

        Calendar calendar = Calendar.getInstance();
        // Only the date part of the trigger is kept; the time of day comes from the preferences
        // below. MONTH is Calendar's zero-based value, so May is stored as 4.
        calendar.setTimeInMillis(AlertHelper.determineTriggerDate(alert, myPlant));
        alert.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        alert.setMonth(calendar.get(Calendar.MONTH));
        alert.setYear(calendar.get(Calendar.YEAR));
        alert.setHour(prefsUtil.getDefaultAlertHour());
        alert.setMinute(prefsUtil.getDefaultAlertMinute());
        // Only the watering alert repeats, every waterDays days.
        if (type == 5) {
            alert.setRepeat(true);
            alert.setDayInterval(myPlant.getWaterDays());
        }

        // The id is set before scheduling so AlertManager works with the stored alert.
        alert.setId(alertDataSource.insert(alert));
        alertManager.get().scheduleAlert(alert);
    }

    @Override
    public void retrievePastAlert(long alertId, APIObjectCallback<Alert> callback) {
        new LoadAlertTask(alertDataSource, callback).execute(Long.toString(alertId));
    }

    /**
     * The active alerts of the type that were due at time.
     */
    @Override
    public void retrieveVoidedAlerts(int type, long time, APIListCallback<Alert> callback) {
        new LoadVoidedAlertsTask(alertDataSource, time, callback).execute(Integer.toString(type));
    }

    /**
     * The plant's next active alert of the type.
     */
    @Override
    public void retrieveFirstAlert(MyPlant myPlant, int type, APIObjectCallback<Alert> callback) {
        // Order matters: the plant id goes first and the type second, matching params[0] and
        // params[1] in LoadFirstAlertTask.
        new LoadFirstAlertTask(alertDataSource, callback).execute(Long.toString(myPlant.getId()), Integer.toString(type));
    }

    /**
     * Moves the plant's repeating, active alerts of the type to their next time, as after a
     * watering.
     */
    @Override
    public void updateAlertsForType(long myPlantId, int type) {
        // Alerts that do not repeat or are switched off are left where they are.
        for (Alert alert : alertDataSource.getAllAlertsForType(Long.toString(myPlantId), Integer.toString(type))) {
            if (alert.isRepeat() && alert.isActive()) {
                alertManager.get().setNextAlertAndSchedule(alert);
            }
        }
    }

    /**
     * Moves the plant's harvest alerts (type 4) by the given number of days.
     */
    @Override
    public void updateHarvestAlerts(long myPlantId, long days) {
        for (Alert alert : alertDataSource.getAllAlertsForType(Long.toString(myPlantId), Integer.toString(4))) {
            Calendar calendar = Calendar.getInstance();
            // Only day, month and year change; the stored hour and minute stay.
            calendar.setTimeInMillis(alert.getTrigger());
            // DAY_OF_YEAR rolls over year ends: a trigger five days before the year ends, moved by
            // 7, lands two days into the next year, and the year field follows. Negative days move
            // it earlier; a long outside int range wraps in the cast.
            calendar.add(Calendar.DAY_OF_YEAR, (int) days);
            alert.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            alert.setMonth(calendar.get(Calendar.MONTH));
            alert.setYear(calendar.get(Calendar.YEAR));
            alertDataSource.update(alert);
            // Inactive alerts keep their new date in storage but get no alarm.
            if (alert.isActive()) {
                alertManager.get().scheduleAlert(alert);
            }
        }
    }

    @Override
    public void enableAlerts(long myPlantId, int type) {
        for (Alert alert : alertDataSource.getAllAlertsForType(Long.toString(myPlantId), Integer.toString(type))) {
            // Every alert of the type is switched on and scheduled, repeating or not.
            alert.setActive(true);
            alertDataSource.update(alert);
            alertManager.get().scheduleAlert(alert);
        }
    }

    @Override
    public void disableAlerts(long myPlantId, int type) {
        disableAlerts(alertDataSource.getAllAlertsForType(Long.toString(myPlantId), Integer.toString(type)));
    }

    /**
     * Turns the alerts off and cancels their alarms.
     */
    @Override
    public void disableAlerts(List<Alert> alerts) {
        // An empty list does nothing.
        for (Alert alert : alerts) {
            alert.setActive(false);
            alertDataSource.update(alert);
            alertManager.get().cancelAlert(alert);
        }
    }

    /**
     * Loads one alert by its id string; a missing alert becomes onError, so onSuccess never
     * receives null.
     */
    public static class LoadAlertTask extends AsyncTask<String, Void, Alert> {

        private final AlertDataSource alertDataSource;
        private final APIObjectCallback<Alert> callback;

        public LoadAlertTask(AlertDataSource alertDataSource, APIObjectCallback<Alert> callback) {
            this.alertDataSource = alertDataSource;
            this.callback = callback;
        }

        @Override
        public Alert doInBackground(String... ids) {
            return alertDataSource.getAlert(ids[0]);
        }

        @Override
        public void onPostExecute(Alert alert) {
            super.onPostExecute(alert);
            if (alert != null) {
                callback.onSuccess(alert);
            } else {
                callback.onError(new Exception("Alert not found"));
            }
        }
    }

    /**
     * params: the plant id and the alert type.
     */
    public static class LoadFirstAlertTask extends AsyncTask<String, Void, Alert> {

        private final AlertDataSource alertDataSource;
        private final APIObjectCallback<Alert> callback;

        public LoadFirstAlertTask(AlertDataSource alertDataSource, APIObjectCallback<Alert> callback) {
            this.alertDataSource = alertDataSource;
            this.callback = callback;
        }

        @Override
        public Alert doInBackground(String... params) {
            // The data source returns the alerts in the order they go off.
            for (Alert alert : alertDataSource.getAllAlertsForType(params[0], params[1])) {
                // The first active alert wins; earlier inactive ones are skipped, and none at all
                // gives null and then onError.
                if (alert.isActive()) {
                    return alert;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Alert alert) {
            super.onPostExecute(alert);
            if (alert != null) {
                callback.onSuccess(alert);
            } else {
                callback.onError(new Exception("Alert not found"));
            }
        }
    }

    /**
     * Collects the active alerts of one type whose trigger is at or before the given time.
     */
    public static class LoadVoidedAlertsTask extends AsyncTask<String, Void, List<Alert>> {

        private final AlertDataSource alertDataSource;
        private final long time;
        private final APIListCallback<Alert> callback;

        public LoadVoidedAlertsTask(AlertDataSource alertDataSource, long time, APIListCallback<Alert> callback) {
            this.alertDataSource = alertDataSource;
            this.time = time;
            this.callback = callback;
        }

        @Override
        public List<Alert> doInBackground(String... types) {
            List<Alert> voidedAlerts = new ArrayList<>();
            for (Alert alert : alertDataSource.getActiveAlertsForType(types[0])) {
                // The check is inclusive: an alert due exactly at time counts as voided.
                if (alert.getTrigger() <= time) {
                    voidedAlerts.add(alert);
                }
            }
            return voidedAlerts;
        }

        @Override
        public void onPostExecute(List<Alert> alerts) {
            super.onPostExecute(alerts);
            // Always onSuccess, even with an empty list; this task never calls onError.
            callback.onSuccess(alerts);
        }
    }
}
