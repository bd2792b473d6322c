/*
 * Walks the garden feature end to end under Robolectric. MyGardenFragment starts in its empty
 * state; a garden is created through GardenActivity and GardenEditActivity, picked from the list,
 * and handed back to the child GardenFragment as an activity result. A bed is then placed and
 * tapped on the GardenView. Each screen is driven by hand, so every started intent and result is
 * read with shadowOf and passed on explicitly. All screens share one database, which is how the
 * saved garden reaches the list.
 */
package com.brinebex.gardroid.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.database.BedDataSource;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.mygarden.garden.edit.GardenEditActivity;
import com.brinebex.gardroid.mygarden.garden.list.GardenActivity;
import com.brinebex.gardroid.mygarden.garden.manager.GardenFragment;
import com.brinebex.gardroid.mygarden.garden.manager.view.GardenView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * From an empty garden page: a garden made and chosen in the garden list, then a bed placed on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGardenFragmentTest {

    /**
     * Opened for each test and closed in tearDown. Here it is used only to read the saved beds
     * back.
     */
    private DatabaseHelper databaseHelper;

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void aGardenIsMadeChosenAndGetsABed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyGardenFragment myGardenFragment = new MyGardenFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, myGardenFragment).commitNow();
        idle();
        // With no garden chosen, the fragment shows its empty layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llt_garden_empty).getVisibility());

        // The garden list starts empty; its button makes a garden
        ActivityController<GardenActivity> gardens = Robolectric.buildActivity(GardenActivity.class).setup();
        // Lets the list screen finish loading before its button is clicked.
        idle();
        gardens.get().findViewById(R.id.fab_create).performClick();
        // The create button only starts the edit screen. That intent is captured and used to build
        // the editor, so the editor gets the same extras.
        Intent edit = shadowOf(gardens.get()).getNextStartedActivity();
        assertEquals(GardenEditActivity.class.getName(), edit.getComponent().getClassName());
        GardenEditActivity editActivity = Robolectric.buildActivity(GardenEditActivity.class, edit).setup().get();
        ((EditText) editActivity.findViewById(R.id.edt_garden_name)).setText("Back yard");
        // Saving stores the garden and finishes the editor.
        shadowOf(editActivity).clickMenuItem(R.id.action_save);
        assertTrue(editActivity.isFinishing());

        // Pausing and resuming makes the list screen load again, so the garden saved by the editor
        // now appears.
        gardens.pause().resume();
        idle();
        RecyclerView rclGardens = gardens.get().findViewById(R.id.rcl_gardens);
        // The list has no child views until it is measured and laid out, and a fixed 480 by 800
        // size gives it room for the first row.
        rclGardens.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rclGardens.layout(0, 0, 480, 800);
        rclGardens.getChildAt(0).performClick();
        // Picking a garden sets result code 400 on the list screen.
        assertEquals(400, shadowOf(gardens.get()).getResultCode());

        // The garden fragment sits in MyGardenFragment's child manager under this tag.
        Fragment gardenFragment = myGardenFragment.getChildFragmentManager().findFragmentByTag("GardenFragment");
        // The result is delivered by hand, with 400 as both request and result code.
        gardenFragment.onActivityResult(400, 400, shadowOf(gardens.get()).getResultIntent());
        idle();
        GardenView gardenView = activity.findViewById(R.id.grd_view);
        assertEquals(View.VISIBLE, gardenView.getVisibility());

        // A bed of 2 by 2 placed with a tap
        Bed bed = new Bed(2, 2);
        bed.setName("Beans");
        // The bed is handed to the fragment and then placed by the tap below. Beds are read back
        // only after that tap.
        bed.setInitializeWithSize(true);
        ((GardenFragment) gardenFragment).onSaveBed(bed, null);
        // A tile is taken as 48 dp, converted to pixels with the screen density. 1.5 * size is
        // then the middle of the tile at column 1, row 1.
        float size = activity.getResources().getDisplayMetrics().density * 48;
        tap(gardenView, 1.5f * size, 1.5f * size);
        idle();

        List<Bed> beds = new BedDataSource(databaseHelper).getAllBeds();
        assertEquals(1, beds.size());
        // The tap in column 1 gives the bed an x of 1.
        assertEquals(1, beds.get(0).getX());

        // A tap on one of its tiles offers a plant for it
        tap(gardenView, 2.5f * size, 2.5f * size);
        // The tap just made at 2.5 * size hits tile (2, 2), the lower right tile of a 2 by 2 bed
        // that starts at (1, 1).
        idle();
        assertNotNull(gardenFragment.getChildFragmentManager().findFragmentByTag("PlantGardenDialogFragment"));
    }

    /**
     * Sends a down and then an up at the same point, 50 ms apart, straight to onTouchEvent. This
     * reads as a tap without going through touch dispatch.
     */
    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
