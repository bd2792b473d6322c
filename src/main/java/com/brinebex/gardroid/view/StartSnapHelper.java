/*
 * Snapping for a horizontal LinearLayoutManager: the first visible item is chosen if at least half
 * of its width is in view, otherwise the next one, and its decorated start is lined up with the
 * start padding. Other layout managers fall back to LinearSnapHelper to choose the view. The snap
 * distance is only ever horizontal, and its vertical part is always 0.
 */
package com.brinebex.gardroid.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that an item's start lines up with the list's start.
 */
public class StartSnapHelper extends LinearSnapHelper {

    /**
     * Created lazily for the first layout manager seen and reused afterwards, so one instance
     * serves one list.
     */
    private OrientationHelper horizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // For example, a start at 40 with padding 16 scrolls by 24. A negative value scrolls
            // back.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        // An empty list has nothing to snap to.
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // At the end of the list the last item stays in view instead of snapping back.
        if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            return null;
        }
        View child = manager.findViewByPosition(first);
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        // The decorated end is measured from the parent's left edge, not from the padding. For an
        // item 200 wide, an end at 120 is at least 100, so that item is chosen; an end at 60 picks
        // the next item.
        if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2) {
            return child;
        }
        // This can be null if the next item is not laid out, and then no snap happens.
        return manager.findViewByPosition(first + 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
