/*
 * Handles an action broadcast from a notification: it always cancels the notification first, then
 * loads the plant by id and, by action, sets the sow date to now, marks it transplanted or
 * harvested, or waters it through the repository. After a change it sends the local broadcast
 * "myplant-event"; a missing plant or an unknown action ends without it.
 */
package com.brinebex.gardroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.plant.MyPlantRepository;

import java.util.Collections;

import javax.inject.Inject;

/**
 * The action button of an alert's notification (extras notificationId, the alert's id, and
 * myPlantId): closes the notification and notes on the plant what was done.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    @Inject
    MyPlantRepository myPlantRepository;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system creates a new receiver for each broadcast, so the repository is injected on
        // every call.
        Injector.component().inject(this);

        long notificationId = intent.getLongExtra("notificationId", 0L);
        // The long id is narrowed to the int that cancel takes; a missing extra cancels id 0.
        NotificationManagerCompat.from(context).cancel((int) notificationId);

        // A plant that no longer exists leaves nothing to do once the notification is gone.
        MyPlant myPlant = MyPlantRepository.callWithId(myPlantRepository, intent.getLongExtra("myPlantId", 0L));
        if (myPlant == null) {
            return;
        }
        switch (intent.getAction()) {
            case "SOW_PLANT":
                myPlant.setSowDate(System.currentTimeMillis());
                myPlantRepository.updateMyPlant(myPlant);
                break;
            case "TRANSPLANT_PLANT":
                myPlant.setTransplanted(true);
                myPlantRepository.updateMyPlant(myPlant);
                break;
            case "HARVEST_PLANT":
                myPlant.setHarvested(true);
                myPlantRepository.updateMyPlant(myPlant);
                break;
            case "WATER_PLANT":
                // Without a scheduler this runs here, and moves the plant's watering alerts on.
                myPlantRepository.waterMyPlants(Collections.singletonList(myPlant)).subscribe();
                break;
            default:
                // A repotting is not kept on the plant; the notification is closed only.
                return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("myplant-event"));
    }
}
