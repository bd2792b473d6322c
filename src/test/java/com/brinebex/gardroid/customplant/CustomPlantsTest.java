/*
 * Drives the custom-plant screens end to end under Robolectric against a real local database. The
 * tests cover the three-page creation wizard, copying a catalogue plant, the list with favourites
 * and swipe-to-delete, the detail pane, deletion from a plant's page, image and thumbnail capture,
 * and the wide and narrow home layouts. Each test gets a fresh DatabaseHelper and reads it back
 * through the data sources to check what the screens stored. Rx schedulers and AsyncTask are made
 * synchronous, so idle() or idleFor() on the main looper is the step that delivers results to the
 * views. Several tests call recreate() to check that state survives a configuration change.
 */
package com.brinebex.gardroid.customplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.customplant.create.CreatePlantActivity;
import com.brinebex.gardroid.customplant.create.CreatePlantViewModel;
import com.brinebex.gardroid.customplant.detail.CustomPlantFragment;
import com.brinebex.gardroid.customplant.list.CustomPlantsFragment;
import com.brinebex.gardroid.fragment.CreateCustomPlantImageFragment;
import com.brinebex.gardroid.fragment.EmptyFragment;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.model.Status;
import com.brinebex.gardroid.model.database.CompanionDataSource;
import com.brinebex.gardroid.model.database.CustomPlantDataSource;
import com.brinebex.gardroid.model.database.CustomPlantLocalDataSource;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.FavouriteDataSource;
import com.brinebex.gardroid.model.database.FoeDataSource;
import com.brinebex.gardroid.model.pojo.CustomCompanion;
import com.brinebex.gardroid.model.pojo.CustomFoe;
import com.brinebex.gardroid.model.pojo.CustomPlant;
import com.brinebex.gardroid.model.pojo.CustomPlantLocal;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.plant.list.PlantAdapter;
import com.brinebex.gardroid.utils.image.ImageObtainer;
import com.brinebex.gardroid.utils.permission.PermissionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CustomPlantsTest {

    /**
     * Opened on the Robolectric application in setUp and closed in tearDown, so each test starts
     * from an empty database.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Used to seed plants and to read back what the screens saved.
     */
    private CustomPlantDataSource customPlantDataSource;

    @Before
    public void setUp() {
        // Background work runs at once; results reach the screen when the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        // AsyncTask jobs run inline on the calling thread instead of on a pool, so their results
        // are posted when the task starts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        customPlantDataSource = new CustomPlantDataSource(databaseHelper);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Closed after the Rx reset so the next test's helper opens a fresh connection.
        databaseHelper.close();
    }

    @Test
    public void aNewPlantIsMadeThroughTheThreePagesAndSaved() {
        CreatePlantActivity activity = Robolectric.buildActivity(CreatePlantActivity.class).setup().get();
        idle();

        ((EditText) activity.findViewById(R.id.edt_custom_name)).setText("Purple carrot");
        // The first Next leaves the name page for the image page, and the second reaches the
        // details page, where the days field and Save button live.
        activity.findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        activity.findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.edt_custom_days)).setText("70");
        activity.findViewById(R.id.btn_create_custom_save).performClick();
        idle();

        List<CustomPlant> stored = customPlantDataSource.getAllCustomPlants();
        assertEquals(1, stored.size());
        assertEquals("Purple carrot", stored.get(0).getPlantLocal().getName());
        // The 70 typed into the days field is expected to be stored as the plant's day value.
        assertEquals(70, stored.get(0).getDay());
        // Empty temperature fields stay unset.
        assertEquals(-1000, stored.get(0).getLowTemperature(), 0);
        assertEquals(-1000, stored.get(0).getHighTemperature(), 0);
        assertEquals(activity.getString(R.string.plant_saved), ShadowToast.getTextOfLatestToast());
        // A finishing activity shows that saving closed the wizard.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCopyOfACataloguePlantKeepsItsCompanionsAndFoes() {
        // The extras "plantId" = "tomato" and "plantType" 0 make the wizard start from a catalogue
        // plant, so the name field comes filled with "Tomato".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePlantActivity.class)
                .putExtra("plantId", "tomato")
                .putExtra("plantType", 0);
        CreatePlantActivity activity = Robolectric.buildActivity(CreatePlantActivity.class, intent).setup().get();
        idle();
        assertEquals("Tomato", ((EditText) activity.findViewById(R.id.edt_custom_name)).getText().toString());

        activity.findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        activity.findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        activity.findViewById(R.id.btn_create_custom_save).performClick();
        idle();

        List<CustomPlant> stored = customPlantDataSource.getAllCustomPlants();
        assertEquals(1, stored.size());
        // Companion and foe rows are keyed by the plant id as a string, so the long id is
        // converted first.
        String id = String.valueOf(stored.get(0).getId());
        // The catalogue tomato's three companions and two foes are expected to be copied under the
        // new plant's id.
        assertEquals(3, new CompanionDataSource(databaseHelper).getCompanions(id).size());
        assertEquals(2, new FoeDataSource(databaseHelper).getFoes(id).size());
    }

    @Test
    public void aListedPlantIsFavouritedAndASwipeDeletesIt() {
        CustomPlant customPlant = storePlant("Purple carrot");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The list fragment is hosted alone in a bare activity, away from the home screen.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CustomPlantsFragment.newInstance(null, false)).commitNow();
        idle();

        RecyclerView rclPlants = activity.findViewById(R.id.rcl_custom_plants);
        assertEquals(1, rclPlants.getAdapter().getItemCount());
        TextView name = rclPlants.getChildAt(0).findViewById(R.id.txt_plant_item_name);
        assertEquals("Purple carrot", name.getText().toString());

        rclPlants.getChildAt(0).findViewById(R.id.btn_plant_item_favourite).performClick();
        idle();
        // Favourites are looked up by the plant's key, not by its numeric id.
        assertNotNull(new FavouriteDataSource(databaseHelper).getFavourite(customPlant.getKey()));
        // The favourite's snackbar times out first, so the delete's snackbar is not queued behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The swiped plant is deleted once its snackbar times out without Undo, and the list
        // no longer shows it even if it was reloaded (a plant changed elsewhere) in between.
        ((PlantAdapter) rclPlants.getAdapter()).onItemDismiss(0);
        // This broadcast makes the list reload while the delete is still pending, which is the
        // case the comment above describes.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("customPlant-event"));
        // Ten seconds of looper time let the delete's snackbar time out, so the removal is
        // committed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, customPlantDataSource.getAllCustomPlants().size());
        // Both the store and the adapter are checked, so a reload that brought the pending row
        // back would fail.
        assertEquals(0, rclPlants.getAdapter().getItemCount());
    }

    @Test
    public void aPlantOpensWithItsCompanionsAndFoesAndIsFavourited() {
        CustomPlant customPlant = storePlant("Purple carrot");
        CustomCompanion companion = new CustomCompanion();
        companion.setFromCustomPlant(String.valueOf(customPlant.getId()));
        companion.setToVegetable("lettuce");
        // Custom companions and foes point from the custom plant's id string to catalogue entries,
        // here a vegetable and a herb.
        new CompanionDataSource(databaseHelper).insert(companion);
        CustomFoe foe = new CustomFoe();
        foe.setFromCustomPlant(String.valueOf(customPlant.getId()));
        foe.setToHerb("basil");
        new FoeDataSource(databaseHelper).insert(foe);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomPlantFragment fragment = new CustomPlantFragment();
        Bundle arguments = new Bundle();
        // The detail fragment reads the plant to show from its "customPlantId" argument, given
        // here as a string.
        arguments.putString("customPlantId", String.valueOf(customPlant.getId()));
        fragment.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        idle();

        // The lettuce companion and the basil foe stored above are each expected as one row in
        // their lists.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcl_plant_companion)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rcl_plant_foe)).getAdapter().getItemCount());

        // A RoboMenuItem calls the options handler directly, with no menu inflated.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_favourite));
        idle();
        assertNotNull(new FavouriteDataSource(databaseHelper).getFavourite(customPlant.getKey()));

        // Another plant shown in the same pane brings its own (no) companions and foes.
        fragment.showCustomPlant(storePlant("Chard").getId());
        idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rcl_plant_companion)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rcl_plant_foe)).getAdapter().getItemCount());
    }

    @Test
    public void deleteOnAPlantsPageRemovesItAndGoesUpToHome() {
        CustomPlant customPlant = storePlant("Purple carrot");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlantActivity.class)
                .putExtra("customPlantId", String.valueOf(customPlant.getId()));
        PlantActivity activity = Robolectric.buildActivity(PlantActivity.class, intent).setup().get();
        idle();

        // Clicks the delete action through the activity's options menu handling.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();

        // Up went to the declared parent without throwing (Robolectric keeps the page open).
        assertEquals(HomeActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
        assertEquals(0, customPlantDataSource.getAllCustomPlants().size());
        // Start screen "5" is the value these tests use to open HomeActivity on the custom-plant
        // list.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("startScreen", "5").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // A home screen opened after the delete must not list the deleted plant.
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rcl_custom_plants)).getAdapter().getItemCount());
    }

    @Test
    public void aPlantThatCannotBeLoadedLeavesTheWizardOpen() {
        // The plant to edit was deleted meanwhile.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePlantActivity.class)
                .putExtra("customPlantId", 999L);
        CreatePlantActivity activity = Robolectric.buildActivity(CreatePlantActivity.class, intent).setup().get();
        idle();
        // The failure is read from the view model's LiveData, which outlives the views.
        assertEquals(Status.ERROR, new ViewModelProvider(activity).get(CreatePlantViewModel.class)
                .getCustomPlantData().getValue().status);

        activity.findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        // With the plant not loaded, Next must not finish the wizard.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhotoTakenAfterAGalleryPickIsTheImageSaved() {
        CreatePlantActivity activity = Robolectric.buildActivity(CreatePlantActivity.class).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.edt_custom_name)).setText("Purple carrot");
        activity.findViewById(R.id.btn_create_custom_next).performClick();
        idle();

        // The image page is a top-level fragment of the activity, so page() can find it.
        Fragment imagePage = page(activity, CreateCustomPlantImageFragment.class);
        // A gallery result with a content URI comes first.
        imagePage.onActivityResult(ImageObtainer.SELECT_FILE_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Then a camera result with no data. The later camera shot is expected to replace the
        // gallery choice.
        imagePage.onActivityResult(ImageObtainer.REQUEST_CAMERA_IMAGE, Activity.RESULT_OK, null);
        activity.findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        activity.findViewById(R.id.btn_create_custom_save).performClick();
        idle();

        // The saved image being a file: URI shows the camera file won over the content URI.
        assertTrue(customPlantDataSource.getAllCustomPlants().get(0).getImage().startsWith("file:"));
    }

    @Test
    public void aThumbnailPhotoTakenWhileTheScreenTurnsIsSavedAsTheThumbnail() {
        // The camera intent can only start if some activity resolves ACTION_IMAGE_CAPTURE. This
        // ResolveInfo registers one in the shadow package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<CreatePlantActivity> controller = Robolectric.buildActivity(CreatePlantActivity.class).setup();
        idle();
        ((EditText) controller.get().findViewById(R.id.edt_custom_name)).setText("Purple carrot");
        controller.get().findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        // The thumbnail picker asks for storage permission first, and the next line answers that
        // request as granted.
        controller.get().findViewById(R.id.btn_thumb_picker).performClick();
        page(controller.get(), CreateCustomPlantImageFragment.class).onRequestPermissionsResult(
                PermissionManager.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // recreate() destroys and rebuilds the activity and its fragments, so the camera result
        // below reaches a new image page. The target file must survive the rebuild.
        controller.recreate();
        idle();
        page(controller.get(), CreateCustomPlantImageFragment.class).onActivityResult(
                ImageObtainer.REQUEST_CAMERA_IMAGE, Activity.RESULT_OK, null);
        controller.get().findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        controller.get().findViewById(R.id.btn_create_custom_save).performClick();
        idle();

        CustomPlant stored = customPlantDataSource.getAllCustomPlants().get(0);
        // The stored thumbnail is passed as the failure message. The pattern accepts only a file:
        // path ending in .jpg.
        assertTrue(stored.getThumbnail(), stored.getThumbnail().matches("file:/.+\\.jpg"));
    }

    @Test
    public void theFoePickerStillEditsFoesAfterTheScreenTurns() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatePlantActivity.class)
                .putExtra("plantId", "tomato")
                .putExtra("plantType", 0);
        ActivityController<CreatePlantActivity> controller = Robolectric.buildActivity(CreatePlantActivity.class, intent).setup();
        idle();
        controller.get().findViewById(R.id.btn_create_custom_next).performClick();
        idle();
        controller.get().findViewById(R.id.btn_foe_picker).performClick();
        idle();
        // The copied tomato has two foes, so the foe picker opens with both already chosen.
        assertEquals("2 selected", pickerTitle(controller.get()));

        controller.recreate();
        idle();
        // The same title after recreate() shows the picker and its selection were restored.
        assertEquals("2 selected", pickerTitle(controller.get()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void theWideLayoutShowsAPlaceholderAndTheNarrowOneOpensNoPlantByItself() {
        CustomPlant customPlant = storePlant("Purple carrot");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("startScreen", "5").commit();
        HomeActivity wide = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        Fragment main = wide.getSupportFragmentManager().findFragmentByTag("CustomPlantMainFragment");
        // With no plant chosen, the detail pane holds an EmptyFragment as a placeholder.
        assertTrue(main.getChildFragmentManager().findFragmentById(R.id.fgm_plant_detail) instanceof EmptyFragment);

        // Turned to the narrow layout, the list, empty now, opens no plant page.
        customPlantDataSource.delete(customPlant);
        // Only activities built after this call get the narrow layout. The wide activity keeps its
        // resources.
        RuntimeEnvironment.setQualifiers("sw320dp");
        HomeActivity narrow = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // No started activity means the empty narrow list opened no plant page by itself.
        assertNull(shadowOf(narrow).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void theWideListKeepsTheChosenRowWhenItReloads() {
        storePlant("Apple mint");
        storePlant("Basil");
        storePlant("Chard");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("startScreen", "5").commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        RecyclerView rclPlants = controller.get().findViewById(R.id.rcl_custom_plants);
        // Choosing row 0, Apple mint, marks it as the selection to restore.
        rclPlants.getChildAt(0).performClick();
        idle();

        // The turned screen restores Apple mint; the user then picks Basil and swipes Chard away.
        controller.recreate();
        idle();
        // After recreate() the old RecyclerView belongs to the destroyed activity, so it is looked
        // up again.
        rclPlants = controller.get().findViewById(R.id.rcl_custom_plants);
        rclPlants.getChildAt(1).performClick();
        ((PlantAdapter) rclPlants.getAdapter()).onItemDismiss(2);
        // Lets the swipe's snackbar time out so Chard's delete commits and the list reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(2, rclPlants.getAdapter().getItemCount());
        // After the reload the activated row must be the user's last pick, Basil, not the restored
        // Apple mint.
        assertFalse(rclPlants.getChildAt(0).isActivated());
        assertTrue(rclPlants.getChildAt(1).isActivated());
    }

    /**
     * Returns the first matching fragment among the activity's top-level fragments only, or fails
     * the test if none is shown.
     */
    private static Fragment page(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String pickerTitle(CreatePlantActivity activity) {
        // The picker is a child of the image page, found by its "CompanionPickerFragment" tag.
        Fragment picker = page(activity, CreateCustomPlantImageFragment.class).getChildFragmentManager()
                .findFragmentByTag("CompanionPickerFragment");
        return ((Toolbar) picker.getView().findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * Inserts the plant row first, because its generated id is needed to link the CustomPlantLocal
     * row that holds the name. Returns the plant with that id set.
     */
    private CustomPlant storePlant(String name) {
        CustomPlant customPlant = new CustomPlant();
        CustomPlantLocal customPlantLocal = new CustomPlantLocal();
        customPlantLocal.setName(name);
        customPlant.setCustomPlantLocal(customPlantLocal);
        customPlant.setId(customPlantDataSource.insert(customPlant));
        new CustomPlantLocalDataSource(databaseHelper).insert(customPlantLocal, customPlant.getId());
        return customPlant;
    }

    private static void idle() {
        // Runs only what is already due on the main looper. Delayed work such as snackbar timeouts
        // needs idleFor().
        shadowOf(Looper.getMainLooper()).idle();
    }
}
