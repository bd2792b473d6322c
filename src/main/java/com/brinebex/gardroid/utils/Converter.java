/*
 * Static helpers for unit conversion, display formatting, safe number parsing and list storage.
 * Temperatures arrive in Celsius and lengths in centimetres and are shown in the unit PrefsUtil
 * selects, while the list methods join with and split on DELIMITER so a list round-trips through
 * one string.
 */
package com.brinebex.gardroid.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Converter {

    /**
     * Passed to String.split as a regex; ";;" has no special characters, so it matches literally,
     * but an element containing ";;" comes back as two.
     */
    public static final String DELIMITER = ";;";
    /**
     * A real input of "-1" parses to the same value, so callers can't tell it apart from a
     * failure.
     */
    public static final int INVALID_NUMBER = -1;

    public static double celsiusToFahrenheit(double c) {
        return c * 9.0 / 5.0 + 32.0;
    }

    public static double centimeterToInches(double cm) {
        // 10 cm gives 3.9 in; inchesToCm divides by the same factor, so the two undo each other.
        return cm * 0.39;
    }

    public static double fahrenheitToCelsius(double f) {
        return (f - 32.0) * 5.0 / 9.0;
    }

    public static double inchesToCm(double in) {
        return in / 0.39;
    }

    private static double roundDouble(double number) {
        // Math.round returns a long and the division by 2 is integer division: 2.3 gives
        // round(4.6) = 5, then 5 / 2 = 2, so 2.0.
        return Math.round(number * 2.0) / 2;
    }

    private static double roundDouble(double number, double precision) {
        return Math.round(number / precision) * precision;
    }

    public static int dpToPixels(Context ctx, final int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
    }

    /**
     * Double.parseDouble throws NullPointerException for null, which is not caught here;
     * Integer.parseInt throws NumberFormatException for null, so parseInteger returns -1.
     */
    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return INVALID_NUMBER;
        }
    }

    public static int parseInteger(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return INVALID_NUMBER;
        }
    }

    public static String convertNumberListToString(List<Integer> input) {
        return input != null ? TextUtils.join(DELIMITER, input) : "";
    }

    public static String convertStringListToString(List<String> input) {
        return input != null ? TextUtils.join(DELIMITER, input) : "";
    }

    public static String convertMetrics(Number input, PrefsUtil prefsUtil) {
        String metricsStr = "/";
        if (input != null && input.doubleValue() > 0) {
            if (prefsUtil.isMetrics()) {
                DecimalFormat df = new DecimalFormat("#.#");
                metricsStr = df.format(input) + " cm";
            } else {
                double inches = centimeterToInches(input.doubleValue());
                DecimalFormat df = new DecimalFormat("#.##");
                // 10 cm shows "3.9 in"; 1 cm is 0.39 in, below 0.5, so it shows "0.25 in".
                metricsStr = (inches >= 0.5) ? df.format(inches) + " in" : "0.25 in";
            }
        }
        return metricsStr;
    }

    public static String convertTemperature(Number input, PrefsUtil prefsUtil) {
        String temperatureStr = "/";
        // The input is Celsius.
        if (input != null) {
            if (prefsUtil.isCelsius()) {
                // Rounded to a whole number first, so the pattern never shows decimals: 21.5 °C
                // shows "22 °C", and 10 °C in Fahrenheit shows "50 °F".
                long temperature = Math.round(input.doubleValue());
                DecimalFormat df = new DecimalFormat("#.##");
                temperatureStr = df.format(temperature) + " °C";
            } else {
                long temperature = Math.round(celsiusToFahrenheit(input.doubleValue()));
                DecimalFormat df = new DecimalFormat("#.##");
                temperatureStr = df.format(temperature) + " °F";
            }
        }
        return temperatureStr;
    }

    public static List<Integer> convertToNumberList(String input) {
        List<Integer> output;
        if (input != null) {
            String[] stringArray = input.split(DELIMITER);
            output = new ArrayList<Integer>(stringArray.length);
            for (String temp : stringArray) {
                // "4;;x;;7" gives [4, -1, 7]; an empty input splits into one empty string, which
                // is skipped, giving an empty list.
                if (!temp.isEmpty()) {
                    output.add(parseInteger(temp));
                }
            }
        } else {
            output = new ArrayList<Integer>();
        }
        return output;
    }

    public static List<String> convertToStringList(String input) {
        List<String> output;
        if (input != null) {
            String[] stringArray = input.split(DELIMITER);
            output = new ArrayList<String>(stringArray.length);
            // Empty entries are kept here, so "" gives a list holding one empty string; split
            // drops trailing empties, so "a;;" gives ["a"].
            Collections.addAll(output, stringArray);
        } else {
            output = new ArrayList<String>();
        }
        return output;
    }

    public static long convertMillisToDays(long input) {
        // 30 hours is 1.25 days: this rounds to 1, while convertMillisToStartDays rounds up to 2.
        return Math.round(input / (60 * 60 * 24 * 1000.0));
    }

    public static long convertMillisToStartDays(long input) {
        return (long) Math.ceil(input / (60 * 60 * 24 * 1000.0));
    }
}
