package com.brinebex.gardroid.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;

import com.google.android.material.color.MaterialColors;
import com.brinebex.gardroid.R;

/**
 * Color helpers. The hsl arrays passed in are changed in place.
 */
public class ColorUtils {

    /**
     *
     * @param hsl Float[] hsl values of the base color
     * @return int darker color
     */
    public static int generateColorPrimaryDark(float[] hsl){
        // darken the lightness, then convert to hsv.
        hsl[2] = hsl[2] - .12f;
        // Lightness drops by 0.12 in the caller's array, so 0.50 becomes 0.38.
        float[] hsv = hsl2hsv(hsl);
        return Color.HSVToColor(hsv);
    }

    public static int getColorSurface(Context context){
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        // Returns a resource id, not a color, so callers must resolve it.
        return typedValue.resourceId;
    }

    public static int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // Returns the resolved color value itself.
        return typedValue.data;
    }

    public static int getPrimaryContainerColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        // colorAccent is used only as the fallback when colorPrimaryContainer is not in the theme.
        return MaterialColors.getColor(context, R.attr.colorPrimaryContainer, typedValue.data);
    }

    public static int getSecondaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorSecondary, typedValue, true);
        return typedValue.data;
    }

    public static int getTextColorPrimary(Context context){
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        // Returns a resource id, like getColorSurface.
        return typedValue.resourceId;
    }

    /**
     * The hue passes through unchanged, so hsl[0] must already be in the degrees that
     * Color.HSVToColor expects. Example: l 0.38, s 0.5 gives c 0.38, v 0.57 and s about 0.667.
     */
    private static float[] hsl2hsv(float[] hsl) {
        // hsl values 0-1
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        float c;

        //c = (1 - |2L - 1|) × S
        c = (1f - Math.abs((2f * l) - 1f)) * s;

        // v (hsv) = l (hsl) + c/2
        float v = l + c / 2f;
        // Note that in HSV and HSL, saturation means different things!
        //   s (hsv)  =  c/v
        s = c / v;
        return new float[]{h, s, v};
    }

    /**
     * Example: v 1, s 1 gives l 2 before halving, s 1, and a final l of 0.5.
     */
    private static float[] hsv2hsl(float[] hsv) {
        // hsv values 0-1, hsl values 0-1
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];
        float l;

        l = v * (2f - s); // for hsl

        boolean tmp = l < 1f;
        s = v * s / (tmp ? l : (2f - l)); // for hsl

        l /= 2f; // hsl

        if (s > 1f) s = 1f; // hsl maximum is 1, though hsv can have more

        return new float[]{h, s, l};

    }

    public static int lighten(float[] hsl, int percent) {
        // The percent is added as a fraction and capped at 1, so 20 adds 0.2 to the caller's
        // array.
        hsl[2] = hsl[2] + (float) percent / 100.0f;
        if (hsl[2] > 1.0f) hsl[2] = 1.0f;

        float[] hsv = hsl2hsv(hsl);

        // prevent less than 0.1f saturation (mainly required for matching gray colors)
        if (hsv[1] < 0.1f) hsv[1] = .1f;

        return Color.HSVToColor(hsv);
    }

    // perceived brightness based on weighted rgb components
    public static boolean isColorDark(int color){
        // The weights add up to 1. Pure red gives darkness 1 - 0.299 = 0.701, so it counts as
        // dark.
        double darkness = 1 - (0.299d * Color.red(color) + 0.587d * Color.green(color) + 0.114d * Color.blue(color)) / 255d;
        return darkness >= 0.5d;
    }
}
