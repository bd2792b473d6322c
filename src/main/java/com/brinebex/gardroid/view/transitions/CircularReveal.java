/*
 * Transition that shows or hides a view by animating a circular reveal. onAppear grows the circle
 * from 0 to the full radius and onDisappear shrinks it back. createAnimator and getFullRadius pick
 * the centre by the same rule, so the full circle always reaches every corner.
 */
package com.brinebex.gardroid.view.transitions;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

/**
 * Reveals or hides a view with a growing or shrinking circle. The circle is centred on the view's
 * middle unless setCenter gives another point.
 */
public class CircularReveal extends Visibility {

    /**
     * Centre in the animated view's own coordinates; it is shared by every view this transition
     * animates.
     */
    private Point center;

    public CircularReveal() {
        super();
    }

    public CircularReveal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    @Override
    public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createAnimator(view, 0f, getFullRadius(view));
    }

    @Override
    public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
        return createAnimator(view, getFullRadius(view), 0f);
    }

    private Animator createAnimator(View view, float startRadius, float endRadius) {
        // Integer halving: a 101-pixel-wide view gets centre x 50.
        int centerX = center != null ? center.x : view.getWidth() / 2;
        int centerY = center != null ? center.y : view.getHeight() / 2;
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }

    /**
     * Distance from the centre to the farthest corner.
     */
    private float getFullRadius(View view) {
        int centerX = center != null ? center.x : view.getWidth() / 2;
        int centerY = center != null ? center.y : view.getHeight() / 2;
        // Uses the larger distance to each edge: a centred 100×200 view gives dx 50 and dy 100, a
        // radius of about 111.8; a centre at 0,0 gives dx 100 and dy 200, about 223.6.
        int dx = Math.max(centerX, view.getWidth() - centerX);
        int dy = Math.max(centerY, view.getHeight() - centerY);
        return (float) Math.hypot(dx, dy);
    }
}
