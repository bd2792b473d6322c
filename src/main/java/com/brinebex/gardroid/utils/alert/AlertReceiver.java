/*
 * Forwards each alarm broadcast to NotificationIntentService. It copies the alarm's extras, either
 * the alert id or the monthly flag, onto a new service intent and enqueues that intent as work.
 */
package com.brinebex.gardroid.utils.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinebex.gardroid.service.NotificationIntentService;

/**
 * Receives the alarms of {@link AlertManager} and hands their extras to the notification service.
 */
public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent work = NotificationIntentService.createIntentStartNotificationService(context);
        // getExtras is null when the alarm carried none; the work is then enqueued without extras.
        if (intent.getExtras() != null) {
            work.putExtras(intent.getExtras());
        }
        NotificationIntentService.enqueueWork(context, work);
    }
}
