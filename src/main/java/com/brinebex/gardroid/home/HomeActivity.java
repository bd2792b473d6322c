/*
 * Hosts the navigation drawer and, for each drawer item, either swaps the fragment shown in the
 * container or starts a separate activity. onCreate picks the first item: a saved checked item id
 * wins; otherwise a notification extra or the start-screen preference is mapped to a menu id by
 * getMenuId, and presentScreen shows it. presentScreen reuses a fragment already registered under
 * its tag before creating a new one. checkItem highlights the item and sets the action bar title.
 * Back returns to the home screen before leaving, and the static isRunning flag records whether an
 * instance is between onStart and onStop.
 */
package com.brinebex.gardroid.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.about.AboutActivity;
import com.brinebex.gardroid.activity.BaseActivity;
import com.brinebex.gardroid.activity.SettingsActivity;
import com.brinebex.gardroid.category.ui.CategoryFragment;
import com.brinebex.gardroid.customplant.CustomPlantMainFragment;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.favourite.list.FavouriteFragment;
import com.brinebex.gardroid.fragment.HomeFragment;
import com.brinebex.gardroid.fragment.MyGardenFragment;
import com.brinebex.gardroid.note.list.NotesFragment;
import com.brinebex.gardroid.plant.main.FlowerMainFragment;
import com.brinebex.gardroid.plant.main.FruitMainFragment;
import com.brinebex.gardroid.plant.main.HerbMainFragment;
import com.brinebex.gardroid.plant.main.VegetableMainFragment;
import com.brinebex.gardroid.utils.PrefsUtil;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class HomeActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bundle key under which the checked drawer item's menu id is saved and restored; the stored
     * value is an id, not a start-screen position.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Static, so it reflects the last onStart or onStop of any HomeActivity instance and can be
     * read without an instance.
     */
    public static boolean isRunning;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    /**
     * Source of the start-screen position that getMenuId maps to a drawer item.
     */
    @Inject PrefsUtil prefsUtil;

    /**
     * Highlights the selected item in the Navigation Drawer
     */
    private void checkItem(MenuItem menuItem) {
        // Only items that place a fragment in the container are checked and retitle the action
        // bar. About and settings start activities, so the previous highlight and title stay.
        switch (menuItem.getItemId()) {
            case R.id.nav_categories:
            case R.id.nav_favourites:
            case R.id.nav_flowers:
            case R.id.nav_fruits:
            case R.id.nav_herbs:
            case R.id.nav_home:
            case R.id.nav_mygarden:
            case R.id.nav_myplants:
            case R.id.nav_note:
            case R.id.nav_vegetables:
                menuItem.setChecked(true);
                getSupportActionBar().setTitle(menuItem.getTitle());
                break;
        }
    }

    /**
     * Inflates fragments that are selected from the Navigation Drawer
     */
    private void presentScreen(@IdRes int id) {
        // One transaction serves whichever fragment case runs. The about and settings cases start
        // an activity and commit nothing, and an unknown id does nothing.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        switch (id) {
            case R.id.nav_about:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.nav_categories:
                // Looking up the tag first reuses an instance the fragment manager still holds,
                // and replacing with the same tag keeps it findable next time. Every fragment case
                // below follows this pattern.
                Fragment fragmentP = getSupportFragmentManager().findFragmentByTag(
                        "CategoryFragment");
                if (fragmentP == null) {
                    fragmentP = new CategoryFragment();
                }
                // commitAllowingStateLoss lets the swap go through even after the activity state
                // was saved; in that case the change is missing from the saved state.
                ft.replace(R.id.container, fragmentP, "CategoryFragment").commitAllowingStateLoss();
                break;

            case R.id.nav_favourites:
                Fragment fragmentFl = getSupportFragmentManager().findFragmentByTag(
                        "FavouriteFragment");
                if (fragmentFl == null) {
                    fragmentFl = new FavouriteFragment();
                }
                ft.replace(R.id.container, fragmentFl, "FavouriteFragment").commitAllowingStateLoss();
                break;

            case R.id.nav_flowers:
                Fragment fragmentF = getSupportFragmentManager().findFragmentByTag(
                        "FlowerMainFragment");
                if (fragmentF == null) {
                    fragmentF = new FlowerMainFragment();
                }
                ft.replace(R.id.container, fragmentF, "FlowerMainFragment").commitAllowingStateLoss();
                break;
            case R.id.nav_fruits:
                Fragment fragmentFt = getSupportFragmentManager().findFragmentByTag(
                        "FruitMainFragment");
                if (fragmentFt == null) {
                    fragmentFt = new FruitMainFragment();
                }
                ft.replace(R.id.container, fragmentFt, "FruitMainFragment").commitAllowingStateLoss();
                break;
            case R.id.nav_herbs:
                Fragment fragmentHr = getSupportFragmentManager().findFragmentByTag(
                        "HerbMainFragment");
                if (fragmentHr == null) {
                    fragmentHr = new HerbMainFragment();
                }
                ft.replace(R.id.container, fragmentHr, "HerbMainFragment").commitAllowingStateLoss();
                break;
            case R.id.nav_home:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HomeFragment");
                if (fragment == null) {
                    fragment = new HomeFragment();
                }
                ft.replace(R.id.container, fragment, "HomeFragment").commitAllowingStateLoss();
                break;
            case R.id.nav_mygarden:
                Fragment fragmentG = getSupportFragmentManager().findFragmentByTag("MyGardenFragment");
                if (fragmentG == null) {
                    fragmentG = new MyGardenFragment();
                }
                ft.replace(R.id.container, fragmentG, "MyGardenFragment").commitAllowingStateLoss();
                break;
            case R.id.nav_myplants:
                Fragment fragmentMp = getSupportFragmentManager().findFragmentByTag(
                        "CustomPlantMainFragment");
                if (fragmentMp == null) {
                    fragmentMp = new CustomPlantMainFragment();
                }
                ft.replace(R.id.container, fragmentMp, "CustomPlantMainFragment")
                        .commitAllowingStateLoss();
                break;
            case R.id.nav_note:
                Fragment fragmentNote = getSupportFragmentManager().findFragmentByTag("NotesFragment");
                if (fragmentNote == null) {
                    fragmentNote = new NotesFragment();
                }
                ft.replace(R.id.container, fragmentNote, "NotesFragment").commitAllowingStateLoss();
                break;
            case R.id.nav_settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case R.id.nav_vegetables:
                Fragment fragmentV = getSupportFragmentManager().findFragmentByTag(
                        "VegetableMainFragment");
                if (fragmentV == null) {
                    fragmentV = new VegetableMainFragment();
                }
                ft.replace(R.id.container, fragmentV, "VegetableMainFragment").commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With the drawer closed, back from any screen except home first returns to home, checks
        // its item, retitles the bar and consumes the press. Example: on Herbs, the first back
        // shows Home, and a second back falls to the default handling.
        if (!drawer.isDrawerOpen(GravityCompat.START) && navigationView != null &&
                navigationView.getCheckedItem().getItemId() != R.id.nav_home) {
            navigationView.setCheckedItem(R.id.nav_home);
            presentScreen(R.id.nav_home);
            //Changing actionbar title to reflect the current screen fragment
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(navigationView.getCheckedItem().getTitle());
            }
            return;
        }

        // Otherwise an open drawer is closed. The default back handling runs only when the drawer
        // is closed and the home item is checked.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //Inject dependencies using Dagger2
        Injector.component().inject(this);

        //Setting the toolbar as the Actionbar
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Shows the toolbar's home button, which onOptionsItemSelected turns into opening the
            // drawer.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle notificationBundle = getIntent().getExtras();
        // This preference position is mapped by getMenuId; 0 or an unknown value means home.
        int selectedSplashScreen = prefsUtil.getStartScreen();
        // A notification extra overrides the preference. Only the key's presence is checked, and
        // my-plants wins if both keys are present. Example: notification_favourites gives 11,
        // which getMenuId maps to nav_favourites.
        if (notificationBundle != null) {
            if (notificationBundle.containsKey("notification_my_plants")) {
                selectedSplashScreen = getMyGardenPosition();
            } else if (notificationBundle.containsKey("notification_favourites")) {
                selectedSplashScreen = 11;
            }
        }

        int menuId;
        // A restored checked item id takes precedence over both, so recreation keeps the current
        // screen. That value is already a menu id and skips getMenuId.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_SELECTED_POSITION)) {
            menuId = savedInstanceState.getInt(
                    STATE_SELECTED_POSITION);
        } else {
            menuId = getMenuId(selectedSplashScreen);
        }

        //Setting up the Drawer Layout
        drawer = findViewById(R.id.drawer_layout);
        // The toggle listens to the drawer, and syncState aligns the toolbar icon with the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //Setting up the Navigation View
        navigationView = findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The item is checked before presentScreen so the title line below can read it. For start
        // positions 9 and 10, presentScreen starts the settings or about activity instead of
        // placing a fragment.
        navigationView.setCheckedItem(menuId);
        // Raises the navigation view to the top of its parent's child order, so it is drawn above
        // the content.
        navigationView.bringToFront();
        presentScreen(menuId);

        //Changing actionbar title to reflect the current screen fragment
        getSupportActionBar().setTitle(navigationView.getCheckedItem().getTitle());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        drawer.closeDrawer(GravityCompat.START);
        // The screen is swapped before checkItem updates the highlight and title. Returning true
        // tells the navigation view that the selection was handled.
        presentScreen(menuItem.getItemId());
        checkItem(menuItem);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the NavigationDrawer
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the toolbar's up button, which here opens the drawer instead of
        // navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no item is checked; onCreate then falls back to the notification
        // or preference choice.
        if (navigationView.getCheckedItem() != null) {
            outState.putInt(STATE_SELECTED_POSITION, navigationView.getCheckedItem()
                    .getItemId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isRunning = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isRunning = false;
    }

    /**
     * Maps start-screen positions 0 to 11 to drawer items; any other value, negatives included,
     * gives home. Example: 3 gives nav_fruits, and 7 gives nav_mygarden.
     */
    private int getMenuId(int startScreen) {
        switch (startScreen) {
            case 1:
                return R.id.nav_vegetables;
            case 2:
                return R.id.nav_herbs;
            case 3:
                return R.id.nav_fruits;
            case 4:
                return R.id.nav_flowers;
            case 5:
                return R.id.nav_myplants;
            case 6:
                return R.id.nav_categories;
            case 7:
                return R.id.nav_mygarden;
            case 8:
                return R.id.nav_note;
            case 9:
                return R.id.nav_settings;
            case 10:
                return R.id.nav_about;
            case 11:
                return R.id.nav_favourites;
            case 0:
            default:
                return R.id.nav_home;

        }
    }

    private int getMyGardenPosition() {
        // Must stay equal to the getMenuId case that returns nav_mygarden.
        return 7;
    }

    /**
     * Used by AbstractHomeFragment to find the search item for the shared-element transition. It
     * is null if the layout has no toolbar.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

}
