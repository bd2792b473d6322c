/*
 * Wraps one injected SharedPreferences instance, with typed getters for settings and getter and
 * apply pairs for app state and catalogue tags. Settings come from list, switch and picker
 * preferences, so several are parsed from strings on every read. Each write goes through
 * edit().apply(), which changes the in-memory values at once and saves to disk in the background.
 * Each getter carries its own default, and that default is what callers see until a value is
 * stored.
 */
package com.brinebex.gardroid.utils;

import android.content.SharedPreferences;

import com.brinebex.gardroid.model.pojo.Meta;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads and writes the app's preferences. The settings screen writes the same (default) shared
 * preferences under the *_PREFERENCE keys; list preferences store their values as strings.
 */
@Singleton
public class PrefsUtil {

    // Settings screen keys
    public static final String HEMISPHERE_PREFERENCE = "hemisphere";
    /**
     * The key string is what is saved on the device. Changing one leaves values saved under the
     * old string behind, so they read as the default.
     */
    public static final String HARDINESS_ZONE_PREFERENCE = "hardinessZone";
    public static final String SUITABLE_PREFERENCE = "suitableMyGarden";
    public static final String PH_PREFERENCE = "pH";
    public static final String SOIL_TYPE_PREFERENCE = "soilType";
    public static final String LOCATION_TYPE_PREFERENCE = "locationType";
    public static final String HOME_FAVOURITE = "homeFavourite";
    public static final String CATEGORY_PREFERENCE = "category";
    public static final String SHOW_PLANTS_BEDS_OF_SELECTED_GARDEN = "showPlantsBedsOfSelectedGarden";
    public static final String THEME_PREFERENCE = "theme";
    public static final String START_SCREEN_PREFERENCE = "startScreen";
    public static final String METRICS_PREFERENCE = "metrics";
    public static final String CELSIUS_PREFERENCE = "celsius";
    public static final String BOTANICAL_SEARCH_PREFERENCE = "botanicalSearch";
    public static final String SKIP_DIALOG_PREFERENCE = "skipDialog";
    public static final String FIRST_FROST_PREFERENCE = "firstFrostDate";
    public static final String LAST_FROST_PREFERENCE = "lastFrostDate";
    public static final String DEFAULT_ALERT_TIME_PREFERENCE = "defaultAlertTime";
    public static final String NOTIFICATIONS_PREFERENCE = "notifications";
    public static final String FAVOURITE_NOTIFICATIONS_PREFERENCE = "notificationsFavourite";
    public static final String TRANSPLANT_NOTIFICATIONS_PREFERENCE = "notificationsTransplant";
    public static final String HARVEST_NOTIFICATIONS_PREFERENCE = "notificationsHarvest";
    public static final String WATER_NOTIFICATIONS_PREFERENCE = "notificationsWater";
    public static final String BLOOM_NOTIFICATIONS_PREFERENCE = "notificationsBloom";

    // App state keys
    private static final String SELECTED_GARDEN = "selectedGarden";
    /**
     * These keys are private, so only this class reads or writes them.
     */
    private static final String SELECTED_VEGETABLE_POSITION = "selectedVegetablePosition";
    private static final String SELECTED_HERB_POSITION = "selectedHerbPosition";
    private static final String SELECTED_FRUIT_POSITION = "selectedFruitPosition";
    private static final String SELECTED_FLOWER_POSITION = "selectedFlowerPosition";
    private static final String SELECTED_CUSTOM_PLANT_POSITION = "selectedCustomPlantPosition";
    private static final String BED_PLANT_PICKER_TAB = "bedPlantPickerTab";
    private static final String GARDEN_PLANT_PICKER_TAB = "gardenPlantPickerTab";
    private static final String MY_PLANTS_SORT_ORDER = "myPlantsSortOrder";
    private static final String MY_PLANTS_SORT_ORDER_ASCENDING = "myPlantsSortOrderAscending";
    private static final String FAVOURITES_SORT_ORDER = "favouritesSortOrder";
    private static final String FAVOURITES_SORT_ORDER_ASCENDING = "favouritesSortOrderAscending";
    private static final String DRAW_GRID = "drawGrid";
    private static final String SKIP_HARVEST_ALERT_DIALOG = "skipHarvestAlertDialog";
    private static final String UPDATE_HARVEST_ALERTS = "updateHarvestAlerts";
    private static final String UPDATED_MY_PLANTS_WITH_ALERTS = "updatedMyPlantsWithAlerts";
    private static final String UPDATED_TILES_BED = "updatedTilesBed";
    private static final String CURRENT_LANGUAGE = "currentLanguage";
    private static final String VEGETABLE_ETAG = "vegetableETag";
    private static final String HERB_ETAG = "herbETag";
    private static final String FRUIT_ETAG = "fruitETag";
    private static final String FLOWER_ETAG = "flowerETag";
    private static final String SAYING_ETAG = "sayingETag";
    private static final String COMPANION_ETAG = "companionETag";
    private static final String FOE_ETAG = "foeETag";

