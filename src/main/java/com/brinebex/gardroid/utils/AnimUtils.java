/*
 * Keeps the linear_out_slow_in interpolator in a static field, so it is loaded from resources on
 * the first call only.
 */
package com.brinebex.gardroid.utils;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * The platform's material interpolators, loaded once.
 */
public class AnimUtils {

    /**
     * Loaded through whichever context is passed first, then shared by all callers.
     */
    private static Interpolator linearOutSlowIn;

    private AnimUtils() {
    }

    public static Interpolator getLinearOutSlowInInterpolator(Context context) {
        if (linearOutSlowIn == null) {
            linearOutSlowIn = AnimationUtils.loadInterpolator(context,
                    android.R.interpolator.linear_out_slow_in);
        }
        return linearOutSlowIn;
    }
}
