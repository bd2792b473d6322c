/*
 * Builds the navigation drawer's list and reports the chosen entry to the hosting activity.
 * onAttach takes the activity as the callback target and onDetach drops it. onCreate reads a
 * preference flag and restores any saved selection. onCreateView fills the RecyclerView with
 * twelve entries and then calls selectItem. selectItem records the choice and forwards the
 * position and DrawerItemType through the callbacks. onSaveInstanceState writes back the same two
 * keys that onCreate reads.
 */
package com.brinebex.gardroid.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.NavigationItem;

import app.garden.shared.adapter.NavigationItemAdapter;
import app.garden.shared.util.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerFragment extends Fragment implements NavigationItemAdapter.ItemClickListener {
    /**
     * The two state keys are written in onSaveInstanceState and read back in onCreate, so renaming
     * one side alone loses the selection on recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String STATE_SELECTED_ITEM     = "selected_navigation_drawer_item";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Static and overwritten by onCreateView; after it runs this holds 10, which is the index of
     * SETTINGS in the item list.
     */
    public static int sectionBoundary;
    public static int sectionOffset;
    public boolean restored;
    public NavigationDrawerCallbacks callbacks;
    public c.b.k.b drawerToggle;

    public DrawerLayout drawerLayout;
    public RecyclerView recyclerView;

    public boolean userLearnedDrawer;

    /**
     * Starts at 0 (HOME), so the first onCreateView without saved state reports HOME to the host.
     */
    public int selectedPosition = 0;
    public DrawerItemType selectedItem = DrawerItemType.HOME;
    public View fragmentContainerView;

    public NavigationDrawerFragment() {
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.m(fragmentContainerView);
    }

    public void syncState() {
        drawerToggle.f();
    }

    /**
     * For example, position 3 stores 3 and FRUIT and reports (3, FRUIT). Position 11 stores ABOUT
     * but leaves selectedPosition unchanged, because 11 is not below 10. If there is no adapter or
     * no item, the host gets (0, HOME), but selectedPosition may already have been updated above.
     */
    public final void selectItem(int position) {
        // Only positions before the section boundary are remembered as the selection
        if (position < sectionBoundary) {
            selectedPosition = position;
        }
        if (recyclerView != null && recyclerView.getAdapter() != null && ((NavigationItemAdapter) recyclerView.getAdapter()).getItem(position) != null) {
            // An item whose menuItem is null is reported as HOME.
            selectedItem = ((NavigationItemAdapter) recyclerView.getAdapter()).getItem(position).menuItem != null ? ((NavigationItemAdapter) recyclerView.getAdapter()).getItem(position).menuItem : DrawerItemType.HOME;
        } else {
            selectedItem = DrawerItemType.HOME;
            position = 0;
        }
        if (drawerLayout != null) {
            drawerLayout.b(fragmentContainerView, true);
        }
        // Callbacks are null after onDetach, so selection then changes only local state.
        if (callbacks != null) {
            callbacks.onNavigationItemSelected(position, selectedItem);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The host must implement NavigationDrawerCallbacks; the cast fails at attach time, not at the
     * first selection.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (NavigationDrawerCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.a_4.c();
        drawerToggle.f();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag defaults to false when the preference has never been written.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            // DrawerItemType is an enum, so it is Serializable and survives the Bundle round trip.
            selectedItem = (DrawerItemType) savedInstanceState.getSerializable(STATE_SELECTED_ITEM);
            restored = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host's action bar is only touched while the drawer is open, and only if the host
        // returns one.
        if (drawerLayout != null && isDrawerOpen()) {
            ActionBar actionBar = null;
            if (callbacks != null) {
                actionBar = callbacks.getDrawerActionBar();
            }
            if (actionBar != null) {
                actionBar.o(true);
                actionBar.t(R.string.app_name);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DrawerItemType settings = DrawerItemType.SETTINGS;
        DrawerItemType about = DrawerItemType.ABOUT;
        // These first values are replaced a few lines later, before any reader in this method sees
        // them.
        sectionBoundary = 6;
        sectionOffset = 3;
        List<NavigationItem> items = new ArrayList<>();
        items.add(new NavigationItem(getString(R.string.title_home), R.drawable.ic_home, DrawerItemType.HOME));
        items.add(new NavigationItem(getString(R.string.title_vegetables), R.drawable.seedling_nav, DrawerItemType.VEGETABLE));
        items.add(new NavigationItem(getString(R.string.title_herbs), R.drawable.herb_nav, DrawerItemType.HERB));
        items.add(new NavigationItem(getString(R.string.title_fruits), R.drawable.fruit_nav, DrawerItemType.FRUIT));
        items.add(new NavigationItem(getString(R.string.title_flowers), R.drawable.flower_nav, DrawerItemType.FLOWER));
        items.add(new NavigationItem(getString(R.string.my_plants), R.drawable.myplants_nav, DrawerItemType.CUSTOMPLANT));
        // The boundary becomes 10 once the section beginning with CATEGORY is appended, which puts
        // SETTINGS and ABOUT past it.
        sectionBoundary = 10;
        sectionOffset = 7;
        items.add(new NavigationItem(getString(R.string.categories), R.drawable.category_nav, DrawerItemType.CATEGORY));
        items.add(new NavigationItem(getString(R.string.title_my_garden), R.drawable.mplant_nav, DrawerItemType.MYPLANTS));
        items.add(new NavigationItem(getString(R.string.notebook), R.drawable.note_nav, DrawerItemType.NOTE));
        items.add(new NavigationItem(getString(R.string.title_favourites), R.drawable.star, DrawerItemType.FAVOURITE));
        items.add(new NavigationItem(getString(R.string.title_settings), R.drawable.ic_settings, settings));
        items.add(new NavigationItem(getString(R.string.title_about), R.drawable.ic_help, about));

        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the restored selectedPosition so the highlighted row matches the saved
        // state.
        recyclerView.setAdapter(new NavigationItemAdapter(items, this, selectedPosition, getActivity()));
        // The divider decoration receives the final boundary value of 10.
        recyclerView.g(new DividerItemDecoration(getActivity(), c.i.f.a.e(getActivity(), R.drawable.list_divider), sectionBoundary));

        // When the restored item is SETTINGS or ABOUT, the host is not notified again as the view
        // is recreated.
        if (selectedItem != settings
                && selectedItem != about) {
            selectItem(selectedPosition);
        }
        return recyclerView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        c.b.k.b toggle = drawerToggle;
        boolean handled;
        // Only the home button is consumed, and only when the toggle's e flag is set; every other
        // item goes to the superclass.
        if (item != null && item.getItemId() == android.R.id.home && toggle.e) {
            toggle.g();
            handled = true;
        } else {
            handled = false;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
        outState.putSerializable(STATE_SELECTED_ITEM, selectedItem);
    }

    /**
     * Implemented by the hosting activity; onAttach casts to it and fails otherwise.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationItemSelected(int position, DrawerItemType item);

        ActionBar getDrawerActionBar();

        void onDrawerToggled();
    }

    /**
     * Each entry created in onCreateView carries one of these constants, and selectItem passes it
     * to the host.
     */
    public enum DrawerItemType {
        HOME,
        VEGETABLE,
        HERB,
        FRUIT,
        FLOWER,
        CUSTOMPLANT,
        CATEGORY,
        MYPLANTS,
        NOTE,
        FAVOURITE,
        SETTINGS,
        ABOUT
    }
}