    private final SharedPreferences preferences;

    @Inject
    public PrefsUtil(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Called at start: the lists open at their first item again.
     */
    public void resetPreferences() {
        // Only the five list positions are cleared; tabs, sort orders, flags and every setting
        // survive. The removed keys then read as -1.
        preferences.edit()
                .remove(SELECTED_VEGETABLE_POSITION)
                .remove(SELECTED_HERB_POSITION)
                .remove(SELECTED_FRUIT_POSITION)
                .remove(SELECTED_FLOWER_POSITION)
                .remove(SELECTED_CUSTOM_PLANT_POSITION)
                .apply();
    }

    private int getListInt(String key, int defaultValue) {
        // List preferences save their entry value as a string, so the default is turned into a
        // string and the result is parsed back. A stored value that is not a whole number throws
        // NumberFormatException.
        return Integer.parseInt(preferences.getString(key, String.valueOf(defaultValue)));
    }

    // Settings

    public int getThemePreference() {
        // Theme and start screen both read entry 0 until a choice is stored.
        return getListInt(THEME_PREFERENCE, 0);
    }

    public int getStartScreen() {
        return getListInt(START_SCREEN_PREFERENCE, 0);
    }

    public int getHardinessZone() {
        // Returns -1 until a hardiness zone is stored.
        return getListInt(HARDINESS_ZONE_PREFERENCE, -1);
    }

    public double getPH() {
        // pH is stored as a string and may be fractional, so it is parsed as a double. It returns
        // -1 until set, and a non-numeric value throws.
        return Double.parseDouble(preferences.getString(PH_PREFERENCE, "-1"));
    }

    public int getSoilType() {
        return getListInt(SOIL_TYPE_PREFERENCE, 0);
    }

    public int getLocationType() {
        return getListInt(LOCATION_TYPE_PREFERENCE, 0);
    }

    public boolean isSuitableMyGarden() {
        // Switch preferences are stored as real booleans, so they are read directly with no
        // parsing.
        return preferences.getBoolean(SUITABLE_PREFERENCE, false);
    }

    public boolean showFavouritesOnHomeScreen() {
        return preferences.getBoolean(HOME_FAVOURITE, false);
    }

    public boolean isMetrics() {
        // Metric units and Celsius default to on; the other switches in this group default to off.
        return preferences.getBoolean(METRICS_PREFERENCE, true);
    }

    public boolean isCelsius() {
        return preferences.getBoolean(CELSIUS_PREFERENCE, true);
    }

    public boolean includeBotanicalSearch() {
        return preferences.getBoolean(BOTANICAL_SEARCH_PREFERENCE, false);
    }

    public boolean skipDialog() {
        return preferences.getBoolean(SKIP_DIALOG_PREFERENCE, false);
    }

    /**
     * "D-M" as FrostDatePickerPreference stores it, "0-0" when not set.
     */
    public String getFirstFrostDate() {
        // Both "0-0" defaults make FrostDateCalculator treat the date as unset, so a plant keeps
        // its own months.
        return preferences.getString(FIRST_FROST_PREFERENCE, "0-0");
    }

    public String getLastFrostDate() {
        return preferences.getString(LAST_FROST_PREFERENCE, "0-0");
    }

    /**
     * The default alert time is stored as "H:mm" by TimePickerPreference, "10:00" when not set.
     */
    public int getDefaultAlertHour() {
        // Hour and minute are split from the same string. The default "10:00" gives hour 10 and
        // minute 0. A stored value without ':' makes the minute read throw.
        return Integer.parseInt(preferences.getString(DEFAULT_ALERT_TIME_PREFERENCE, "10:00").split(":")[0]);
    }

    public int getDefaultAlertMinute() {
        return Integer.parseInt(preferences.getString(DEFAULT_ALERT_TIME_PREFERENCE, "10:00").split(":")[1]);
    }

    public boolean receiveNotifications() {
        // The master switch and every notification kind default to on.
        return preferences.getBoolean(NOTIFICATIONS_PREFERENCE, true);
    }

    public boolean receiveFavouriteNotifications() {
        return preferences.getBoolean(FAVOURITE_NOTIFICATIONS_PREFERENCE, true);
    }

    public boolean receiveTransplantNotifications() {
        return preferences.getBoolean(TRANSPLANT_NOTIFICATIONS_PREFERENCE, true);
    }

    public boolean receiveHarvestNotifications() {
        return preferences.getBoolean(HARVEST_NOTIFICATIONS_PREFERENCE, true);
    }

    public boolean receiveWaterNotifications() {
        return preferences.getBoolean(WATER_NOTIFICATIONS_PREFERENCE, true);
    }

    public boolean receiveBloomNotifications() {
        return preferences.getBoolean(BLOOM_NOTIFICATIONS_PREFERENCE, true);
    }

    // App state

    public long getSelectedGarden() {
        // Defaults to garden id 1 until a garden is selected.
        return preferences.getLong(SELECTED_GARDEN, 1);
    }

    public void applySelectedGarden(long gardenId) {
        // apply() returns before the write reaches disk, but a getSelectedGarden call right after
        // already sees the new id.
        preferences.edit().putLong(SELECTED_GARDEN, gardenId).apply();
    }

    public boolean showPlantsBedsOfSelectedGarden() {
        // Its key is public, so the settings screen writes it; this class only reads it.
        return preferences.getBoolean(SHOW_PLANTS_BEDS_OF_SELECTED_GARDEN, false);
    }

    public int getSelectedVegetablePosition() {
        // Reads -1 until a position is stored, and again after resetPreferences removes it.
        return preferences.getInt(SELECTED_VEGETABLE_POSITION, -1);
    }

    public void applySelectedVegetablePosition(int position) {
        preferences.edit().putInt(SELECTED_VEGETABLE_POSITION, position).apply();
    }

    public int getSelectedHerbPosition() {
        return preferences.getInt(SELECTED_HERB_POSITION, -1);
    }

    public void applySelectedHerbPosition(int position) {
        preferences.edit().putInt(SELECTED_HERB_POSITION, position).apply();
    }

    public int getSelectedFruitPosition() {
        return preferences.getInt(SELECTED_FRUIT_POSITION, -1);
    }

    public void applySelectedFruitPosition(int position) {
        preferences.edit().putInt(SELECTED_FRUIT_POSITION, position).apply();
    }

    public int getSelectedFlowerPosition() {
        return preferences.getInt(SELECTED_FLOWER_POSITION, -1);
    }

    public void applySelectedFlowerPosition(int position) {
        preferences.edit().putInt(SELECTED_FLOWER_POSITION, position).apply();
    }

    public int getSelectedCustomPlantPosition() {
        return preferences.getInt(SELECTED_CUSTOM_PLANT_POSITION, -1);
    }

    public void applySelectedCustomPlantPosition(int position) {
        preferences.edit().putInt(SELECTED_CUSTOM_PLANT_POSITION, position).apply();
    }

    public void removeSelectedCustomPlantPosition() {
        // Only the custom plant position can be removed on its own. Afterwards it reads -1.
        preferences.edit().remove(SELECTED_CUSTOM_PLANT_POSITION).apply();
    }

    public int getBedPlantPickerTab() {
        // Both plant picker tabs default to the first tab, index 0.
        return preferences.getInt(BED_PLANT_PICKER_TAB, 0);
    }

    public void applyBedPlantPickerTab(int tab) {
        preferences.edit().putInt(BED_PLANT_PICKER_TAB, tab).apply();
    }

    public int getGardenPlantPickerTab() {
        return preferences.getInt(GARDEN_PLANT_PICKER_TAB, 0);
    }

    public void applyGardenPlantPickerTab(int tab) {
        preferences.edit().putInt(GARDEN_PLANT_PICKER_TAB, tab).apply();
    }

    public int getMyPlantSortOrder() {
        // The sort order defaults to Constants.SORT_MY_PLANTS_ALPHABETICAL. Its direction is a
        // separate key, so changing the order keeps the direction.
        return preferences.getInt(MY_PLANTS_SORT_ORDER, Constants.SORT_MY_PLANTS_ALPHABETICAL);
    }

    public void applyMyPlantsSortOrder(int sortOrder) {
        preferences.edit().putInt(MY_PLANTS_SORT_ORDER, sortOrder).apply();
    }

    public boolean isMyPlantSortOrderAscending() {
        return preferences.getBoolean(MY_PLANTS_SORT_ORDER_ASCENDING, true);
    }

    public void applyMyPlantsSortOrderAscending(boolean ascending) {
        preferences.edit().putBoolean(MY_PLANTS_SORT_ORDER_ASCENDING, ascending).apply();
    }

    public int getFavouriteSortOrder() {
        // Favourites default to sort order 0 and, like my plants, to ascending.
        return preferences.getInt(FAVOURITES_SORT_ORDER, 0);
    }

    public void applyFavouritesSortOrder(int sortOrder) {
        preferences.edit().putInt(FAVOURITES_SORT_ORDER, sortOrder).apply();
    }

    public boolean isFavouriteSortOrderAscending() {
        return preferences.getBoolean(FAVOURITES_SORT_ORDER_ASCENDING, true);
    }

    public void applyFavouritesSortOrderAscending(boolean ascending) {
        preferences.edit().putBoolean(FAVOURITES_SORT_ORDER_ASCENDING, ascending).apply();
    }

    public boolean drawGrid() {
        // The grid is drawn until it is switched off.
        return preferences.getBoolean(DRAW_GRID, true);
    }

    public void applyDrawGrid(boolean drawGrid) {
        preferences.edit().putBoolean(DRAW_GRID, drawGrid).apply();
    }

    public boolean skipHarvestAlertDialog() {
        return preferences.getBoolean(SKIP_HARVEST_ALERT_DIALOG, false);
    }

    public void applySkipHarvestAlertDialog(boolean skip) {
        preferences.edit().putBoolean(SKIP_HARVEST_ALERT_DIALOG, skip).apply();
    }

    public boolean shouldUpdateHarvestAlerts() {
        // Each of these flags reads false until its apply method stores true.
        return preferences.getBoolean(UPDATE_HARVEST_ALERTS, false);
    }

    public void applyUpdateHarvestAlerts(boolean update) {
        preferences.edit().putBoolean(UPDATE_HARVEST_ALERTS, update).apply();
    }

    public boolean hasUpdatedMyPlantsWithAlerts() {
        return preferences.getBoolean(UPDATED_MY_PLANTS_WITH_ALERTS, false);
    }

    public void applyUpdatedMyPlantsWithAlerts(boolean updated) {
        preferences.edit().putBoolean(UPDATED_MY_PLANTS_WITH_ALERTS, updated).apply();
    }

    public boolean hasUpdatedBedTiles() {
        return preferences.getBoolean(UPDATED_TILES_BED, false);
    }

    public void applyUpdatedTilesBed(boolean updated) {
        preferences.edit().putBoolean(UPDATED_TILES_BED, updated).apply();
    }

    public void applyCurrentLanguage() {
        // Stores whatever Constants.getCurrentLanguage() returns at the moment of the call.
        preferences.edit().putString(CURRENT_LANGUAGE, Constants.getCurrentLanguage()).apply();
    }

    // Catalogue tags, see Meta

    public void applyETags(Meta meta) {
        // All seven tags go into one editor, so they are saved together by a single apply.
        preferences.edit()
                .putLong(VEGETABLE_ETAG, meta.getVegetableETag())
                .putLong(HERB_ETAG, meta.getHerbETag())
                .putLong(FRUIT_ETAG, meta.getFruitETag())
                .putLong(FLOWER_ETAG, meta.getFlowerETag())
                .putLong(SAYING_ETAG, meta.getSayingETag())
                .putLong(COMPANION_ETAG, meta.getCompanionETag())
                .putLong(FOE_ETAG, meta.getFoeETag())
                .apply();
    }

    public long getVegetableETag() {
        // Each tag reads 0 until applyETags has stored one.
        return preferences.getLong(VEGETABLE_ETAG, 0);
    }

    public long getHerbETag() {
        return preferences.getLong(HERB_ETAG, 0);
    }

    public long getFruitETag() {
        return preferences.getLong(FRUIT_ETAG, 0);
    }

    public long getFlowerETag() {
        return preferences.getLong(FLOWER_ETAG, 0);
    }

    public long getSayingETag() {
        return preferences.getLong(SAYING_ETAG, 0);
    }

    public long getCompanionETag() {
        return preferences.getLong(COMPANION_ETAG, 0);
    }

    public long getFoeETag() {
        return preferences.getLong(FOE_ETAG, 0);
    }
}
