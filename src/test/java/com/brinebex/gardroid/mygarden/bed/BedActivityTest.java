/*
 * Drives the real BedActivity and EditBedActivity through Robolectric against a database seeded
 * directly through the data sources. Rx io and computation work and AsyncTasks are made to run on
 * the calling thread. Each user action is followed by idling the main looper, so results are on
 * screen, or stored, before the assertions read them. The second test routes undelivered Rx errors
 * into a list, so an edit screen opened for an unknown bed id must load without raising one, and
 * back must still close it.
 */
package com.brinebex.gardroid.mygarden.bed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.database.BedDataSource;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.GardenDataSource;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.Garden;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.mygarden.bed.detail.BedActivity;
import com.brinebex.gardroid.mygarden.bed.edit.EditBedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * A bed's page opened as from the garden: its name and plants, watering all, deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class BedActivityTest {

    private DatabaseHelper databaseHelper;

    @Before
    public void setUp() {
        // The trampoline runs scheduled work at once on the thread that subscribes, so no
        // background thread is left running when the assertions execute.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Resets the scheduler and error hooks so later tests in the same JVM do not inherit them.
        RxJavaPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void theBedOpensWithItsPlantsIsWateredAndDeletedWithThem() {
        Garden garden = new Garden();
        garden.setName("Back yard");
        // insert returns the new row id; storing it on the object lets the bed and plant rows
        // refer to it.
        garden.setId(new GardenDataSource(databaseHelper).insert(garden));
        Bed bed = new Bed(2, 2);
        bed.setName("Beans");
        bed.setX(0);
        bed.setY(0);
        bed.setGarden(garden);
        BedDataSource bedDataSource = new BedDataSource(databaseHelper);
        bed.setId(bedDataSource.insert(bed));
        MyPlantDatasource myPlantDatasource = new MyPlantDatasource(databaseHelper);
        MyPlant myPlant = new MyPlant();
        myPlant.setName("Runner bean");
        myPlant.setBed(bed);
        myPlant.setId(myPlantDatasource.insert(myPlant));

        Application application = RuntimeEnvironment.getApplication();
        // The activity finds its bed only through the "bedId" extra. setup() takes it through
        // create, start and resume.
        BedActivity activity = Robolectric.buildActivity(BedActivity.class,
                new Intent(application, BedActivity.class).putExtra("bedId", bed.getId())).setup().get();
        // Lets the loaded bed and plants reach the action bar and the list before they are
        // checked.
        idle();

        assertEquals("Beans", activity.getSupportActionBar().getTitle().toString());
        RecyclerView rclPlants = activity.findViewById(R.id.rcl_plants);
        assertEquals(1, rclPlants.getAdapter().getItemCount());

        // Triggers water-all as if picked from the options menu. Reading the plant back from the
        // database shows the watering was stored, not just shown.
        shadowOf(activity).clickMenuItem(R.id.action_water_all);
        idle();
        assertTrue(myPlantDatasource.getMyPlant(Long.toString(myPlant.getId())).getLastWatered() > 0);

        // Delete asks for confirmation first, so nothing is removed until the dialog's positive
        // button is clicked.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Deleting the bed is expected to remove its plant rows as well, and then finish the
        // screen.
        assertNull(bedDataSource.getBed(Long.toString(bed.getId())));
        assertNull(myPlantDatasource.getMyPlant(Long.toString(myPlant.getId())));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTheEditScreenOfABedNoLongerStored() {
        // With this handler, an Rx error that no subscriber consumes lands in the list instead of
        // being thrown, so the next assertion catches it.
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        Application application = RuntimeEnvironment.getApplication();
        EditBedActivity activity = Robolectric.buildActivity(EditBedActivity.class,
                new Intent(application, EditBedActivity.class).putExtra("bedId", 99L)).setup().get();
        idle();
        assertTrue(unhandled.isEmpty());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs every message queued on the paused main looper, which is where AsyncTask results and
     * posted UI updates arrive.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
