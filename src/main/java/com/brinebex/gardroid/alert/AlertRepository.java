/*
 * Gives the alert screens a plant's alerts, or a single alert, as LiveData that moves from loading
 * to success or error, and writes alerts through the alert service. List and single loads read the
 * data source on an IO thread and set their result on the main thread. All plants share one list
 * LiveData, so loading another plant's id replaces what every observer of getAlerts sees.
 */
package com.brinebex.gardroid.alert;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.service.alert.AlertService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

/**
 * The alerts of the plants. The lookups that return an alert run on the caller's thread.
 */
public class AlertRepository {
    private final AlertService alertService;
    private final AlertDataSource alertDataSource;
    /**
     * This one instance is returned by every getAlerts call and is refilled by each loadAlerts.
     */
    private final MutableLiveData<Resource<List<Alert>>> alertsData;

    @Inject
    public AlertRepository(AlertService alertService, AlertDataSource alertDataSource) {
        this.alertService = alertService;
        this.alertDataSource = alertDataSource;
        this.alertsData = new MutableLiveData<>();
    }

    /**
     * The reload starts before the shared data is returned, so a new observer first sees the
     * loading state, or the last result if the load has already finished.
     */
    public LiveData<Resource<List<Alert>>> getAlerts(long myPlantId) {
        loadAlerts(myPlantId);
        return alertsData;
    }

    /**
     * Reloads the plant's alerts into the data returned by getAlerts. A null id loads nothing.
     */
    public void loadAlerts(Long myPlantId) {
        if (myPlantId == null) {
            return;
        }
        // setValue must run on the main thread, so callers of loadAlerts must be on it. Only the
        // data source read moves to the IO thread.
        alertsData.setValue(Resource.loading(null));
        Observable.fromCallable(() -> alertDataSource.getAlerts(Long.toString(myPlantId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(alerts -> alertsData.setValue(Resource.success(alerts)),
                        throwable -> alertsData.setValue(Resource.error(throwable, null)));
    }

    public LiveData<Resource<Alert>> getAlert(long alertId) {
        // Each call gets its own LiveData that starts in the loading state. A failure is reported
        // with a fixed message rather than the throwable.
        MutableLiveData<Resource<Alert>> alertData = new MutableLiveData<>(Resource.loading(null));
        Observable.fromCallable(() -> alertDataSource.getAlert(Long.toString(alertId)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(alert -> alertData.setValue(Resource.success(alert)),
                        throwable -> alertData.setValue(Resource.error("Alert not found", null)));
        return alertData;
    }

    /**
     * Stores a new alert or updates an existing one; returns its id.
     */
    public long saveAlert(Alert alert) {
        // An id above 0 counts as already stored; 0 or below means new. For a new alert the
        // service's id is written back into the object. For example, an alert with id 0 that the
        // service stores as 42 leaves this method with getId() of 42, and 42 is returned.
        if (alert.getId() > 0) {
            alertService.updateAlert(alert);
        } else {
            alert.setId(alertService.saveAlert(alert));
        }
        return alert.getId();
    }

    /**
     * Turns all alerts of the plant off and cancels them.
     */
    public void disableAlerts(MyPlant myPlant) {
        // The plant's alerts are read from the data source and handed to the service as one list.
        alertService.disableAlerts(alertDataSource.getAlerts(Long.toString(myPlant.getId())));
    }

    /**
     * The plant's first alert of the type that went off after time and before now, or null.
     */
    public Alert getPastAlert(MyPlant myPlant, int type, long time) {
        // The window is (time, now]. With time 1000 and now 5000, a trigger of 1000 is skipped, a
        // trigger of 3000 is returned, and a trigger of 6000 is skipped. The first match in data
        // source order wins.
        long now = System.currentTimeMillis();
        for (Alert alert : alertDataSource.getAllAlertsForType(Long.toString(myPlant.getId()), Integer.toString(type))) {
            if (alert.getTrigger() > time && alert.getTrigger() <= now) {
                return alert;
            }
        }
        return null;
    }

    /**
     * The plant's next active alert of the type, or null.
     */
    public Alert getFirstAlert(MyPlant myPlant, int type) {
        // The active flag alone decides the match; the trigger time is not checked. The result is
        // the first active alert in the order the data source returns them.
        for (Alert alert : alertDataSource.getAllAlertsForType(Long.toString(myPlant.getId()), Integer.toString(type))) {
            if (alert.isActive()) {
                return alert;
            }
        }
        return null;
    }

    public void updateHarvestAlerts(long myPlantId, int days) {
        alertService.updateHarvestAlerts(myPlantId, days);
    }
}
