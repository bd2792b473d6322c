/*
 * Turns alert and favourite-plant data into Android notifications as background work queued
 * through JobIntentService. Each queued intent carries an action that onHandleWork switches on:
 * start shows due alerts or a favourites reminder, reschedule shows due alerts and re-arms the
 * alarms kept by AlertManager, and channel registers the notification channels. Due alerts are
 * fetched one type at a time from AlertService; each type with one due alert gets a single
 * notification with an action button, and each type with several gets an inbox-style summary.
 * After posting, repeating alerts are moved to their next time, one-off alerts are deactivated,
 * and the next alarm is scheduled again.
 */
package com.brinebex.gardroid.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.SplashScreenActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.favourite.FavouriteRepository;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.service.APIListCallback;
import com.brinebex.gardroid.model.service.APIObjectCallback;
import com.brinebex.gardroid.model.service.alert.AlertService;
import com.brinebex.gardroid.receiver.NotificationActionReceiver;
import com.brinebex.gardroid.utils.PendingIntentFlagUtil;
import com.brinebex.gardroid.utils.PrefsUtil;
import com.brinebex.gardroid.utils.alert.AlertManager;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class NotificationIntentService extends JobIntentService {

    /**
     * JobIntentService expects the same job id for every enqueue aimed at this class, so all
     * static helpers below route through this one value.
     */
    private static final int JOB_ID = 1000;

    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_RESCHEDULE = "ACTION_RESCHEDULE";

    private static final String CUSTOM_CHANNEL = "CUSTOM_CHANNEL";
    private static final String REPOT_CHANNEL = "REPOT_CHANNEL";
    private static final String TRANSPLANT_CHANNEL = "TRANSPLANT_CHANNEL";
    private static final String SOW_CHANNEL = "SOW_CHANNEL";
    private static final String HARVEST_CHANNEL = "HARVEST_CHANNEL";
    private static final String WATER_CHANNEL = "WATER_CHANNEL";
    private static final String FAVOURITE_CHANNEL = "FAVOURITE_CHANNEL";
    private static final String ACTION_CHANNEL = "ACTION_CHANNEL";

    /**
     * Set at the start of every onHandleWork call; all notify and cancel helpers below depend on
     * it, so none of them may run before that.
     */
    private NotificationManagerCompat notificationManager;

    @Inject
    AlertManager alertManager;
    @Inject
    FavouriteRepository favouriteRepository;
    @Inject
    PrefsUtil prefsUtil;
    @Inject
    AlertService alertService;

    /**
     * Injection happens at construction, so the four injected fields are filled before the system
     * can deliver any work to onHandleWork.
     */
    public NotificationIntentService() {
        Injector.component().inject(this);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // An intent with no action does nothing, so callers should build intents with the
        // create... factories at the bottom of the class.
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        notificationManager = NotificationManagerCompat.from(this);
        switch (action) {
            case ACTION_START:
                // The favourites path is chosen only by the presence of the "alerts-favourite"
                // extra; its value is never read.
                if (intent.hasExtra("alerts-favourite")) {
                    // 9: favourites reminder
                    if (shouldShowNotification(9)) {
                        checkFavourites();
                    }
                } else {
                    // A missing "alertId" extra is read as 0L and still passed to
                    // retrievePastAlert.
                    long alertId = intent.getLongExtra("alertId", 0L);
                    alertService.retrievePastAlert(alertId, new APIObjectCallback<Alert>() {
                        @Override
                        public void onSuccess(Alert object) {
                            if (ACTION_START.equals(action)) {
                                // On success the fetched alert is not used directly; every enabled
                                // alert type is re-queried for due alerts instead, which is what
                                // actually posts notifications. Errors are dropped silently.
                                retrieveVoidedAlerts();
                            }
                        }

                        @Override
                        public void onError(Exception exception) {

                        }
                    });
                }
                break;
            case ACTION_RESCHEDULE:
                // Order matters: due alerts are shown, and each one moved on or deactivated,
                // before the monthly and first alerts are scheduled again.
                retrieveVoidedAlerts();
                rescheduleMonthlyAlert();
                alertManager.scheduleFirstAlert();
                break;
            // Only the channel for each alert category and for favourites is registered; the
            // channel creator assumes API 26 or later and nothing here checks the version.
            case ACTION_CHANNEL:
                createNotificationChannel(CUSTOM_CHANNEL,
                        getString(R.string.notification_channel_custom),
                        getString(R.string.notification_channel_custom_description));
                createNotificationChannel(SOW_CHANNEL,
                        getString(R.string.notification_channel_sow),
                        getString(R.string.notification_channel_sow_description));
                createNotificationChannel(TRANSPLANT_CHANNEL,
                        getString(R.string.notification_channel_transplant),
                        getString(R.string.notification_channel_transplant_description));
                createNotificationChannel(REPOT_CHANNEL,
                        getString(R.string.notification_channel_repot),
                        getString(R.string.notification_channel_repot_description));
                createNotificationChannel(HARVEST_CHANNEL,
                        getString(R.string.notification_channel_harvest),
                        getString(R.string.notification_channel_harvest_description));
                createNotificationChannel(WATER_CHANNEL,
                        getString(R.string.notification_channel_water),
                        getString(R.string.notification_channel_water_description));
                createNotificationChannel(FAVOURITE_CHANNEL,
                        getString(R.string.notification_channel_favourite),
                        getString(R.string.notification_channel_favourite_description));
                break;
            default:
                //ignore
                break;
        }
    }

    /**
     * Maps an alert type to its channel id: 1 sow, 2 transplant, 3 repot, 4 harvest, 5 water.
     * Every other type, such as 0, 6, 7 or 8, falls back to the custom channel.
     */
    private String determineNotificationChannel(int type) {
        switch (type) {
            case 1:
                return SOW_CHANNEL;
            case 2:
                return TRANSPLANT_CHANNEL;
            case 3:
                return REPOT_CHANNEL;
            case 5:
                return WATER_CHANNEL;
            case 4:
                return HARVEST_CHANNEL;
            default:
                return CUSTOM_CHANNEL;
        }
    }

    private void checkFavourites() {

        // Calendar.MONTH is zero-based, so the +1 yields 1 to 12 (March gives 2 + 1 = 3), which is
        // the form checked against the plant month lists.
        final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        List<Plant> sowPlants = new ArrayList<>();
        List<Plant> plantPlants = new ArrayList<>();
        // Waited for here: the job ends when onHandleWork returns, and the service goes with it.
        favouriteRepository.getFavouritePlants().
                subscribeOn(Schedulers.io())
                .blockingSubscribe((plants) -> {
                    // A null list posts nothing, and errors are ignored by the empty error
                    // consumer below.
                    if (plants != null) {
                        for (int i = 0, size = plants.size(); i < size; i++) {
                            Plant plant = plants.get(i);
                            // Plant months are checked first, so a plant listed for the month in
                            // both lists lands only in sowPlants; sowPlants is later shown with
                            // indoors false and plantPlants with indoors true.
                            if (plant.getPlantMonths() != null && plant.getPlantMonths().contains(month)) {
                                sowPlants.add(plant);
                            } else if (plant.getSowMonths() != null && plant.getSowMonths().contains(month)) {
                                plantPlants.add(plant);
                            }
                        }

                        // One matching plant gets a single notification naming it, and two or more
                        // get one summary; an empty list posts nothing.
                        if (plantPlants.size() > 0) {
                            if (plantPlants.size() == 1) {
                                showFavouriteNotification(plantPlants.get(0), true);
                            } else {
                                showFavouriteNotifications(plantPlants, true);
                            }
                        }

                        if (sowPlants.size() > 0) {
                            if (sowPlants.size() == 1) {
                                showFavouriteNotification(sowPlants.get(0), false);
                            } else {
                                showFavouriteNotifications(sowPlants, false);
                            }
                        }
                    }
                }, (t) -> {
                });
    }

    private void rescheduleMonthlyAlert() {
        alertManager.scheduleMonthlyAlert();
    }

    /**
     * Each type is queried separately and posts its own notification or summary; type 6 is asked
     * last, after 7 and 8.
     */
    private void retrieveVoidedAlerts() {
        if (shouldShowNotification(0)) {
            retrieveVoidedAlertsForType(0);
        }
        if (shouldShowNotification(1)) {
            retrieveVoidedAlertsForType(1);
        }
        if (shouldShowNotification(2)) {
            retrieveVoidedAlertsForType(2);
        }
        if (shouldShowNotification(3)) {
            retrieveVoidedAlertsForType(3);
        }
        if (shouldShowNotification(4)) {
            retrieveVoidedAlertsForType(4);
        }
        if (shouldShowNotification(5)) {
            retrieveVoidedAlertsForType(5);
        }
        if (shouldShowNotification(7)) {
            retrieveVoidedAlertsForType(7);
        }
        if (shouldShowNotification(8)) {
            retrieveVoidedAlertsForType(8);
        }
        if (shouldShowNotification(6)) {
            retrieveVoidedAlertsForType(6);
        }
    }

    /**
     * The master switch overrides everything. Types 9, 2, 4, 5 and 6 then have their own setting,
     * and any other type is shown whenever the master switch is on.
     */
    private boolean shouldShowNotification(int alertType) {
        if (prefsUtil.receiveNotifications()) {
            switch (alertType) {
                case 9:
                    return prefsUtil.receiveFavouriteNotifications();
                case 2:
                    return prefsUtil.receiveTransplantNotifications();
                case 4:
                    return prefsUtil.receiveHarvestNotifications();
                case 5:
                    return prefsUtil.receiveWaterNotifications();
                case 6:
                    return prefsUtil.receiveBloomNotifications();

                default:
                    return true;
            }
        }
        return false;
    }

    private void retrieveVoidedAlertsForType(int alertType) {
        alertService.retrieveVoidedAlerts(alertType, System.currentTimeMillis(), new APIListCallback<Alert>() {
            @Override
            public void onSuccess(List<Alert> alerts) {
                // Both values stay empty for any type without a case below, such as 0, even when
                // several alerts are due.
                String title = "";
                int size = alerts.size();
                String notificationCategory = "";
                // Example: three due water alerts (type 5) give the plural water title for 3 and
                // group "WATER", and post one summary; exactly one alert goes to showNotification,
                // and an empty list posts nothing.
                if (size > 1) {
                    switch (alertType) {
                        case 1:
                            notificationCategory = "SOW";
                            title = getResources().getQuantityString(R.plurals.sow_plants, size, size);
                            break;
                        case 2:
                            notificationCategory = "TRANSPLANT";
                            title = getResources().getQuantityString(R.plurals.transplant_plants, size, size);
                            break;
                        case 3:
                            title = getResources().getQuantityString(R.plurals.repot_plants, size, size);
                            notificationCategory = "REPOT";
                            break;
                        case 4:
                            title = getResources().getQuantityString(R.plurals.harvest_plants, size, size);
                            notificationCategory = "HARVEST";
                            break;
                        case 5:
                            title = getResources().getQuantityString(R.plurals.water_plants, size, size);
                            notificationCategory = "WATER";
                            break;
                        case 7:
                            title = getResources().getQuantityString(R.plurals.weed_plants, size, size);
                            notificationCategory = "WEED";
                            break;
                        case 8:
                        // Types 8 and 6 share the fertilize title and group.
                        case 6:
                            title = getResources().getQuantityString(R.plurals.fertilize_plants, size, size);
                            notificationCategory = "FERTILIZE";
                            break;
                    }
                    // alertType is passed as the notification id, so a new summary for a type
                    // replaces that type's previous summary.
                    showNotifications(alerts, alertType, title, notificationCategory, determineNotificationChannel(alertType));
                } else if (alerts.size() == 1) {
                    showNotification(alerts.get(0));
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    private void showNotification(Alert alert) {
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.putExtra("notification_my_plants", 0);
        // A plant-less alert sends 0L as the plant id.
        notificationIntent.putExtra("myPlantId", alert.getMyPlant() != null ? alert.getMyPlant().getId() : 0L);
        // Posted under the alert id narrowed to int, the same id showNotifications cancels when it
        // rolls that alert into a summary.
        notify(buildNotification(notificationIntent, determineNotificationChannel(alert.getType()),
                alert.getTitle(), alert.getDescription(), alert), (int) alert.getId());
        // A repeating alert is moved to its next time, and a one-off alert is deactivated and
        // saved. In both cases the first alarm is then scheduled again so the next pending alert
        // reflects the change.
        if (alert.isRepeat()) {
            alertManager.setNextAlert(alert);
        } else {
            alert.setActive(false);
            alertService.updateAlert(alert);
        }
        alertManager.scheduleFirstAlert();
    }

    /**
     * indoors picks the title and text strings and the fixed id: -1 for indoors and -2 for
     * outdoors, so a new reminder of one kind replaces the old one.
     */
    private void showFavouriteNotification(Plant plant, boolean indoors) {
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.putExtra("notification_favourites", 0);

        String title = getString(indoors ? R.string.plants_start_indoors : R.string.plants_start_oudoors);
        String text = indoors ?
                getString(R.string.plant_start_indoors, plant.getPlantLocal().getName()) :
                getString(R.string.plant_start_oudoors, plant.getPlantLocal().getName());
        notify(buildNotification(notificationIntent, FAVOURITE_CHANNEL,
                title, text, null), indoors ? -1 : -2);
        // The monthly alarm is re-armed each time a reminder is shown.
        alertManager.scheduleMonthlyAlert();
    }

    private void showFavouriteNotifications(List<Plant> plants, boolean indoors) {
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.putExtra("notification_favourites", 0);

        String title = indoors ? getString(R.string.plants_start_indoors) :
                getString(R.string.plants_start_oudoors);
        // Used as the group key of the summary: "SOW" for indoors, "PLANT" for outdoors.
        String action = indoors ? "SOW" : "PLANT";

        String[] titles = new String[plants.size()];
        for (int i = 0, size = plants.size(); i < size; i++) {
            titles[i] = plants.get(i).getPlantLocal().getName();
        }
        // Clears any earlier single reminder or summary with the same id before the new summary is
        // posted.
        notificationManager.cancel(indoors ? -1 : -2);
        alertManager.scheduleMonthlyAlert();
        notify(buildNotifications(notificationIntent, FAVOURITE_CHANNEL, action,
                title, plants.size(), titles), indoors ? -1 : -2);
    }

    private void showNotifications(final List<Alert> alerts, final int notificationId,
                                   final String title, final String group, final String channelId) {
        Intent notificationIntent = new Intent(this, SplashScreenActivity.class);
        notificationIntent.putExtra("notification_my_plants", 0);

        String[] titles = new String[alerts.size()];
        for (int i = 0, size = alerts.size(); i < size; i++) {
            Alert alert = alerts.get(i);
            titles[i] = alert.getTitle();
            // The individual notification of each alert is removed, so it does not stay next to
            // the summary that lists it.
            notificationManager.cancel((int) alert.getId());
            if (alert.isRepeat()) {
                alertManager.setNextAlert(alert);
            } else {
                alert.setActive(false);
                alertService.updateAlert(alert);
            }
        }

        // Called once after the loop rather than once per alert, since every alert's schedule has
        // already been updated.
        alertManager.scheduleFirstAlert();

        notify(buildNotifications(notificationIntent, channelId, group, title, alerts.size(), titles), notificationId);
    }

    /**
     * Replaces any flags the builder set. Auto-cancel clears the notification when tapped, and
     * insistent repeats its sound until it is cancelled or opened.
     */
    private void notify(Notification notification, int notificationId) {
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
        notificationManager.notify(notificationId, notification);
    }

    private Notification buildNotification(Intent notificationIntent, String channelId,
                                           String title, String description, @Nullable Alert alert) {
        // Create stack builder to process back navigation properly
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(NotificationIntentService.this);
        // The parent stack of SplashScreenActivity is added before the target intent, so pressing
        // back from the opened screen follows the declared parents instead of leaving the app.
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // A time-based request code gives each single notification its own PendingIntent instead
        // of matching an earlier one whose intent differs only in extras, which Android ignores
        // when matching.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                PendingIntentFlagUtil.getImmutableFlag());
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(NotificationIntentService.this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(description)
                        .setContentIntent(resultPendingIntent)
                        .setColor(ContextCompat.getColor(NotificationIntentService.this, R.color.colorPrimary))
                        .setPriority(Notification.PRIORITY_LOW);
        // Only alert notifications get an action button; favourite reminders pass null.
        if (alert != null) {
            determineAction(alert, builder, NotificationIntentService.this);
        }
        return builder.build();
    }

    private Notification buildNotifications(Intent notificationIntent, String channelId, String action,
                                            String title, int size, String[] titles) {
        // Create stack builder to process back navigation properly!
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(NotificationIntentService.this);
        stackBuilder.addParentStack(SplashScreenActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntentFlagUtil.getImmutableFlag());
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(NotificationIntentService.this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setGroup(action)
                        .setGroupSummary(true)
                        .setContentTitle(title)
                        .setContentIntent(resultPendingIntent)
                        .setColor(ContextCompat.getColor(NotificationIntentService.this, R.color.colorPrimary))
                        .setNumber(size)
                        .setPriority(Notification.PRIORITY_LOW);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Holds at most the first five titles for the collapsed text; unused slots stay null,
        // which is where renderContentText stops.
        String[] events = new String[5];
        for (int i = 0, j = 0; i < titles.length; i++) {
            inboxStyle.addLine(titles[i]);
            events[j++] = titles[i];
            // Once five lines are added, the loop stops. Example: 8 titles show 5 lines plus a
            // summary saying 3 more, while exactly 5 titles show no summary because 5 - 5 is 0.
            if (j >= 5) {
                if (titles.length - j > 0) {
                    inboxStyle.setSummaryText(getString(R.string.more_notifications, titles.length - j));
                }
                break;
            }
        }

        builder.setStyle(inboxStyle)
                .setContentText(renderContentText(events));
        return builder.build();
    }

    private void determineAction(Alert alert, NotificationCompat.Builder builder, Context context) {
        Intent intent = new Intent(context, NotificationActionReceiver.class);
        intent.putExtra("notificationId", alert.getId());
        intent.putExtra("myPlantId", alert.getMyPlant() != null ? alert.getMyPlant().getId() : 0L);
        // Request code derived from the current time, so each button gets a separate broadcast
        // PendingIntent carrying its own alert and plant ids.
        int uniqueInt = (("notification" + System.currentTimeMillis()).hashCode());
        PendingIntent pendingIntent;
        // Only types 1 to 5 get a button; for any other type the notification has no action.
        switch (alert.getType()) {
            case 1:
                intent.setAction("SOW_PLANT");
                pendingIntent = PendingIntent.getBroadcast(context, uniqueInt, intent, PendingIntentFlagUtil.getImmutableFlag());
                builder.addAction(R.drawable.ic_sow, context.getString(R.string.sow), pendingIntent);
                break;
            case 2:
                intent.setAction("TRANSPLANT_PLANT");
                pendingIntent = PendingIntent.getBroadcast(context, uniqueInt, intent, PendingIntentFlagUtil.getImmutableFlag());
                builder.addAction(R.drawable.ic_transplant, context.getString(R.string.transplant), pendingIntent);
                break;
            case 3:
                intent.setAction("REPOT_PLANT");
                pendingIntent = PendingIntent.getBroadcast(context, uniqueInt, intent, PendingIntentFlagUtil.getImmutableFlag());
                builder.addAction(R.drawable.ic_seedling_repot, context.getString(R.string.repot), pendingIntent);
                break;
            case 4:
                intent.setAction("HARVEST_PLANT");
                pendingIntent = PendingIntent.getBroadcast(context, uniqueInt, intent, PendingIntentFlagUtil.getImmutableFlag());
                builder.addAction(R.drawable.ic_sow, context.getString(R.string.harvest), pendingIntent);
                break;
            case 5:
                intent.setAction("WATER_PLANT");
                pendingIntent = PendingIntent.getBroadcast(context, uniqueInt, intent, PendingIntentFlagUtil.getImmutableFlag());
                builder.addAction(R.drawable.ic_action_water, context.getString(R.string.water), pendingIntent);
                break;
        }
    }

    /**
     * Joins titles with ", " and stops at the first null. Example: ["Basil", "Mint", null, null,
     * null] gives "Basil, Mint".
     */
    private String renderContentText(String[] events) {
        StringBuilder contentText = new StringBuilder();
        for (String event : events) {
            if (event == null) {
                break;
            }
            if (contentText.length() > 0) {
                contentText.append(", ");
            }
            contentText.append(event);
        }
        return contentText.toString();
    }

    @TargetApi(26)
    private void createNotificationChannel(String id, String name, String description) {
        // NotificationChannel exists only on API 26+
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Low importance, matching the low priority the builders set for devices below API 26.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        // Creating a channel whose id already exists does not duplicate it, so enqueueing the
        // channel action more than once is harmless.
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * Entry point for callers: pair it with one of the intent factories below so the intent
     * carries an action onHandleWork recognises.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NotificationIntentService.class, JOB_ID, work);
    }

    /**
     * Intent without "alerts-favourite" or "alertId" extras; callers add whichever extra selects
     * the start path they need.
     */
    public static Intent createIntentStartNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_START);
        return intent;
    }

    /**
     * Reschedule intent: shows due alerts, then re-arms the monthly and first alarms.
     */
    public static Intent createIntentRescheduleNotificationService(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_RESCHEDULE);
        return intent;
    }

    /**
     * Channel intent: registers all notification channels; enqueue it only on API 26 or later.
     */
    public static Intent createIntentNotificationChannel(Context context) {
        Intent intent = new Intent(context, NotificationIntentService.class);
        intent.setAction(ACTION_CHANNEL);
        return intent;
    }
}
