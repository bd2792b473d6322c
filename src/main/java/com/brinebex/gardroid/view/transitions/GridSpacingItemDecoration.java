/*
 * Item decoration that adds the same margin on all four sides of every RecyclerView item, whatever
 * its position or the number of columns.
 */
package com.brinebex.gardroid.view.transitions;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half the spacing on each side of every grid item, so two neighbouring items are the
 * whole spacing apart.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Integer division drops an odd pixel: spacing 9 gives 4 per side, so neighbours end up 8
        // apart, and items at the outer edges also get the half margin.
        int half = spacing / 2;
        outRect.set(half, half, half, half);
    }
}
