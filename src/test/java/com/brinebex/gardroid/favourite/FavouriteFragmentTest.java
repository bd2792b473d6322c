/*
 * Drives FavouriteFragment inside a bare AppCompatActivity, under Robolectric and against a real
 * SQLite helper. It checks what the list shows after favourites are stored, added through the
 * plant dialog, swiped away, re-sorted or planted. Each test seeds rows through
 * FavouriteDataSource before show(), because the fragment loads its list when it is attached and
 * the main looper idles. texts() reads the rows back from the RecyclerView's attached children, so
 * assertions only see rows the view has bound.
 */
package com.brinebex.gardroid.favourite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.activity.PlantDialogActivity;
import com.brinebex.gardroid.favourite.list.FavouriteAdapter;
import com.brinebex.gardroid.favourite.list.FavouriteFragment;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.FavouriteDataSource;
import com.brinebex.gardroid.model.database.MyPlantDatasource;
import com.brinebex.gardroid.model.pojo.Favourite;
import com.brinebex.gardroid.model.pojo.Fruit;
import com.brinebex.gardroid.model.pojo.Herb;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.model.pojo.Vegetable;
import com.brinebex.gardroid.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class FavouriteFragmentTest {

    /**
     * Opened fresh for each test and closed in tearDown. The data sources built on it and the
     * fragment read the same database, so rows inserted here are the ones the fragment loads.
     */
    private DatabaseHelper databaseHelper;
    private FavouriteDataSource favouriteDataSource;
    /**
     * Set by show() and null until a test calls it, so texts() and any call on the fragment must
     * come after show().
     */
    private AppCompatActivity activity;
    private FavouriteFragment fragment;

    @Before
    public void setUp() {
        // Background work runs at once; results reach the screen when the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        favouriteDataSource = new FavouriteDataSource(databaseHelper);
    }

    @After
    public void tearDown() {
        // Puts back the default Rx schedulers so the trampoline handlers set in setUp don't carry
        // into other tests run in the same process.
        RxJavaPlugins.reset();
        databaseHelper.close();
    }

    @Test
    public void starredPlantsShowWithTheirStartStatusAndSortingTurnsTheOrder() {
        // Inserted out of name order, so the alphabetical list asserted below shows that the
        // fragment sorts the rows and does not keep insertion order.
        favouriteDataSource.insert(new Favourite(plant(new Vegetable(), "tomato")));
        favouriteDataSource.insert(new Favourite(plant(new Herb(), "basil")));
        favouriteDataSource.insert(new Favourite(plant(new Fruit(), "raspberry")));
        show();

        // The rows show capitalised names rather than the lower-case keys, and the default order
        // is ascending by name.
        assertEquals(Arrays.asList("Basil", "Raspberry", "Tomato"), texts(R.id.txt_favourite));
        // Tomato is sown in February to April and planted out in May and June.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // Calendar.MONTH counts from 0, so month above runs 1 to 12 to match the ranges checked
        // here.
        String tomatoStatus;
        if (month == 5 || month == 6) {
            tomatoStatus = activity.getString(R.string.ready_to_start_outdoors);
        } else if (month >= 2 && month <= 4) {
            tomatoStatus = activity.getString(R.string.ready_to_start_indoors);
        } else {
            // Months left until the February window, wrapping past December: in October (10) this
            // is (2 - 10 + 12) % 12 = 4, and in January (1) it is 1. Months 2 to 6 never reach
            // this branch, so the result is never 0.
            int months = (2 - month + 12) % 12;
            // months is passed twice: once to choose the plural form and once as a format
            // argument, with the plant name after it.
            tomatoStatus = activity.getResources().getQuantityString(R.plurals.start_in_months, months, months, "Tomato");
        }
        // Index 2 is the tomato row, the last one in ascending order.
        assertEquals(tomatoStatus, texts(R.id.txt_favourite_status).get(2));

        // Choosing the active sort again in the sort sheet turns it to descending.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
        // Lets the sort sheet's show transaction run, so the sheet can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sortSheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SortBottomSheetFragment");
        LinearLayout lltSortOptions = sortSheet.getDialog().findViewById(R.id.llt_sort_options);
        // Row 0 is the sheet's title, then name and start date.
        lltSortOptions.getChildAt(1).performClick();
        // Gives the reordered list time to reach the adapter before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The same three names, now in descending order.
        assertEquals(Arrays.asList("Tomato", "Raspberry", "Basil"), texts(R.id.txt_favourite));
    }

    @Test
    public void theAddDialogAddsOneAndASwipeRemovesIt() {
        // The table starts empty, so the carrot added below is the only row.
        show();

        // The dialog hands the picked plant back with result 100.
        PlantDialogActivity dialog = Robolectric.buildActivity(PlantDialogActivity.class).setup().get();
        dialog.onPlantClick(plant(new Vegetable(), "carrot"));
        assertEquals(100, shadowOf(dialog).getResultCode());
        // The dialog's result intent is passed to onActivityResult by hand, with 100 as both
        // request and result code, in place of the framework returning it to the fragment.
        fragment.onActivityResult(100, 100, shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Carrot"), texts(R.id.txt_favourite));
        // The add is stored in the database and is not only shown in the list.
        assertNotNull(favouriteDataSource.getFavourite("carrot"));

        // The adapter's swipe handler is called directly for position 0. No touch gesture is
        // simulated.
        RecyclerView rclFavourites = activity.findViewById(R.id.rcl_favourites);
        ((FavouriteAdapter) rclFavourites.getAdapter()).onItemDismiss(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the row also deletes it from the database, and the adapter ends empty.
        assertNull(favouriteDataSource.getFavourite("carrot"));
        assertEquals(0, rclFavourites.getAdapter().getItemCount());
    }

    @Test
    public void anAddedFavouriteIsListedInTheChosenOrder() {
        favouriteDataSource.insert(new Favourite(plant(new Vegetable(), "tomato")));
        favouriteDataSource.insert(new Favourite(plant(new Herb(), "basil")));
        // A descending order is stored before show(), so the fragment reads it on its first load.
        new PrefsUtil(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()))
                .applyFavouritesSortOrderAscending(false);
        show();

        PlantDialogActivity dialog = Robolectric.buildActivity(PlantDialogActivity.class).setup().get();
        dialog.onPlantClick(plant(new Vegetable(), "carrot"));
        fragment.onActivityResult(100, 100, shadowOf(dialog).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Carrot lands between tomato and basil, so a new favourite is placed by the stored order
        // rather than added at the end.
        assertEquals(Arrays.asList("Tomato", "Carrot", "Basil"), texts(R.id.txt_favourite));
    }

    @Test
    public void plantingAFavouriteGivesAMyPlantAndOpensIt() {
        favouriteDataSource.insert(new Favourite(plant(new Vegetable(), "lettuce")));
        show();

        // lettuce is the only row, so the first button found belongs to it.
        activity.findViewById(R.id.btn_favourite_plant).performClick();

        // The click stores a MyPlant and starts MyPlantActivity, passing that plant's id in the
        // myPlantId extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPlantActivity.class.getName(), started.getComponent().getClassName());
        long myPlantId = started.getLongExtra("myPlantId", 0);
        // The id goes back to the data source as text. The stored MyPlant's parse object is the
        // favourite's key.
        assertEquals("lettuce", new MyPlantDatasource(databaseHelper).getMyPlant(Long.toString(myPlantId)).getParseObject());
    }

    /**
     * Sets the key on the instance it is given and returns that same instance, so the subtype the
     * caller chose is kept.
     */
    private static Plant plant(Plant plant, String key) {
        plant.setKey(key);
        return plant;
    }

    /**
     * Builds a new host activity on each call and attaches the fragment with commitNow, so its
     * view exists at once. The idle then delivers the list loaded from the database.
     */
    private void show() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new FavouriteFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects, in screen order, the text of the view with the given id from each child attached
     * to the list. It returns an empty list when no rows are bound.
     */
    private List<String> texts(int id) {
        RecyclerView rclFavourites = activity.findViewById(R.id.rcl_favourites);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rclFavourites.getChildCount(); i++) {
            texts.add(((TextView) rclFavourites.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
