/*
 * Holds the id of the alert on screen and derives that alert's LiveData from it. Each new id
 * switches to a fresh repository lookup, and observers of getAlert follow whichever lookup is
 * current. Saving goes to the repository first, then schedules or cancels the alarm according to
 * the alert's active flag.
 */
package com.brinebex.gardroid.alert.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.alert.AlertRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.utils.alert.AlertManager;

import javax.inject.Inject;

/**
 * One alert of the alert screen: loads it by id and saves it with its alarm.
 */
public class AlertViewModel extends ViewModel {
    private final AlertRepository repository;
    private final AlertManager alertManager;
    private final MutableLiveData<Long> alertId;
    private final LiveData<Resource<Alert>> alert;

    @Inject
    public AlertViewModel(AlertRepository repository, AlertManager alertManager) {
        this.repository = repository;
        this.alertManager = alertManager;
        this.alertId = new MutableLiveData<>();
        // switchMap calls repository.getAlert each time alertId takes a new value and stops
        // following the previous lookup.
        this.alert = Transformations.switchMap(alertId, repository::getAlert);
    }

    /**
     * The same id again keeps the loaded alert, so a recreated view does not load it twice.
     */
    public void setAlertId(long alertId) {
        // The stored Long is unboxed for the comparison, so ids are compared by value, not by
        // reference.
        if (this.alertId.getValue() == null || this.alertId.getValue() != alertId) {
            this.alertId.setValue(alertId);
        }
    }

    public LiveData<Resource<Alert>> getAlert() {
        return alert;
    }

    /**
     * Stores the alert and sets its alarm, or cancels it when the alert is off.
     */
    public void saveAlert(Alert alert) {
        // The repository writes the stored id back into a new alert, so the alert already has its
        // id when its alarm is scheduled or cancelled.
        repository.saveAlert(alert);
        if (alert.isActive()) {
            alertManager.scheduleAlert(alert);
        } else {
            alertManager.cancelAlert(alert);
        }
    }
}
