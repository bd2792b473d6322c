/*
 * Drives the own-plant screens end to end under Robolectric: the plant list, a plant's page and
 * its edit screen, the archive, the notification entry, the picker and the main plants page. Each
 * test seeds rows into a real database through the plant helper. It builds a screen with show,
 * open or an intent, then acts on views, menu items or fragment callbacks. It idles the main
 * looper so posted UI and database work lands before it checks both the stored rows and the
 * visible text. The scheduler overrides in setUp must be in place before any screen is built, and
 * tearDown undoes them along with the static search query.
 */
package com.brinebex.gardroid.mygarden.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.fragment.MyPlantFragment;
import com.brinebex.gardroid.fragment.MyPlantMainFragment;
import com.brinebex.gardroid.fragment.PlantDialogFragment;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.model.database.BedDataSource;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.database.TileDataSource;
import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.PlantLocal;
import com.brinebex.gardroid.model.pojo.Tile;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.mygarden.plant.archive.MyPlantArchiveFragment;
import com.brinebex.gardroid.mygarden.plant.detail.MyPlantNotificationActivity;
import com.brinebex.gardroid.mygarden.plant.edit.EditMyPlantActivity;
import com.brinebex.gardroid.mygarden.plant.list.MyPlantAdapter;
import com.brinebex.gardroid.mygarden.plant.list.MyPlantsFragment;
import com.brinebex.gardroid.mygarden.plant.picker.MyPlantPickerFragment;
import com.brinebex.gardroid.utils.Constants;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class MyPlantsTest {

    /**
     * Made fresh for each test against the Robolectric application and closed in tearDown; every
     * data source a test creates shares it, so screens and assertions see the same rows.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Used both to seed plants and to read back what the screens wrote, so each assertion checks
     * stored state rather than only the views.
     */
    private MyPlantDatasource myPlantDatasource;

    @Before
    public void setUp() {
        // Background work runs at once; results reach the screen when the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Computation work is made inline too, so nothing a screen schedules is left on a pool
        // thread when the looper is idled.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // AsyncTask bodies run on the calling thread instead of an executor pool, so database work
        // started that way finishes before the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        myPlantDatasource = new MyPlantDatasource(databaseHelper);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline overrides do not leak into other test
        // classes in the same JVM.
        RxJavaPlugins.reset();
        // searchQuery is static and outlives each test, so the query pushed by the picker test is
        // replaced here before another picker subscribes to it.
        PlantDialogFragment.searchQuery.onNext("");
        databaseHelper.close();
    }

    @Test
    public void plantsAreListedAndASwipeDeletesOneWithUndo() {
        long tomatoId = plant("Tomato", false);
        plant("Basil", false);
        plant("Old pea", true);
        // Tomato was inserted first, yet the list shows Basil above it, so the rows are not in
        // insertion order; the positions used below depend on this order.
        AppCompatActivity activity = show(new MyPlantsFragment());

        // Archived plants stay off the list.
        assertEquals(Arrays.asList("Basil", "Tomato"), texts(activity, R.id.txt_my_plant_name));

        RecyclerView rclPlants = activity.findViewById(R.id.rcl_plants);
        // Position 1 is Tomato given the order above; its view is kept so it can still be tapped
        // after its row is dismissed.
        View tomatoRow = rclPlants.findViewHolderForAdapterPosition(1).itemView;
        ((MyPlantAdapter) rclPlants.getAdapter()).onItemDismiss(1);
        // A tap on the row while it goes away does nothing.
        tomatoRow.performClick();
        // The long click is also tried on the departing row; neither click may open or select
        // anything for the deleted plant.
        tomatoRow.performLongClick();
        // The dismissal posts its delete and list refresh; only after the idle is the row gone
        // from both the database and the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(myPlantDatasource.getMyPlant(Long.toString(tomatoId)));
        assertEquals(Arrays.asList("Basil"), texts(activity, R.id.txt_my_plant_name));

        // The snackbar's action is the undo; after the next idle Tomato is back in its old place,
        // after Basil.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Basil", "Tomato"), texts(activity, R.id.txt_my_plant_name));
    }

    @Test
    public void aPlantsPageShowsItAndWateringAndEditingAreKept() {
        long id = plant("Lettuce", false);
        // The plant helper sets lastWatered one day back, so any watering recorded now yields a
        // strictly larger timestamp.
        MyPlant before = myPlantDatasource.getMyPlant(Long.toString(id));
        MyPlantActivity activity = Robolectric.buildActivity(MyPlantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPlantActivity.class).putExtra("myPlantId", id))
                .setup().get();
        // The idle lets the plant load so the collapsing toolbar title is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        CollapsingToolbarLayout toolbarLayout = activity.findViewById(R.id.collapsing_toolbar);
        assertEquals("Lettuce", toolbarLayout.getTitle().toString());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_water));
        // No idle comes between the click and this read, so the watering has already been stored
        // by the time clickMenuItem returns.
        assertTrue(myPlantDatasource.getMyPlant(Long.toString(id)).getLastWatered() > before.getLastWatered());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_edit));
        // Robolectric only records the started intent; the edit screen is built from that same
        // intent below, so it receives whatever extras the page passed.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMyPlantActivity.class.getName(), edit.getComponent().getClassName());
        EditMyPlantActivity editActivity = Robolectric.buildActivity(EditMyPlantActivity.class, edit).setup().get();
        // Lets any load queued during setup run before the name is typed over.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editActivity.findViewById(R.id.edt_edit_my_plant_name)).setText("Red lettuce");
        assertTrue(shadowOf(editActivity).clickMenuItem(R.id.action_save));
        assertEquals("Red lettuce", myPlantDatasource.getMyPlant(Long.toString(id)).getName());
        // A single save both writes the new name and finishes the edit screen.
        assertTrue(editActivity.isFinishing());
    }

    @Test
    public void theArchiveListsArchivedPlantsAndTakesOneOut() {
        long id = plant("Bean", true);
        // A non-archived plant is added so the check shows the archive leaves it out.
        plant("Carrot", false);
        AppCompatActivity activity = show(new MyPlantArchiveFragment());
        assertEquals(Arrays.asList("Bean"), texts(activity, R.id.txt_my_plant_name));

        RecyclerView rclPlants = activity.findViewById(R.id.rcl_my_plants);
        // Tapping an archived row asks first; only the positive button of the latest dialog takes
        // the plant out of the archive.
        rclPlants.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(myPlantDatasource.getMyPlant(Long.toString(id)).isArchived());
        // Once unarchived, Bean leaves this list and Carrot never joins it, so no names remain.
        assertEquals(new ArrayList<String>(), texts(activity, R.id.txt_my_plant_name));
    }

    @Test
    public void aNotificationOpensThePlant() {
        long id = plant("Pumpkin", false);
        MyPlantNotificationActivity activity = Robolectric.buildActivity(MyPlantNotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPlantNotificationActivity.class).putExtra("myPlantId", id))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification screen hosts the plant page as a fragment tagged "MyPlantFragment"
        // rather than starting MyPlantActivity.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("MyPlantFragment");
        assertNotNull(fragment);
        CollapsingToolbarLayout toolbarLayout = activity.findViewById(R.id.collapsing_toolbar);
        assertEquals("Pumpkin", toolbarLayout.getTitle().toString());
    }

    @Test
    public void aPickerRowTappedWhileTheSearchRemovesItDoesNothing() {
        plant("Basil", false);
        plant("Tomato", false);
        List<MyPlant> picked = new ArrayList<>();
        // Every plant the picker reports is appended to picked, so an empty list proves the tap
        // reported none.
        AppCompatActivity activity = show(MyPlantPickerFragment.newInstance(null, picked::add));
        RecyclerView rclPlants = activity.findViewById(R.id.rcl_my_plant_picker);
        // Tomato's row view is captured before the search runs, while it is still bound to
        // position 1.
        View tomatoRow = rclPlants.findViewHolderForAdapterPosition(1).itemView;

        // The search leaves Tomato out while its row is still on the screen.
        PlantDialogFragment.searchQuery.onNext("bas");
        // The idle delivers the filtered list, so the held row no longer matches anything in the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        tomatoRow.performClick();
        assertTrue(picked.isEmpty());
    }

    @Test
    public void thePlantsPageOpensATappedPlantAndPlantsAPickedOne() {
        long id = plant("Chard", false);
        // A static flag the main page reads; it is set for this test and restored at its end.
        HomeActivity.isRunning = true;
        // A two-pane page shown before leaves the single-pane one opening plants on their own page.
        RuntimeEnvironment.setQualifiers("sw600dp-w600dp-h900dp");
        show(new MyPlantMainFragment());
        RuntimeEnvironment.setQualifiers("sw320dp-w320dp-h470dp");
        AppCompatActivity activity = show(new MyPlantMainFragment());

        RecyclerView rclPlants = activity.findViewById(R.id.rcl_plants);
        rclPlants.findViewHolderForAdapterPosition(0).itemView.performClick();
        // In the single-pane layout a tap starts MyPlantActivity, carrying the plant's id as the
        // "myPlantId" long extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlantActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getLongExtra("myPlantId", 0));

        // The plant picker answers with a catalogue plant, which is planted and opened.
        Vegetable vegetable = new Vegetable();
        // The key is what the planted plant stores as its parseObject, as the last assertion
        // checks.
        vegetable.setKey("spinach");
        PlantLocal local = new PlantLocal();
        local.setName("Spinach");
        HashMap<String, PlantLocal> locals = new HashMap<>();
        // The localized name is filed under the current language code, the same key Constants
        // returns to the app at runtime.
        locals.put(Constants.getCurrentLanguage(), local);
        vegetable.setPlantLocals(locals);
        // The list fragment is nested in the main page's child manager under the tag
        // "MyPlantsFragment", and the main page is the activity's first fragment.
        MyPlantsFragment list = (MyPlantsFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("MyPlantsFragment");
        // onActivityResult is called directly with the picked Vegetable under the "plant" extra,
        // instead of a real round trip through the picker.
        list.onActivityResult(100, 100, new Intent().putExtra("plant", vegetable));
        Intent planted = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlantActivity.class.getName(), planted.getComponent().getClassName());
        // The id in the started intent points at a newly inserted plant whose parseObject is the
        // vegetable's key.
        assertEquals("spinach", myPlantDatasource.getMyPlant(Long.toString(planted.getLongExtra("myPlantId", 0))).getParseObject());
        HomeActivity.isRunning = false;
    }

    @Test
    public void archivingFromThePageKeepsThePlantInTheArchive() {
        long id = plant("Onion", false);
        MyPlantActivity activity = open(id);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_archive));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MyPlant archived = myPlantDatasource.getMyPlant(Long.toString(id));
        assertTrue(archived.isArchived());
        // Archiving from the page also marks the plant as harvested.
        assertTrue(archived.isHarvested());
    }

    @Test
    public void transplantingToAnotherBedClearsItsTiles() {
        BedDataSource bedDataSource = new BedDataSource(databaseHelper);
        Bed firstBed = new Bed();
        firstBed.setName("North");
        // insert returns the new row id, which is set back on the bed so later links and
        // comparisons use the stored id.
        firstBed.setId(bedDataSource.insert(firstBed));
        Bed secondBed = new Bed();
        secondBed.setName("South");
        secondBed.setId(bedDataSource.insert(secondBed));
        long id = plant("Leek", false);
        MyPlant leek = myPlantDatasource.getMyPlant(Long.toString(id));
        leek.setBed(firstBed);
        myPlantDatasource.update(leek);
        TileDataSource tileDataSource = new TileDataSource(databaseHelper);
        Tile tile = new Tile();
        tile.setBed(firstBed);
        tile.setMyPlant(leek);
        // The tile ties Leek to the first bed, giving the move something to clear.
        tileDataSource.insert(tile);

        MyPlantActivity activity = open(id);
        MyPlantFragment fragment = (MyPlantFragment) activity.getSupportFragmentManager().findFragmentByTag("MyPlantFragment");
        // The bed choice is fed straight to the fragment's callback, as if the second bed had been
        // picked.
        fragment.onBedCLick(secondBed);

        MyPlant moved = myPlantDatasource.getMyPlant(Long.toString(id));
        assertEquals(secondBed.getId(), moved.getBed().getId());
        assertTrue(moved.isTransplanted());
        // After the move the plant points at the new bed, is flagged transplanted and no tile
        // still links it.
        assertTrue(tileDataSource.getTilesForMyPlant(moved).isEmpty());
    }

    @Test
    public void deletingFromThePageRemovesThePlant() {
        long id = plant("Radish", false);
        MyPlantActivity activity = open(id);

        // Delete runs with no confirmation dialog; the row is gone once the looper idles.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_delete));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(myPlantDatasource.getMyPlant(Long.toString(id)));
    }

    /**
     * Builds MyPlantActivity for the id and idles so the plant has loaded before the caller acts
     * on the page.
     */
    private MyPlantActivity open(long id) {
        MyPlantActivity activity = Robolectric.buildActivity(MyPlantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPlantActivity.class).putExtra("myPlantId", id))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Seeds one plant and returns its row id; with 86400000 ms per day it was sown 3 days ago and
     * is due in 57, so 3 + 57 matches its 60 days, and it was last watered a day ago; parseObject
     * becomes e.g. "key-Tomato".
     */
    private long plant(String name, boolean archived) {
        MyPlant myPlant = new MyPlant();
        myPlant.setName(name);
        myPlant.setDays(60);
        myPlant.setSowDate(System.currentTimeMillis() - 86400000L * 3);
        myPlant.setHarvestDate(System.currentTimeMillis() + 86400000L * 57);
        myPlant.setLastWatered(System.currentTimeMillis() - 86400000L);
        myPlant.setArchived(archived);
        myPlant.setParseObject("key-" + name);
        return myPlantDatasource.insert(myPlant);
    }

    /**
     * Hosts a fragment in a bare AppCompatActivity under android.R.id.content; commitNow attaches
     * it at once so its views exist on return, and the idle then delivers its first data.
     */
    private static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the text of every shown TextView with the given id, in view-tree order, which for a
     * vertical list reads top to bottom.
     */
    private static List<String> texts(AppCompatActivity activity, int id) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // isShown needs the view and all its ancestors to be visible, so hidden rows are left out
        // of the names.
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Recurses depth-first through children, parents before their descendants.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, texts);
            }
        }
    }
}
