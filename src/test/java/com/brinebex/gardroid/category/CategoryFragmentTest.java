/*
 * Tests the category screen under Robolectric: a month category shows twelve month tabs, and a sun
 * category's second page lists its plants. show() writes the category into default shared
 * preferences before the fragment exists, attaches the fragment to a bare activity and idles the
 * main looper. plantNames() then keeps idling and polling a page until its progress view is
 * hidden, and reads the names from the page list's attached rows. Before each test Rx IO and
 * computation work is routed to the trampoline scheduler, and it is reset after each test.
 */
package com.brinebex.gardroid.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.category.ui.CategoryFragment;
import com.brinebex.gardroid.utils.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Robolectric runs each test against an emulated Android framework, which gives every test its own
 * application and preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    /**
     * Rebuilt by show() in each test; it only hosts the fragment.
     */
    private AppCompatActivity activity;
    /**
     * The fragment under test. Its ViewPager2 pages are child fragments, which plantNames() looks
     * up by tag.
     */
    private CategoryFragment fragment;

    @Before
    public void setUp() {
        // Rx work runs at once. The repository's tasks wait on their own threads for the
        // services, whose answers come through the main looper, so the tests keep idling it.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Clears the scheduler handlers so the trampoline routing does not reach other test
        // classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void theMonthCategoryPagesTheMonthsAndAPageListsThatMonthsPlants() throws InterruptedException {
        show(CategoryFragment.CATEGORY_MONTH);

        ViewPager2 vpgCategory = fragment.getView().findViewById(R.id.vpg_category);
        TabLayout tabCategory = fragment.getView().findViewById(R.id.tab_category);
        // Twelve pages are expected, one for each month, in calendar order from January at tab 0
        // to December at tab 11.
        assertEquals(12, vpgCategory.getAdapter().getItemCount());
        assertEquals("January", tabCategory.getTabAt(0).getText().toString());
        assertEquals("December", tabCategory.getTabAt(11).getText().toString());

        // Sown or planted in February in the stand-in catalogue.
        vpgCategory.setCurrentItem(1, false);
        // Position 1 is February, per the tab order checked above. Its page fragment is found by
        // the item id 101 that the adapter is expected to give that page.
        assertEquals(Arrays.asList("Lavender", "Raspberry", "Tomato"), plantNames(101));
    }

    @Test
    public void theShadePageListsThePlantsThatGrowInShade() throws InterruptedException {
        // With the sun category, page position 1 is the shade page, whose item id is expected to
        // be 201.
        show(CategoryFragment.CATEGORY_SUN);

        ViewPager2 vpgCategory = fragment.getView().findViewById(R.id.vpg_category);
        vpgCategory.setCurrentItem(1, false);

        assertEquals(Arrays.asList("Lettuce", "Mint", "Parsley"), plantNames(201));
    }

    private void show(int category) {
        // commit() writes synchronously, so the category is in place before the fragment reads it.
        // It is stored in string form because the preference holds strings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PrefsUtil.CATEGORY_PREFERENCE, String.valueOf(category)).commit();
        // setup() takes the activity through create, start and resume, so the fragment below
        // attaches to a resumed host.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new CategoryFragment();
        // commitNow() runs the transaction at once, so getView() below is not null.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // Neighbouring pages stay attached, so turning a page removes none.
        ((ViewPager2) fragment.getView().findViewById(R.id.vpg_category)).setOffscreenPageLimit(1);
        // Runs the work posted during creation, which starts the first pages loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Names shown on a page; its fragment is tagged "f" plus the page's item id.
     */
    private List<String> plantNames(long itemId) throws InterruptedException {
        // Stays null if no page with that tag ever attaches, which makes the reads after the loop
        // fail.
        Fragment page = null;
        // Waits until the page has shown its plants, at most ten seconds.
        for (int i = 0; i < 1000; i++) {
            // Each pass idles the looper so that answers posted from the repository's threads get
            // delivered. 1000 passes of 10 ms give the ten-second limit.
            shadowOf(Looper.getMainLooper()).idle();
            page = fragment.getChildFragmentManager().findFragmentByTag("f" + itemId);
            // A hidden progress view is the sign that loading finished. An attached page whose
            // view is not built yet is skipped until the next pass.
            if (page != null && page.getView() != null
                    && page.getView().findViewById(R.id.prg_category).getVisibility() == View.GONE) {
                break;
            }
            Thread.sleep(10);
        }
        RecyclerView rclPlants = page.getView().findViewById(R.id.rcl_category_plants);
        List<String> names = new ArrayList<>();
        // Only the rows the RecyclerView has laid out are children, so the list is read from the
        // views, not from the adapter.
        for (int i = 0; i < rclPlants.getChildCount(); i++) {
            names.add(((TextView) rclPlants.getChildAt(i).findViewById(R.id.txt_companion_name)).getText().toString());
        }
        // Fails the test if the adapter holds more items than were laid out, so a list that spills
        // past the screen is not cut short without notice.
        assertEquals(rclPlants.getAdapter().getItemCount(), names.size());
        return names;
    }
}
