/*
 * Turns frost-relative start weeks into calendar months and writes them onto a plant. Both frost
 * strings are parsed to Calendars once. Each week list is then counted out from its frost date,
 * and the months it reaches go into sorted, duplicate-free sets that replace the plant's lists.
 */
package com.brinebex.gardroid.utils;

import android.content.Context;

import com.brinebex.gardroid.model.pojo.Plant;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/**
 * Moves a plant's start months to the user's frost dates. The plant gives its start weeks relative
 * to the last frost (lastFrostIn for starting indoors, lastFrostOut for outdoors) and to the first
 * frost (firstFrostOut, outdoors before winter).
 */
public class FrostDateCalculator {

    /**
     * Frost dates are "D-M" as the settings store them, "0-0" when not set. With a date set, the
     * sow months (indoors) and plant months (outdoors) become the months of those weeks; a plant
     * without frost weeks, or a date not set, keeps its months.
     *
     * @return the same plant, changed in place
     */
    public static Plant calculateStartDates(Plant plant, String lastFrostDate, String firstFrostDate,
                                            Context context) {
        Calendar lastFrost = toCalendar(lastFrostDate);
        Calendar firstFrost = toCalendar(firstFrostDate);

        // Indoor sowing depends only on the last frost. A fresh empty set means the old sow months
        // are replaced, not extended.
        if (lastFrost != null && hasWeeks(plant.getLastFrostIn())) {
            plant.setSowMonths(toMonths(lastFrost, plant.getLastFrostIn(), new TreeSet<>()));
        }

        // One set gathers outdoor months from both frost dates, so a month reached twice appears
        // once and the list comes out in ascending order.
        TreeSet<Integer> outdoorMonths = new TreeSet<>();
        if (lastFrost != null && hasWeeks(plant.getLastFrostOut())) {
            toMonths(lastFrost, plant.getLastFrostOut(), outdoorMonths);
        }
        if (firstFrost != null && hasWeeks(plant.getFirstFrostOut())) {
            toMonths(firstFrost, plant.getFirstFrostOut(), outdoorMonths);
        }
        // If no outdoor month was produced, for example because both dates are unset, the stored
        // plant months stay as they were.
        if (!outdoorMonths.isEmpty()) {
            plant.setPlantMonths(new ArrayList<>(outdoorMonths));
        }
        return plant;
    }

    private static boolean hasWeeks(List<Integer> weeks) {
        return weeks != null && !weeks.isEmpty();
    }

    /**
     * Adds the month (1 to 12) of each week after the frost date to months; negative weeks lie
     * before it.
     */
    private static List<Integer> toMonths(Calendar frostDate, List<Integer> weeks, TreeSet<Integer> months) {
        for (int week : weeks) {
            // Cloned so each week counts from the frost date itself, not from the previous result.
            // Example: frost 15-4 and week -6 gives 15 April minus 42 days, which is 4 March, so
            // month 3 is added.
            Calendar date = (Calendar) frostDate.clone();
            date.add(Calendar.DAY_OF_YEAR, week * 7);
            months.add(date.get(Calendar.MONTH) + 1);
        }
        return new ArrayList<>(months);
    }

    /**
     * "15-4" is 15 April of this year; null when the date is not set.
     */
    private static Calendar toCalendar(String date) {
        if (date == null) {
            return null;
        }
        // A string without '-' or with non-numeric parts throws instead of returning null.
        String[] dayMonth = date.split("-");
        int day = Integer.parseInt(dayMonth[0]);
        int month = Integer.parseInt(dayMonth[1]);
        if (day == 0 || month == 0) {
            return null;
        }
        // Year and time of day come from the current moment; only month and day come from the
        // setting.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }
}
