/*
 * Sets wake-up alarms with the system AlarmManager for single alerts and for the monthly
 * favourites check. Each alarm is a broadcast PendingIntent to AlertReceiver that carries either
 * the alert id or the monthly flag. The request code is the alert id, so scheduling the same alert
 * again replaces its earlier alarm, and cancelAlert can rebuild a matching intent.
 * scheduleFirstAlert scans the active alerts of every type for the nearest future trigger.
 * setNextAlert moves a repeating alert past now and saves it before it is scheduled again.
 */
package com.brinebex.gardroid.utils.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.utils.Constants;
import com.brinebex.gardroid.utils.PendingIntentFlagUtil;
import com.brinebex.gardroid.utils.PrefsUtil;

import java.util.Calendar;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Sets the alarms of the alerts and the monthly favourites check. Each alert has its own alarm,
 * keyed by its id; the alarm goes to {@link AlertReceiver}, which starts the notification service.
 */
@Singleton
public class AlertManager {

    // Alert ids start at 1, so this key is free for the monthly alarm.
    private static final int MONTHLY_REQUEST_CODE = -1;
    /**
     * scheduleFirstAlert queries the type codes 0 through ALERT_TYPES - 1, each passed as a
     * string.
     */
    private static final int ALERT_TYPES = 9;

    private final Context context;
    private final AlarmManager alarmManager;
    private final AlertService alertService;
    private final AlertDataSource alertDataSource;
    private final PrefsUtil prefsUtil;

    @Inject
    public AlertManager(Context context, AlertService alertService, AlertDataSource alertDataSource,
                        PrefsUtil prefsUtil) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.alertService = alertService;
        this.alertDataSource = alertDataSource;
        this.prefsUtil = prefsUtil;
    }

    /**
     * The favourites check on the first day of next month, at the default alert time.
     */
    public void scheduleMonthlyAlert() {
        Calendar calendar = Calendar.getInstance();
        // The month is added before the day is set. On 15 March this gives 15 April and then 1
        // April. On 31 January, Calendar clamps to the end of February first, so the result is
        // still 1 February.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, prefsUtil.getDefaultAlertHour());
        calendar.set(Calendar.MINUTE, prefsUtil.getDefaultAlertMinute());
        // Seconds and milliseconds are cleared so the alarm lands exactly on the chosen minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, AlertReceiver.class);
        intent.putExtra(Constants.MONTHLY_ALERT, true);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                getPendingIntent(intent, MONTHLY_REQUEST_CODE));
    }

    public void scheduleAlert(Alert alert) {
        // An inactive alert is not scheduled, but an alarm it already has is not cancelled here
        // either.
        if (alert.isActive()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alert.getTrigger(), getAlertPendingIntent(alert));
        }
    }

    public void cancelAlert(Alert alert) {
        // The PendingIntent is matched by request code and intent, ignoring extras, so the alert's
        // id is enough to find its alarm.
        alarmManager.cancel(getAlertPendingIntent(alert));
    }

    /**
     * Sets the alarm of the active alert that is due next, so one is always set.
     */
    public void scheduleFirstAlert() {
        Alert first = null;
        // Taking now once makes every alert compare against the same instant.
        long now = System.currentTimeMillis();
        for (int type = 0; type < ALERT_TYPES; type++) {
            for (Alert alert : alertDataSource.getActiveAlertsForType(Integer.toString(type))) {
                // Only triggers strictly after now count. On a tie, the alert found first (lower
                // type, earlier in the list) is kept.
                if (alert.getTrigger() > now && (first == null || alert.getTrigger() < first.getTrigger())) {
                    first = alert;
                }
            }
        }
        // If no active alert lies in the future, no alarm is set.
        if (first != null) {
            scheduleAlert(first);
        }
    }

    /**
     * Moves a repeating alert on by its day interval until it lies in the future, and saves it.
     */
    public void setNextAlert(Alert alert) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alert.getTrigger());
        long now = System.currentTimeMillis();
        // Clamping the interval to at least 1 keeps the loop finite when the interval is 0 or
        // negative.
        int interval = Math.max(alert.getDayInterval(), 1);
        // The test is <=, so a trigger equal to now also moves on. For example, a trigger on 1
        // June with interval 7 and now on 10 June goes to 8 June, then 15 June.
        while (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, interval);
        }
        alert.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, and that value is what gets stored.
        alert.setMonth(calendar.get(Calendar.MONTH));
        alert.setYear(calendar.get(Calendar.YEAR));
        alertService.updateAlert(alert);
    }

    public void setNextAlertAndSchedule(Alert alert) {
        // The alert is moved and saved before its alarm is set from getTrigger.
        setNextAlert(alert);
        scheduleAlert(alert);
    }

    private PendingIntent getAlertPendingIntent(Alert alert) {
        Intent intent = new Intent(context, AlertReceiver.class);
        intent.putExtra(Constants.ALERT_ID, alert.getId());
        return getPendingIntent(intent, (int) alert.getId());
    }

    private PendingIntent getPendingIntent(Intent intent, int requestCode) {
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take the new intent's
        // extras instead of keeping the old ones.
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntentFlagUtil.getImmutableFlag() | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
