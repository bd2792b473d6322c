/*
 * Counts how many months lie from the current month to a plant's nearest sow or plant month,
 * counting forward and wrapping past December.
 */
package com.brinebex.gardroid.utils;

import com.brinebex.gardroid.model.pojo.Plant;

import java.util.List;

/**
 * Months until a plant can next be started, indoors (sow months) or outdoors (plant months).
 */
public class MonthCalculator {

    /**
     * Returned when the plant has no start month at all, so it sorts after every plant that has one.
     */
    public static final int NO_START_MONTH = 12;

    /**
     * @param currentMonth 1 (January) to 12 (December)
     * @return 0 when the plant can be started this month, else 1 to 11; NO_START_MONTH without
     * sow and plant months
     */
    public static int calculateMonthsBeforeStart(Plant plant, int currentMonth) {
        // Starting at NO_START_MONTH and taking minimums means a plant with neither list returns
        // 12, while any real month gives 0 to 11.
        int months = NO_START_MONTH;
        months = Math.min(months, monthsBefore(plant.getSowMonths(), currentMonth));
        months = Math.min(months, monthsBefore(plant.getPlantMonths(), currentMonth));
        return months;
    }

    private static int monthsBefore(List<Integer> startMonths, int currentMonth) {
        int months = NO_START_MONTH;
        // A null or empty list leaves 12, so it can never beat the other list.
        if (startMonths != null) {
            for (int month : startMonths) {
                // December to February: (2 - 12 + 12) % 12 = 2 months.
                months = Math.min(months, (month - currentMonth + 12) % 12);
            }
        }
        return months;
    }
}
