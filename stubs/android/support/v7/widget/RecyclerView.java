// Stand-in for the support library's RecyclerView (android.support.v7.widget) in this project:
// the SlidingUpPanelLayout library only checks whether its scrollable view is one of these and
// then reads the members below. The app's lists are androidx RecyclerViews, which are not
// instances of this class, so the library treats them as views without a scroll position.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract and empty here, unlike the support library's working RecyclerView, which lays out and
 * scrolls its items.
 */
public abstract class RecyclerView extends ViewGroup {

    public RecyclerView(Context context) {
        super(context);
    }

    public abstract Adapter getAdapter();

    public abstract LayoutManager getLayoutManager();

    public abstract int getChildLayoutPosition(View child);

    public abstract static class Adapter {
        public abstract int getItemCount();
    }

    public abstract static class LayoutManager {
        public abstract int getDecoratedBottom(View child);

        public abstract int getDecoratedTop(View child);

        public abstract int getDecoratedMeasuredHeight(View child);
    }
}
