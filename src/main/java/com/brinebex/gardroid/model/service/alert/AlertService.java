/*
 * Declares alert storage and scheduling for a plant's alerts, which are picked out by plant id and
 * an int type. AlertServiceImpl below implements it.
 */
package com.brinebex.gardroid.model.service.alert;

import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;

import java.util.List;

public interface AlertService {

    /**
     * Returns what the data source's insert gives back, which callers use as the alert's id.
     */
    long saveAlert(Alert alert);

    void updateAlert(Alert alert);

    void deleteAlert(Alert alert);

    void saveAlertsForPlant(MyPlant myPlant);

    void retrievePastAlert(long alertId, APIObjectCallback<Alert> callback);

    void retrieveVoidedAlerts(int type, long time, APIListCallback<Alert> callback);

    void retrieveFirstAlert(MyPlant myPlant, int type, APIObjectCallback<Alert> callback);

    void updateAlertsForType(long myPlantId, int type);

    void updateHarvestAlerts(long myPlantId, long days);

    void enableAlerts(long myPlantId, int type);

    void disableAlerts(long myPlantId, int type);

    /**
     * Lets a caller switch off alerts it already holds without querying by plant and type.
     */
    void disableAlerts(List<Alert> alerts);
}
