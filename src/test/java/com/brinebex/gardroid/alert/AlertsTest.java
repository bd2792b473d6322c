/*
 * Covers plant alerts end to end: listing them and switching them on, creating and validating
 * them, firing them from NotificationIntentService, acting on notifications, sending the monthly
 * favourites reminder, and arming alarms again after a restart. setUp routes background work onto
 * the calling thread, so writes happen at once and only main-thread posts need a looper idle. Each
 * case starts from one stored plant, watered three days ago and sown ten days ago. Alerts and
 * favourites are stored directly through the data sources, and results are read back from the
 * database or from Robolectric's alarm and notification shadows.
 */
package com.brinebex.gardroid.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.CreateAlertActivity;
import com.brinebex.gardroid.model.database.AlertDataSource;
import com.brinebex.gardroid.model.database.CustomPlantDataSource;
import com.brinebex.gardroid.model.database.CustomPlantLocalDataSource;
import com.brinebex.gardroid.model.database.FavouriteDataSource;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.receiver.BootReceiver;
import com.brinebex.gardroid.receiver.NotificationActionReceiver;
import com.brinebex.gardroid.service.NotificationIntentService;
import com.brinebex.gardroid.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private Context context;
    private DatabaseHelper databaseHelper;
    private MyPlantDatasource myPlantDatasource;
    private AlertDataSource alertDataSource;
    private AlarmManager alarmManager;
    private NotificationManager notificationManager;
    private MyPlant myPlant;

    @Before
    public void setUp() {
        // Background work runs at once; results reach the screen when the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // AsyncTask work also runs at once, on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        databaseHelper = new DatabaseHelper(context);
        myPlantDatasource = new MyPlantDatasource(databaseHelper);
        alertDataSource = new AlertDataSource(databaseHelper);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        myPlant = new MyPlant();
        myPlant.setName("Tomato");
        myPlant.setWater(2);
        myPlant.setSowDate(System.currentTimeMillis() - 86400000L * 10);
        myPlant.setLastWatered(System.currentTimeMillis() - 86400000L * 3);
        // insert returns the row id; it is stored on the plant so alerts link to it and lookups by
        // id string find it.
        myPlant.setId(myPlantDatasource.insert(myPlant));
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so these overrides do not carry over to other classes.
        RxJavaPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void aPlantsAlertsAreListedAndTheSwitchArmsAndCancelsOne() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Stored inactive, so switching it on is what arms it.
        Alert alert = alert(tomorrow, 2, "Plant out the tomato", false);

        AlertActivity activity = Robolectric.buildActivity(AlertActivity.class,
                new Intent(context, AlertActivity.class).putExtra("myplant", myPlant)).setup().get();
        // Delivers the loaded list to the adapter before the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rclAlerts = activity.findViewById(R.id.rcl_alerts);
        TextView title = rclAlerts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_alert_title);
        assertEquals("Plant out the tomato", title.getText().toString());

        MaterialSwitch swcActive = rclAlerts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swc_alert_active);
        swcActive.setChecked(true);
        // The switch writes through at once and schedules an alarm at the alert's trigger time.
        assertTrue(alertDataSource.getAlert(Long.toString(alert.getId())).isActive());
        assertEquals(alert.getTrigger(), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);

        swcActive.setChecked(false);
        assertFalse(alertDataSource.getAlert(Long.toString(alert.getId())).isActive());
        // Switching off both clears the flag and cancels the alarm, leaving none scheduled.
        assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void anAlertNeedsATitleAndIsSavedAndArmed() {
        CreateAlertActivity activity = Robolectric.buildActivity(CreateAlertActivity.class,
                new Intent(context, CreateAlertActivity.class).putExtra("myplant", myPlant)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.fab).performClick();
        // With an empty title the field shows an error and nothing is stored.
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.til_title)).getError());
        assertTrue(alertDataSource.getAlerts(Long.toString(myPlant.getId())).isEmpty());

        ((EditText) activity.findViewById(R.id.edt_alert_title)).setText("Stake the tomato");
        activity.findViewById(R.id.fab).performClick();
        List<Alert> alerts = alertDataSource.getAlerts(Long.toString(myPlant.getId()));
        assertEquals(1, alerts.size());
        assertEquals("Stake the tomato", alerts.get(0).getTitle());
        // After saving, the alarm is set for the stored alert's trigger time.
        assertEquals(alerts.get(0).getTrigger(), shadowOf(alarmManager).getNextScheduledAlarm().triggerAtTime);
    }

    /** The date picker answers midnight UTC of the chosen day; west of UTC that is the evening before. */
    @Test
    public void theDatePickedWestOfUtcIsTheDayStored() {
        TimeZone timeZone = TimeZone.getDefault();
        // The previous default zone is saved and restored in finally, so other cases keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            CreateAlertActivity activity = Robolectric.buildActivity(CreateAlertActivity.class,
                    new Intent(context, CreateAlertActivity.class).putExtra("myplant", myPlant)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.edt_alert_title)).setText("Sow the beans");

            activity.findViewById(R.id.btn_alert_date).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The picker is looked up as a child fragment, tagged "MaterialDatePicker", of the
            // fragment in the container.
            Dialog datePicker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)
                    .getChildFragmentManager().findFragmentByTag("MaterialDatePicker")).getDialog();
            GridView monthGrid = datePicker.findViewById(com.google.android.material.R.id.month_grid);
            // Grid items are UTC-midnight times for each day, or null for padding cells; null
            // becomes 0 only to avoid unboxing, and the condition skips it.
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            for (int position = 0; position < monthGrid.getCount(); position++) {
                Long item = (Long) monthGrid.getAdapter().getItem(position);
                day.setTimeInMillis(item == null ? 0 : item);
                if (item != null && day.get(Calendar.DAY_OF_MONTH) == 20) {
                    monthGrid.performItemClick(monthGrid.getChildAt(position), position, item);
                    break;
                }
            }
            datePicker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
            activity.findViewById(R.id.fab).performClick();

            Alert alert = alertDataSource.getAlerts(Long.toString(myPlant.getId())).get(0);
            // In New York, midnight UTC on the 20th is the evening of the 19th, so a stored day of
            // 20 shows the pick is read in UTC.
            assertEquals(20, alert.getDay());
            // After the break, day still holds the clicked date, so its month is the one the
            // picker showed.
            assertEquals(day.get(Calendar.MONTH), alert.getMonth());
        } finally {
            TimeZone.setDefault(timeZone);
        }
    }

    /** An alert that could not be loaded stays on the error view; saving it or going Up saves nothing. */
    @Test
    public void anAlertThatFailedToLoadIsNotSaved() {
        CreateAlertActivity activity = Robolectric.buildActivity(CreateAlertActivity.class,
                new Intent(context, CreateAlertActivity.class).putExtra("myplant", myPlant).putExtra("alertId", 999L))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llt_alert_error).getVisibility());

        ((MaterialSwitch) activity.findViewById(R.id.swc_menu)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edt_alert_title)).setText("Mulch the tomato");
        activity.findViewById(R.id.fab).performClick();
        // Both saving and Up are tried; neither may store anything.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        assertTrue(alertDataSource.getAlerts(Long.toString(myPlant.getId())).isEmpty());
    }

    @Test
    public void aDueWaterAlertNotifiesMovesOnAndItsActionWatersThePlant() {
        Calendar aMinuteAgo = Calendar.getInstance();
        aMinuteAgo.add(Calendar.MINUTE, -1);
        Alert alert = alert(aMinuteAgo, 5, "Water the tomato", true);
        alert.setRepeat(true);
        alert.setDayInterval(2);
        // Sets the alert to repeat every two days and writes that back, since it was inserted
        // before repeat was set.
        alertDataSource.update(alert);

        // onHandleWork is called directly on a created service, so the work finishes before the
        // next line.
        startNotificationService(NotificationIntentService.createIntentStartNotificationService(context)
                .putExtra("alertId", alert.getId()));

        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Water the tomato", shadowOf(notifications.get(0)).getContentTitle().toString());
        // A repeating alert moves on by its interval.
        assertTrue(alertDataSource.getAlert(Long.toString(alert.getId())).getTrigger() > System.currentTimeMillis());

        // The saved intent of the first action's PendingIntent is delivered straight to the
        // receiver, standing in for a tap.
        Intent action = shadowOf(notifications.get(0).actions[0].actionIntent).getSavedIntent();
        assertEquals("WATER_PLANT", action.getAction());
        new NotificationActionReceiver().onReceive(context, action);
        // Watering sets a later last-watered time than the three-days-ago value and removes the
        // notification.
        assertTrue(myPlantDatasource.getMyPlant(Long.toString(myPlant.getId())).getLastWatered() > myPlant.getLastWatered());
        assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
    }

    @Test
    public void dueRepotAndWeedAlertsNotify() {
        Calendar aMinuteAgo = Calendar.getInstance();
        aMinuteAgo.add(Calendar.MINUTE, -1);
        Alert repot = alert(aMinuteAgo, 3, "Repot the tomato", true);
        alert(aMinuteAgo, 7, "Weed the tomato bed", true);
        alert(aMinuteAgo, 7, "Weed around the tomato", true);

        // Only the repot alert's id is passed, yet both due weed alerts are expected to appear as
        // well, combined in one notification.
        startNotificationService(NotificationIntentService.createIntentStartNotificationService(context)
                .putExtra("alertId", repot.getId()));

        Set<String> titles = shadowOf(notificationManager).getAllNotifications().stream()
                .map(notification -> shadowOf(notification).getContentTitle().toString()).collect(Collectors.toSet());
        assertEquals(new HashSet<>(Arrays.asList("Repot the tomato", "Weed 2 plants")), titles);
        // Afterwards none of the plant's alerts stay active, since none of them repeat.
        assertTrue(alertDataSource.getAlerts(Long.toString(myPlant.getId())).stream().noneMatch(Alert::isActive));
    }

    @Test
    public void aDueAlertWithoutAPlantNotifies() {
        Calendar aMinuteAgo = Calendar.getInstance();
        aMinuteAgo.add(Calendar.MINUTE, -1);
        // The alert has no plant; it must notify with its own title.
        Alert alert = new Alert(aMinuteAgo);
        alert.setTitle("Clean the tools");
        alert.setActive(true);
        alert.setId(alertDataSource.insert(alert));

        startNotificationService(NotificationIntentService.createIntentStartNotificationService(context)
                .putExtra("alertId", alert.getId()));

        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Clean the tools", shadowOf(notifications.get(0)).getContentTitle().toString());
    }

    /** The reminder matches this month against the catalogue's months, which count January as 1. */
    @Test
    public void theMonthlyReminderListsTheFavouritesStartingThisMonth() {
        // Calendar months start at 0, so adding 1 gives the catalogue's numbering: March, 2,
        // becomes 3.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Plant month is this month; sow month 0 matches no month from 1 to 12.
        favourite("Purple carrot", month, 0);
        // Previous month, with January wrapping to 12; this favourite must not be listed.
        favourite("Yellow carrot", month == 1 ? 12 : month - 1, 0);

        startNotificationService(NotificationIntentService.createIntentStartNotificationService(context)
                .putExtra(Constants.MONTHLY_ALERT, 0));

        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(context.getString(R.string.plant_start_oudoors, "Purple carrot"),
                shadowOf(notifications.get(0)).getContentText().toString());
    }

    /** The job ends when its work method returns, and the service is destroyed with it. */
    @Test
    public void theMonthlyReminderShowsIndoorAndOutdoorFavouritesOnceTheJobHasEnded() {
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        favourite("Chilli", 0, month);
        favourite("Purple carrot", month, 0);
        favourite("Yellow carrot", month, 0);

        // Built under a controller so the service can be destroyed right after its work returns.
        ServiceController<NotificationIntentService> controller = Robolectric.buildService(NotificationIntentService.class).create();
        controller.get().onHandleWork(NotificationIntentService.createIntentStartNotificationService(context)
                .putExtra(Constants.MONTHLY_ALERT, true));
        controller.destroy();
        // Idling after destroy runs anything still posted, which must include the notifications.
        shadowOf(Looper.getMainLooper()).idle();

        // The indoor note is expected under id -1 and the outdoor note under -2, with names joined
        // by a comma and a space.
        assertEquals(context.getString(R.string.plant_start_indoors, "Chilli"),
                shadowOf(shadowOf(notificationManager).getNotification(-1)).getContentText().toString());
        assertEquals("Purple carrot, Yellow carrot",
                shadowOf(shadowOf(notificationManager).getNotification(-2)).getContentText().toString());
    }

    @Test
    public void upOnTheCreateScreenSavesTheTypedAlert() {
        CreateAlertActivity activity = Robolectric.buildActivity(CreateAlertActivity.class,
                new Intent(context, CreateAlertActivity.class).putExtra("myplant", myPlant)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_alert_title)).setText("Tie up the tomato");

        // Up alone, with no save click, must store the typed alert; a fresh alert list then shows
        // it.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class,
                new Intent(context, AlertActivity.class).putExtra("myplant", myPlant)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rclAlerts = alerts.findViewById(R.id.rcl_alerts);
        TextView title = rclAlerts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_alert_title);
        assertEquals("Tie up the tomato", title.getText().toString());
    }

    @Test
    public void afterARestartTheAlertsAreArmedAgain() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Alert alert = alert(tomorrow, 4, "Harvest the tomato", true);

        // The boot receiver gets the boot broadcast, then the reschedule work runs directly so its
        // result can be checked.
        new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        startNotificationService(NotificationIntentService.createIntentRescheduleNotificationService(context));

        // Any scheduled alarm at the alert's trigger time is enough.
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().stream()
                .anyMatch(scheduled -> scheduled.triggerAtTime == alert.getTrigger()));
    }

    private void startNotificationService(Intent intent) {
        Robolectric.buildService(NotificationIntentService.class).create().get().onHandleWork(intent);
        // The service work runs synchronously; the idle runs what it posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void favourite(String name, int plantMonth, int sowMonth) {
        CustomPlant customPlant = new CustomPlant();
        CustomPlantLocal customPlantLocal = new CustomPlantLocal();
        customPlantLocal.setName(name);
        customPlant.setCustomPlantLocal(customPlantLocal);
        customPlant.setPlantMonths(Collections.singletonList(plantMonth));
        customPlant.setSowMonths(Collections.singletonList(sowMonth));
        // The plant must be inserted first, since the local name row and the favourite are linked
        // through its id.
        customPlant.setId(new CustomPlantDataSource(databaseHelper).insert(customPlant));
        new CustomPlantLocalDataSource(databaseHelper).insert(customPlantLocal, customPlant.getId());
        new FavouriteDataSource(databaseHelper).insert(new Favourite(customPlant));
    }

    private Alert alert(Calendar calendar, int type, String title, boolean active) {
        Alert alert = new Alert(calendar);
        alert.setType(type);
        alert.setTitle(title);
        alert.setActive(active);
        alert.setMyPlant(myPlant);
        // The generated id is set on the returned alert so callers can look it up or pass it to
        // the service.
        alert.setId(alertDataSource.insert(alert));
        return alert;
    }
}
