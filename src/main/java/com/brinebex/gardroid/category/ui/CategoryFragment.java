/*
 * Shows plants grouped by one category, chosen in the settings, as a tab strip over a ViewPager2,
 * with one page for each value of that category. showCategory reads the category from
 * SharedPreferences and builds the tab titles for it. It then installs a new CategoryPagerAdapter
 * and a TabLayoutMediator that labels each tab from those titles. The adapter creates one page
 * class per category and gives each page its value as fragmentPosition, counting up from
 * getFirstPosition. While its view exists the fragment listens to SettingsObserver, and the cached
 * category keeps unrelated setting changes from rebuilding the pager.
 */
package com.brinebex.gardroid.category.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.SettingsObserver;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.utils.PrefsUtil;

import java.util.Observable;
import java.util.Observer;

import javax.inject.Inject;

/**
 * Pager over the pages of the category chosen in the settings, one tab per page. Each page gets
 * the value it shows as its "fragmentPosition" argument.
 */
public class CategoryFragment extends Fragment implements Observer {

    /**
     * Values of the category setting.
     */
    public static final int CATEGORY_HARVEST_DAYS = 0;
    public static final int CATEGORY_MONTH = 1;
    public static final int CATEGORY_SUN = 2;
    public static final int CATEGORY_WATER = 3;
    public static final int CATEGORY_SOIL = 4;
    public static final int CATEGORY_PH = 5;
    public static final int CATEGORY_LOCATION = 6;
    public static final int CATEGORY_HARDINESS = 7;
    public static final int CATEGORY_HARDINESS_ZONE = 8;
    public static final int CATEGORY_LAST_FROST_WEEK_INSIDE = 9;
    public static final int CATEGORY_LAST_FROST_WEEK_OUTSIDE = 10;

    /**
     * The last-frost pages run from 12 weeks before the last frost to 12 weeks after it; their
     * fragments take the week as fragmentPosition - 12.
     */
    private static final int LAST_FROST_WEEKS = 12;

    /**
     * Filled by the inject call in the constructor, and read again each time the category is
     * checked.
     */
    @Inject
    SharedPreferences preferences;

    /**
     * Registered in onCreateView and removed in onDestroyView, so update only runs while the views
     * exist.
     */
    @Inject
    SettingsObserver settingsObserver;

    private TabLayout tabCategory;
    private ViewPager2 vpgCategory;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * The category the pager shows now; -1 matches no setting value, so the next showCategory
     * always builds the pager.
     */
    private int category = -1;

