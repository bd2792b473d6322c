/*
 * Keeps the selected plant id as LiveData and switches the alerts stream to the repository's
 * alerts for that id whenever it changes. The fragment sets the id once its plant is known,
 * observes getAlerts, and calls refreshAlerts to make the repository load again for the current
 * id.
 */
package com.brinebex.gardroid.alert.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.brinebex.gardroid.alert.AlertRepository;
import com.brinebex.gardroid.model.Resource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.utils.AbsentLiveData;

import java.util.List;

import javax.inject.Inject;

public class AlertsViewModel extends ViewModel {
    private final MutableLiveData<Long> myPlantId;
    private final AlertRepository repository;
    private LiveData<Resource<List<Alert>>> alerts;

    @Inject
    public AlertsViewModel(final AlertRepository repository) {
        this.repository = repository;
        myPlantId = new MutableLiveData<>();

        // switchMap drops the previous source on each id change; a null id yields AbsentLiveData
        // instead of a repository query.
        alerts = Transformations.switchMap(myPlantId, id -> fetchAlertsForPlant(repository, id));
    }

    public static LiveData alertsForPlant(AlertRepository repository, Long myPlantId) {
        return fetchAlertsForPlant(repository, myPlantId);
    }

    private static LiveData fetchAlertsForPlant(AlertRepository repository, Long myPlantId) {
        if (myPlantId == null) {
            return AbsentLiveData.create();
        } else {
            return repository.getAlerts(myPlantId);
        }
    }

    public void refreshAlerts() {
        // Reads the current id, which is null until setMyPlantId has run.
        repository.loadAlerts(myPlantId.getValue());
    }

    public void setMyPlantId(final long myPlantId) {
        // Setting 5 and then 5 again emits nothing the second time, so switchMap does not query
        // the repository again.
        if (this.myPlantId.getValue() == null || myPlantId != this.myPlantId.getValue()) {
            this.myPlantId.setValue(myPlantId);
        }
    }

    public LiveData<Resource<List<Alert>>> getAlerts() {
        return alerts;
    }
}
