// Stand-in for the support library's VelocityTrackerCompat (android.support.v4.view) in this
// project: the static members the SlidingUpPanelLayout library calls, each passed on to the
// framework VelocityTracker.
package android.support.v4.view;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {

    public static float getXVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getXVelocity(pointerId);
    }

    public static float getYVelocity(VelocityTracker tracker, int pointerId) {
        return tracker.getYVelocity(pointerId);
    }
}