    public CategoryFragment() {
        // Injection runs at construction, also when the system recreates the fragment, so Injector
        // must already hold the component.
        Injector.component().inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        tabCategory = view.findViewById(R.id.tab_category);
        vpgCategory = view.findViewById(R.id.vpg_category);

        // The fragment can outlive its view; resetting here makes sure the fresh ViewPager2 gets
        // an adapter even if the category is unchanged since the last view.
        category = -1;
        showCategory();

        // A changed category setting swaps the pages; the pages reload themselves on any change.
        settingsObserver.addObserver(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the observer would keep a reference to this fragment and call showCategory
        // on views that are gone.
        settingsObserver.deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every setting change arrives here; showCategory decides whether the category actually
        // changed.
        showCategory();
    }

    /**
     * Yields "0" (harvest days) when the setting is unset; a stored value that is not a number
     * makes parseInt throw NumberFormatException.
     */
    private int readCategory() {
        // List preferences keep their value as a string.
        return Integer.parseInt(preferences.getString(PrefsUtil.CATEGORY_PREFERENCE, String.valueOf(CATEGORY_HARVEST_DAYS)));
    }

    private void showCategory() {
        int newCategory = readCategory();
        // Other settings notify too; returning here leaves the pages and their scroll position
        // untouched.
        if (newCategory == category) {
            return;
        }
        category = newCategory;
        // The length of this array fixes the page count, so titles and pages always match.
        String[] titles = getPageTitles(category);

        if (tabLayoutMediator != null) {
            // Detach before the new adapter goes in, so the old mediator stops rebuilding the tabs
            // from the pager.
            tabLayoutMediator.detach();
        }
        // The adapter must be set first, because TabLayoutMediator.attach throws if the ViewPager2
        // has no adapter.
        vpgCategory.setAdapter(new CategoryPagerAdapter(this, category, titles.length));
        // The lambda captures titles, so each mediator labels its tabs from the array of its own
        // category.
        tabLayoutMediator = new TabLayoutMediator(tabCategory, vpgCategory,
                (tab, position) -> tab.setText(titles[position]));
        tabLayoutMediator.attach();
    }

    private String[] getPageTitles(int category) {
        switch (category) {
            case CATEGORY_MONTH:
                return getResources().getStringArray(R.array.category_months);
            case CATEGORY_SUN:
                return getResources().getStringArray(R.array.category_sun);
            case CATEGORY_WATER:
                return getResources().getStringArray(R.array.category_water);
            case CATEGORY_SOIL:
                return getResources().getStringArray(R.array.category_soil);
            case CATEGORY_PH:
                return getResources().getStringArray(R.array.category_ph);
            case CATEGORY_LOCATION:
                return getResources().getStringArray(R.array.category_location);
            case CATEGORY_HARDINESS:
                return getResources().getStringArray(R.array.category_hardiness);
            case CATEGORY_HARDINESS_ZONE:
                return getResources().getStringArray(R.array.category_hardiness_zone);
            case CATEGORY_LAST_FROST_WEEK_INSIDE:
            case CATEGORY_LAST_FROST_WEEK_OUTSIDE:
                return getWeekTitles();
            // Unknown values fall back to harvest days here, in createPage and in getFirstPosition
            // alike, so titles, page class and positions stay consistent.
            default:
                return getResources().getStringArray(R.array.category_harvest_days);
        }
    }

    private String[] getWeekTitles() {
        // 2 * 12 + 1 = 25 pages: twelve weeks before, the last-frost week itself, and twelve weeks
        // after.
        String[] titles = new String[2 * LAST_FROST_WEEKS + 1];
        for (int page = 0; page < titles.length; page++) {
            // For example, page 0 gives week -12, page 12 gives week 0 and page 24 gives week 12.
            int week = page - LAST_FROST_WEEKS;
            if (week < 0) {
                // getQuantityString picks the plural form by the count and also formats the count
                // into the text, so the positive week is passed twice.
                titles[page] = getResources().getQuantityString(R.plurals.weeks_before_last_frost, -week, -week);
            } else if (week > 0) {
                titles[page] = getResources().getQuantityString(R.plurals.weeks_after_last_frost, week, week);
            } else {
                titles[page] = getString(R.string.last_frost);
            }
        }
        return titles;
    }

    /**
     * Makes the page fragment of the category. The first page shows the value returned by
     * getFirstPosition, each next page the next value.
     */
    private static CategoryPagerFragment createPage(int category) {
        // Static, so the pages hold no reference to this fragment.
        switch (category) {
            case CATEGORY_MONTH:
                return new MonthFragment();
            case CATEGORY_SUN:
                return new SunFragment();
            case CATEGORY_WATER:
                return new WaterFragment();
            case CATEGORY_SOIL:
                return new SoilFragment();
            case CATEGORY_PH:
                return new PHFragment();
            case CATEGORY_LOCATION:
                return new LocationFragment();
            case CATEGORY_HARDINESS:
                return new HardinessFragment();
            case CATEGORY_HARDINESS_ZONE:
                return new HardinessZoneFragment();
            case CATEGORY_LAST_FROST_WEEK_INSIDE:
                return new LastFrostWeekInsideFragment();
            case CATEGORY_LAST_FROST_WEEK_OUTSIDE:
                return new LastFrostWeekOutsideFragment();
            default:
                return new DayFragment();
        }
    }

    /**
     * Months (1 January), water need (1 dry to 5 wet), soil types, locations
     * (Constants.PLANT_LOCATION_*), hardiness (1 tender) and hardiness zones count from 1; pH pages
     * start at pH 4. Harvest-day windows, sun and last-frost weeks count from 0.
     */
    private static int getFirstPosition(int category) {
        // For example, for pH page 0 gets fragmentPosition 4 and page 2 gets 6; for months page 0
        // gets 1.
        switch (category) {
            case CATEGORY_MONTH:
            case CATEGORY_WATER:
            case CATEGORY_SOIL:
            case CATEGORY_LOCATION:
            case CATEGORY_HARDINESS:
            case CATEGORY_HARDINESS_ZONE:
                return 1;
            case CATEGORY_PH:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * A new adapter is made on every category change, with its category and page count fixed at
     * creation.
     */
    private static class CategoryPagerAdapter extends FragmentStateAdapter {

        private final int category;
        private final int pageCount;

        CategoryPagerAdapter(Fragment fragment, int category, int pageCount) {
            // Passing the fragment makes the pages children of this fragment, tied to its
            // lifecycle.
            super(fragment);
            this.category = category;
            this.pageCount = pageCount;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            CategoryPagerFragment fragment = createPage(category);
            Bundle args = new Bundle();
            // Each page gets a new Bundle; for example, position 3 of the month category gets
            // fragmentPosition 4.
            args.putInt("fragmentPosition", getFirstPosition(category) + position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return pageCount;
        }

        /**
         * Ids differ per category, so pages of a former category are not reused.
         */
        @Override
        public long getItemId(int position) {
            // For example, last frost inside (9) with 25 pages gives ids 900 to 924; the ids stay
            // unique per category only while a category has fewer than 100 pages.
            return category * 100L + position;
        }

        @Override
        public boolean containsItem(long itemId) {
            // Must mirror getItemId, because the adapter uses it to decide which saved page
            // fragments to keep; pages of another category are dropped.
            return itemId / 100 == category && itemId % 100 < pageCount;
        }
    }
}
