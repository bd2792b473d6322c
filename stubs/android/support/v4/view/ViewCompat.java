// Stand-in for the support library's ViewCompat (android.support.v4.view) in this project: the
// static members the SlidingUpPanelLayout library calls, each passed on to the framework View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static boolean canScrollHorizontally(View view, int direction) {
        return view.canScrollHorizontally(direction);
    }

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }
}
