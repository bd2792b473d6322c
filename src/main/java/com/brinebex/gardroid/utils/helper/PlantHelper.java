/*
 * Base helper around one catalogue plant. plant() turns it into a saved MyPlant through Gardener,
 * shows a toast and opens MyPlantActivity, and showDialog asks the user first. getGridViewItems
 * builds the ordered list of cells: days, sun, water, sizes, pH, hardiness and zones, then the
 * subclass's own cells through the addTypeItems hook. A value of 0 or less means unset and
 * produces no cell, so the list length varies from plant to plant.
 */
package com.brinebex.gardroid.utils.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.brinebex.gardroid.R;
import com.brinebex.gardroid.activity.MyPlantActivity;
import com.brinebex.gardroid.dagger.Injector;
import com.brinebex.gardroid.model.pojo.MyPlant;
import com.brinebex.gardroid.model.pojo.Plant;
import com.brinebex.gardroid.utils.Converter;
import com.brinebex.gardroid.utils.Gardener;
import com.brinebex.gardroid.utils.PrefsUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Plants one catalogue plant and lists its facts for the detail grid. Subclasses add the facts
 * only their plant type has.
 */
public abstract class PlantHelper {

    /**
     * The context is used for strings, resources, the toast and starting the activity.
     */
    protected final Context context;
    protected final Plant plant;

    @Inject
    protected PrefsUtil prefsUtil;

    @Inject
    Gardener gardener;

    protected PlantHelper(Context context, Plant plant) {
        this.context = context;
        this.plant = plant;
        // prefsUtil and gardener are null until this call. Subclass fields are assigned only after
        // super returns, so addTypeItems must not be called from any constructor.
        Injector.component().inject(this);
    }

    /**
     * Saves a MyPlant made from the plant and opens it.
     */
    public void plant() {
        MyPlant myPlant = gardener.plant(plant);
        Toast.makeText(context, context.getString(R.string.planted, myPlant.getName()), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(context, MyPlantActivity.class);
        // The "myPlantId" key must match the one MyPlantActivity reads.
        intent.putExtra("myPlantId", myPlant.getId());
        context.startActivity(intent);
    }

    public void showDialog() {
        // A null negative listener just closes the dialog; only the positive button plants.
        new MaterialAlertDialogBuilder(context)
                .setTitle(plant.getPlantLocal().getName())
                .setMessage(context.getString(R.string.plant_dialog_message, plant.getPlantLocal().getName()))
                .setPositiveButton(R.string.plant, (dialog, which) -> plant())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public List<GridItem> getGridViewItems() {
        // Cells appear in the grid in the order they are added.
        List<GridItem> items = new ArrayList<>();
        // For example, 60 days gives the plural form for 60, and 0 leaves the cell out.
        addDays(items, R.string.harvest_days, R.drawable.ic_info_harvest, plant.getDay());
        addDays(items, R.string.germination, R.drawable.ic_info_germination, plant.getGermination());
        addDays(items, R.string.bloom_days, R.drawable.ic_info_bloom, plant.getBloomDay());
        items.add(new GridItem(R.drawable.ic_info_sun, context.getString(R.string.sun),
                context.getString(plant.isSunny() ? R.string.sunny : R.string.partial_shade)));
        items.add(new GridItem(R.drawable.ic_info_water, context.getString(R.string.water),
                waterText()));
        addMetric(items, R.string.sowing_depth, R.drawable.ic_info_depth, plant.getDepth());
        addMetric(items, R.string.row_spacing, R.drawable.ic_info_spacing, plant.getRow());
        addMetric(items, R.string.plant_spacing, R.drawable.ic_info_spacing, plant.getDistance());
        addMetric(items, R.string.height, R.drawable.ic_info_height, plant.getHeight());
        // A pH of 0 counts as unset. "#.#" shows at most one decimal, so 6.0 shows as "6" and 6.5
        // as "6.5".
        if (plant.getpH() > 0) {
            items.add(new GridItem(R.drawable.ic_info_soil, context.getString(R.string.ph),
                    new DecimalFormat("#.#").format(plant.getpH())));
        }
        if (plant.getHardiness() > 0) {
            items.add(new GridItem(R.drawable.ic_info_hardiness, context.getString(R.string.hardiness),
                    context.getResources().getStringArray(R.array.hardiness)[plant.getHardiness() - 1]));
        }
        // A null or empty list adds no cell. Zones are joined with ", ", so [5, 6] becomes "5, 6".
        if (plant.getHardinessZones() != null && !plant.getHardinessZones().isEmpty()) {
            items.add(new GridItem(R.drawable.ic_info_hardiness, context.getString(R.string.hardiness_zone),
                    TextUtils.join(", ", plant.getHardinessZones())));
        }
        // Subclass cells always come last.
        addTypeItems(items);
        return items;
    }

    /**
     * Adds the facts of the subclass's plant type; none by default.
     */
    protected void addTypeItems(List<GridItem> items) {
    }

    protected void addDays(List<GridItem> items, int title, int icon, int days) {
        if (days > 0) {
            // getQuantityString picks the plural form for days and also fills days into it.
            items.add(new GridItem(icon, context.getString(title),
                    context.getResources().getQuantityString(R.plurals.days, days, days)));
        }
    }

    protected void addMetric(List<GridItem> items, int title, int icon, double value) {
        if (value > 0) {
            // The formatting depends on the user's prefs through Converter.convertMetrics.
            items.add(new GridItem(icon, context.getString(title), Converter.convertMetrics(value, prefsUtil)));
        }
    }

    /**
     * Leaves out an unset temperature: 0 (catalogue plants without one, an empty wizard field) or
     * the custom plant's -1000.
     */
    protected void addTemperature(List<GridItem> items, int title, double value) {
        // Negative temperatures above -1000 still show, for example -5.
        if (value != 0 && value > -1000) {
            items.add(new GridItem(R.drawable.ic_info_temperature, context.getString(title),
                    Converter.convertTemperature(value, prefsUtil)));
        }
    }

    private String waterText() {
        switch (plant.getWaterNeed()) {
            case DRY:
                return context.getString(R.string.water_dry);
            case LESS:
                return context.getString(R.string.water_less);
            case GENEROUS:
                return context.getString(R.string.water_generous);
            case WET:
                return context.getString(R.string.water_wet);
            default:
                // Moderate and any need not listed above fall to this text.
                return context.getString(R.string.water_moderate);
        }
    }

    /**
     * One cell of the detail grid: an icon, what is shown and its value.
     */
    public static class GridItem {
        /**
         * icon is a drawable resource id; title and value are already-resolved strings.
         */
        public final int icon;
        public final String title;
        public final String value;

        public GridItem(int icon, String title, String value) {
            this.icon = icon;
            this.title = title;
            this.value = value;
        }
    }
}
