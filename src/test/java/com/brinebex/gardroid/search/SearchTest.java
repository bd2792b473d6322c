/*
 * Robolectric tests that open QueryMaterialActivity with a SearchManager.QUERY extra and read the
 * results list or the empty-state view. Results arrive asynchronously, so waitFor keeps advancing
 * the main looper until a condition holds. One test puts RxJava on the trampoline scheduler to fix
 * the order of two searches, and tearDown resets RxJavaPlugins so that setting never reaches
 * another test.
 */
package com.brinebex.gardroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.plant.detail.PlantActivity;
import com.brinebex.gardroid.search.query.QueryMaterialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The search screen over the stand-in catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Runs up to 100 rounds. Each round moves the main looper clock on by 100 ms to run delayed
     * posts, then sleeps 20 ms so background threads can finish. After about 2 s of real time, the
     * final assert fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * setup() takes the activity through create, start and resume, so the search from the launch
     * intent is already under way when this returns.
     */
    private static QueryMaterialActivity search(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryMaterialActivity.class);
        intent.putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(QueryMaterialActivity.class, intent).setup().get();
    }

    /**
     * A list with no adapter yet counts as empty, so polling before the first results arrive does
     * not throw.
     */
    private static int itemCount(RecyclerView recyclerView) {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void nameFindsThePlantAndOpensIt() throws InterruptedException {
        QueryMaterialActivity activity = search("tom");
        RecyclerView results = activity.findViewById(R.id.search_results);
        waitFor(() -> itemCount(results) > 0);
        assertEquals(1, itemCount(results));

        // An explicit 480 by 800 layout pass makes the list bind its rows, so getChildAt(0)
        // returns the first one.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        View row = results.getChildAt(0);
        assertEquals("Tomato", ((TextView) row.findViewById(R.id.txt_query_item_name)).getText().toString());
        row.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlantActivity.class.getName(), next.getComponent().getClassName());
        // The id extra is the lower-case "tomato", while the row shows "Tomato".
        assertEquals("tomato", next.getStringExtra("vegetableId"));
    }

    @Test
    public void aNewQueryDropsTheSearchStillRunningForTheOldOne() {
        // Rx work runs on the calling thread (the typing pause waits there); the database
        // answers when the main looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
        QueryMaterialActivity activity = Robolectric.buildActivity(QueryMaterialActivity.class).setup().get();
        // A query under three letters takes a second trip to the database, so it ends last.
        activity.onNewIntent(new Intent().putExtra(SearchManager.QUERY, "to"));
        // Both queries go out before the looper runs. The asserts then require the later "xyz"
        // search to win, even though the "to" search answers after it.
        activity.onNewIntent(new Intent().putExtra(SearchManager.QUERY, "xyz"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, itemCount(activity.findViewById(R.id.search_results)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llt_query_no_search_results).getVisibility());
    }

    @Test
    public void unknownNameShowsTheEmptyText() throws InterruptedException {
        QueryMaterialActivity activity = search("xyz");
        View noResults = activity.findViewById(R.id.llt_query_no_search_results);
        // Waits on the empty-state view, because the item count is already 0 before any search
        // ends.
        waitFor(() -> noResults.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_plants_found_matching, "xyz"),
                ((TextView) activity.findViewById(R.id.txt_query_noresults)).getText().toString());
    }
}
