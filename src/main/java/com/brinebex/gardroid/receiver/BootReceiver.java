/*
 * Ignores every broadcast except ACTION_BOOT_COMPLETED, and for that one hands the reschedule
 * intent built by NotificationIntentService to its enqueueWork.
 */
package com.brinebex.gardroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinebex.gardroid.service.NotificationIntentService;

/**
 * Alarms do not outlive a restart: after boot the notification service shows what fell due and
 * arms the alerts again.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            NotificationIntentService.enqueueWork(context, NotificationIntentService.createIntentRescheduleNotificationService(context));
        }
    }
}
