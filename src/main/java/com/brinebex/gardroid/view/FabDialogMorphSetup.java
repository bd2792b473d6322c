/*
 * Installs the enter and return shared element transitions on the activity's window. Entering
 * morphs from the FAB colour and a round shape into the dialog colour with rounded corners, and
 * returning plays the reverse. MorphTransition adds a value animator to ChangeBounds that updates
 * one GradientDrawable's colour and corner radius alongside the bounds. It must be called before
 * the window runs its enter transition.
 */
package com.brinebex.gardroid.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.brinebex.gardroid.utils.ColorUtils;

/**
 * Morphs the FAB that opened a DialogActivity into the dialog and back: the shared element moves
 * and resizes while its colour and corners turn from the FAB's into the dialog's. The FAB colour
 * comes in the intent extra EXTRA_SHARED_ELEMENT_START_COLOR.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FabDialogMorphSetup {

    /**
     * The caller puts the FAB's colour int under this key. When it is absent, the colour defaults
     * to Color.TRANSPARENT, so the morph starts from clear.
     */
    public static final String EXTRA_SHARED_ELEMENT_START_COLOR = "EXTRA_SHARED_ELEMENT_START_COLOR";

    public static void setupSharedElementTransitions(Activity activity, View target, int dialogCornerRadius) {
        int fabColor = activity.getIntent().getIntExtra(EXTRA_SHARED_ELEMENT_START_COLOR, Color.TRANSPARENT);
        // getColorSurface gives the colour's resource id.
        int dialogColor = ContextCompat.getColor(activity, ColorUtils.getColorSurface(activity));
        // On enter the radius starts at -1, the FAB's round shape. The return transition swaps
        // both the colours and the radii.
        activity.getWindow().setSharedElementEnterTransition(
                new MorphTransition(fabColor, dialogColor, -1, dialogCornerRadius));
        activity.getWindow().setSharedElementReturnTransition(
                new MorphTransition(dialogColor, fabColor, dialogCornerRadius, -1));
        // This is the resting background, matching the enter transition's end state. During each
        // animation MorphTransition swaps in its own drawable.
        target.setBackground(roundRect(dialogColor, dialogCornerRadius));
    }

    private static GradientDrawable roundRect(int color, float cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        return background;
    }

    /**
     * ChangeBounds that also blends the background colour and corner radius. A radius of -1 is
     * half the view's height, the round shape of a FAB.
     */
    private static class MorphTransition extends ChangeBounds {

        private final int startColor;
        private final int endColor;
        private final int startCornerRadius;
        private final int endCornerRadius;

        MorphTransition(int startColor, int endColor, int startCornerRadius, int endCornerRadius) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.startCornerRadius = startCornerRadius;
            this.endCornerRadius = endCornerRadius;
        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
            Animator bounds = super.createAnimator(sceneRoot, startValues, endValues);
            // ChangeBounds gives null when the bounds do not change. In that case no morph runs
            // and the background is left as it is.
            if (bounds == null || endValues == null) {
                return bounds;
            }
            View view = endValues.view;
            // The radius starts at 0 and is set to its real value on the first update.
            GradientDrawable background = roundRect(startColor, 0);
            view.setBackground(background);
            ArgbEvaluator argb = new ArgbEvaluator();
            ValueAnimator morph = ValueAnimator.ofFloat(0f, 1f);
            morph.addUpdateListener(animation -> {
                float fraction = animation.getAnimatedFraction();
                // The radius is worked out on every frame from the current height, because the
                // bounds animation keeps changing it. A view 56 px high gives 28.
                float start = startCornerRadius < 0 ? view.getHeight() / 2f : startCornerRadius;
                float end = endCornerRadius < 0 ? view.getHeight() / 2f : endCornerRadius;
                background.setColor((int) argb.evaluate(fraction, startColor, endColor));
                // The radius blends linearly. From 28 to 8 at fraction 0.5, it gives 18.
                background.setCornerRadius(start + (end - start) * fraction);
            });
            AnimatorSet set = new AnimatorSet();
            // Both animators start at the same moment, so the shape changes while the view moves.
            set.playTogether(bounds, morph);
            return set;
        }
    }
}
