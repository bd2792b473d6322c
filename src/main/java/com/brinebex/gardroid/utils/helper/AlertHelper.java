/*
 * Turns an alert's numeric type into what the user sees and when the alert fires.
 * determineTitleDescription fills the title, description and icon from localized strings that
 * include the plant name. determineTriggerDate computes an epoch-millisecond time from the plant's
 * schedule. loadAlertImageResource returns the same icon per type without touching the text. By
 * the strings they select, the type numbers are 1 sow, 2 transplant, 3 repot, 4 harvest, 5 water,
 * 6 bloom, 7 weed and 8 fertilize.
 */
package com.brinebex.gardroid.utils.helper;

import android.app.AlarmManager;
import android.content.Context;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.model.pojo.Alert;
import com.brinebex.gardroid.model.pojo.MyPlant;

import java.util.Locale;

public class AlertHelper {

    /**
     * Mutates the given alert in place; a type outside 0–8 leaves it unchanged. Most cases
     * lowercase the plant name in the default locale, but the water and fertilize descriptions and
     * both bloom strings pass it as given. plantName must be non-null for types 1–8.
     */
    public static void determineTitleDescription(Alert alert, String plantName, Context context) {
        switch (alert.getType()) {
            // Type 0 gets an empty title and description and only the generic alarm icon.
            case 0:
                alert.setTitle("");
                alert.setDescription("");
                alert.setImageResource(R.drawable.ic_alarm);
                break;
            case 1:
                alert.setTitle(context.getString(R.string.sow_plant, plantName.toLowerCase(Locale.getDefault())));
                alert.setDescription(context.getString(R.string.sow_plant_description, plantName.toLowerCase(Locale.getDefault())));
                alert.setImageResource(R.drawable.outdoor);
                break;
            case 2:
                alert.setTitle(context.getString(R.string.transplant_plant, plantName.toLowerCase(Locale.getDefault())));
                alert.setDescription(context.getString(R.string.transplant_plant_description, plantName.toLowerCase(Locale.getDefault())));
                alert.setImageResource(R.drawable.seedling_transplant);
                break;
            case 3:
                alert.setTitle(context.getString(R.string.repot_plant, plantName.toLowerCase(Locale.getDefault())));
                alert.setDescription(context.getString(R.string.repot_plant_description, plantName.toLowerCase(Locale.getDefault())));
                alert.setImageResource(R.drawable.seedling_repot);
                break;
            case 4:
                alert.setTitle(context.getString(R.string.harvest_plant, plantName.toLowerCase(Locale.getDefault())));
                alert.setDescription(context.getString(R.string.harvest_now, plantName.toLowerCase(Locale.getDefault())));
                alert.setImageResource(R.drawable.ic_alarm);
                break;
            case 5:
                alert.setTitle(context.getString(R.string.water_plant, plantName.toLowerCase(Locale.getDefault())));
                alert.setDescription(context.getString(R.string.water_needs_more, plantName));
                alert.setImageResource(R.drawable.seedling_water);
                break;
            case 6:
                alert.setTitle(context.getString(R.string.bloom_plant, plantName));
                alert.setDescription(context.getString(R.string.bloom_plant_description, plantName));
                alert.setImageResource(R.drawable.flower);
                break;
            case 7:
                alert.setTitle(context.getString(R.string.weed_plant, plantName.toLowerCase(Locale.getDefault())));
                alert.setDescription(context.getString(R.string.weed_plant_description, plantName.toLowerCase(Locale.getDefault())));
                alert.setImageResource(R.drawable.ic_alarm);
                break;
            case 8:
                alert.setTitle(context.getString(R.string.fertilize_plant, plantName.toLowerCase(Locale.getDefault())));
                alert.setDescription(context.getString(R.string.fertilize_plant_description, plantName));
                alert.setImageResource(R.drawable.seedling_fertilize);
                break;
        }
    }

    /**
     * Returns an absolute time in epoch milliseconds. Types without a case, and each fallback
     * branch, schedule exactly one day from now.
     */
    public static long determineTriggerDate(Alert alert, MyPlant myPlant) {
        long currentDate = System.currentTimeMillis();
        switch (alert.getType()) {
            case 2:
                // getTransplant counts weeks: a value of 3 gives now + 3 × 7 × one day, i.e. 21
                // days ahead. Zero or negative falls back to tomorrow.
                if (myPlant.getTransplant() > 0) {
                    return currentDate + ((long) myPlant.getTransplant() * AlarmManager.INTERVAL_DAY * 7);
                } else {
                    return currentDate + AlarmManager.INTERVAL_DAY;
                }
            case 4:
                // A stored harvest date that is unset (0) or already past is replaced by tomorrow,
                // so this alert is not scheduled before now; bloom below follows the same rule.
                if (myPlant.getHarvestDate() > currentDate) {
                    return myPlant.getHarvestDate();
                } else {
                    return currentDate + AlarmManager.INTERVAL_DAY;
                }
            case 5:
                // Unlike the other cases there is no lower bound: zero water days yields the
                // current time.
                return currentDate + ((long) myPlant.getWaterDays() * AlarmManager.INTERVAL_DAY);
            case 6:
                if (myPlant.getBloomDate() > currentDate) {
                    return myPlant.getBloomDate();
                } else {
                    return currentDate + AlarmManager.INTERVAL_DAY;
                }
        }
        return currentDate + AlarmManager.INTERVAL_DAY;
    }

    /**
     * Uses the same icon mapping as determineTitleDescription, for alerts whose text is already
     * set. Types 0, 4 and 7, and any unknown type, get the alarm icon.
     */
    public static int loadAlertImageResource(Alert alert) {
        switch (alert.getType()) {
            case 6:
                return R.drawable.flower;
            case 5:
                return R.drawable.seedling_water;
            case 8:
                return R.drawable.seedling_fertilize;
            case 1:
                return R.drawable.outdoor;
            case 2:
                return R.drawable.seedling_transplant;
            case 3:
                return R.drawable.seedling_repot;
            default:
                return R.drawable.ic_alarm;
        }
    }
}
