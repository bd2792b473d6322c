/*
 * Walks the plant catalogue under Robolectric: the drawer lists, a plant's detail page, its
 * companions and foes, the favourite star, planting, the facts grid and the buy menu item. Loading
 * here is not made synchronous, so waitFor repeatedly idles the main looper and sleeps until a
 * condition holds, rather than relying on a single idle. openPlant builds PlantActivity from a
 * type-specific id extra and waits until the botanic name is shown, which the later checks rely
 * on. The names, counts and facts expected are those of the catalogue data the app loads.
 */
package com.brinebex.gardroid.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.activity.SplashScreenActivity;
import com.brinebex.gardroid.home.HomeActivity;
import com.brinebex.gardroid.model.database.DatabaseHelper;
import com.brinebex.gardroid.model.database.FavouriteDataSource;
import com.brinebex.gardroid.plant.detail.PlantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The catalogue from the drawer to a plant's page, on the stand-in database.
 */
@RunWith(RobolectricTestRunner.class)
public class PlantCatalogueTest {

    /** Lets the stand-in database and the Rx threads answer until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds, each moving the main looper 100 ms and sleeping 20 ms of real time,
        // so about 2 s of wall time and 10 s of looper time before the final assert fails the
        // test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to work, since idleFor only advances
            // the main looper.
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Activity openTomato() throws InterruptedException {
        return openPlant("vegetableId", "tomato");
    }

    private static Activity openPlant(String extra, String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlantActivity.class);
        // The extra's name picks the catalogue section the id belongs to, such as "vegetableId" or
        // "flowerId".
        intent.putExtra(extra, id);
        Activity activity = Robolectric.buildActivity(PlantActivity.class, intent).setup().get();
        TextView botanic = activity.findViewById(R.id.txt_plant_botanic);
        // A filled botanic name shows the plant has loaded; later checks read the page only after
        // this.
        waitFor(() -> botanic.getText().length() > 0);
        return activity;
    }

    /** The plant screen's toolbar is its action bar, so the options menu lives there. */
    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** The facts grid as "title: value" lines (the month header left out), bound by the page's own adapter. */
    private static List<String> facts(Activity activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.rcl_plant_info);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        List<String> facts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound by hand rather than laid out, so every row is read,
            // not only those that would fit on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.findViewById(R.id.txt_detail_title) != null) {
                    facts.add(((TextView) holder.itemView.findViewById(R.id.txt_detail_title)).getText() + ": "
                        + ((TextView) holder.itemView.findViewById(R.id.txt_detail_value)).getText());
            }
        }
        return facts;
    }

    private static int itemCount(Activity activity, int id) {
        RecyclerView recyclerView = activity.findViewById(id);
        // A list whose adapter is not yet set counts as empty, so waitFor can poll before the
        // screen has wired it.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /**
     * Each catalogue item of the drawer, opened as Home's start screen (the setting's values 1 to
     * 4), which shows it the way a tap on the drawer item does.
     */
    @Test
    public void drawerItemsListThePlantsOfTheirType() throws InterruptedException {
        // The expected first plant for start-screen values 1 to 4, in that order.
        String[] firstPlants = {"Carrot", "Basil", "Blueberry", "Lavender"};
        for (int screen = 1; screen <= 4; screen++) {
            // commit writes the setting synchronously, so the HomeActivity built next reads it on
            // creation.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("startScreen", String.valueOf(screen)).commit();
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Waits until the list exists and holds 3 plants.
            waitFor(() -> activity.findViewById(R.id.rcl_plants) != null
                    && itemCount(activity, R.id.rcl_plants) == 3);

            RecyclerView plants = activity.findViewById(R.id.rcl_plants);
            // An explicit measure and layout at 480 by 800 makes the RecyclerView create its child
            // views, so getChildAt(0) has a row to read.
            plants.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            plants.layout(0, 0, 480, 800);
            TextView first = plants.getChildAt(0).findViewById(R.id.txt_plant_item_name);
            assertEquals(firstPlants[screen - 1], first.getText().toString());
        }
    }

    @Test
    public void plantOpensWithItsDetails() throws InterruptedException {
        Activity activity = openTomato();
        assertEquals("Solanum lycopersicum",
                ((TextView) activity.findViewById(R.id.txt_plant_botanic)).getText().toString());
        assertEquals("Tomato",
                ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertTrue(itemCount(activity, R.id.rcl_plant_info) > 0);
    }

    @Test
    public void plantShowsItsCompanionsAndFoes() throws InterruptedException {
        Activity activity = openTomato();
        // tomato: companions basil, carrot and parsley; foes raspberry and sunflower
        waitFor(() -> itemCount(activity, R.id.rcl_plant_companion) == 3
                && itemCount(activity, R.id.rcl_plant_foe) == 2);
    }

    @Test
    public void starAddsAndRemovesTheFavourite() throws InterruptedException {
        Activity activity = openTomato();
        // A second helper on the same database reads what the star button stores.
        FavouriteDataSource favourites = new FavouriteDataSource(new DatabaseHelper(activity));
        // The star appears only once the menu is built after loading, so it is waited for before
        // being clicked.
        waitFor(() -> menu(activity).findItem(R.id.action_favourite) != null);

        shadowOf(activity).clickMenuItem(R.id.action_favourite);
        // The first click stores the favourite, the second removes it; each write is waited for.
        waitFor(() -> favourites.getFavourite("tomato") != null);

        shadowOf(activity).clickMenuItem(R.id.action_favourite);
        waitFor(() -> favourites.getFavourite("tomato") == null);
    }

    @Test
    public void plantingMakesAMyPlantAndOpensIt() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The setting is written before the page opens, so the tap on fab_plant leads straight to
        // a started activity, which the checks read next.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("skipDialog", true).commit();
        Activity activity = openTomato();

        activity.findViewById(R.id.fab_plant).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyPlantActivity.class.getName(), next.getComponent().getClassName());
        // A positive id means a plant row was inserted for the new page to open.
        assertTrue(next.getLongExtra("myPlantId", -1) > 0);
    }

    @Test
    public void factsShowTheHardinessClassByNameAndTheZones() throws InterruptedException {
        List<String> facts = facts(openPlant("flowerId", "sunflower"));
        assertTrue(facts.toString(), facts.contains("Hardiness: Tender"));
        // The zones are listed in full and in ascending order, separated by ", ".
        assertTrue(facts.toString(), facts.contains("Hardiness zone: 2, 3, 4, 5, 6, 7, 8, 9, 10, 11"));
    }

    @Test
    public void factsShowALowestTemperatureBelowZero() throws InterruptedException {
        List<String> facts = facts(openPlant("flowerId", "rose"));
        // A negative lowest temperature is shown with its minus sign and the °C unit.
        assertTrue(facts.toString(), facts.contains("Lowest temperature: -15 °C"));
    }

    /** From the launcher, which activates the Remote Config values (amazon_us on). */
    @Test
    public void buyShowsForAPlantWithAShopLinkAndOpensIt() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreenActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The search URI the buy item is expected to open for sunflower seeds.
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/s?k=sunflower+seeds"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser entry is registered for exactly this intent, so the package manager reports an
        // activity that can handle it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(browse, browser);

        Activity carrot = openPlant("vegetableId", "carrot");
        waitFor(() -> menu(carrot).findItem(R.id.action_favourite) != null);
        // Carrot has no shop link, so once its menu is ready it has no buy item.
        assertNull(menu(carrot).findItem(R.id.action_buy));

        Activity sunflower = openPlant("flowerId", "sunflower");
        waitFor(() -> menu(sunflower).findItem(R.id.action_buy) != null);
        shadowOf(sunflower).clickMenuItem(R.id.action_buy);
        Intent next = shadowOf(sunflower).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The started intent is a view action carrying the same URI registered above.
        assertEquals(browse.getData(), next.getData());
    }
}
