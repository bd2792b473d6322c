/*
 * Sets each item's insets from one spacing value. The header gets full spacing on its outer sides
 * and half below it. Grid items get half on every side, so two neighbours end up a full spacing
 * apart. Items in other layouts get half on the left and right only.
 */
package com.brinebex.gardroid.utils.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the items of a grid or list. With header set, the first item spans the
 * row and gets the spacing only around its outside.
 */
public class RecyclerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean header;
    /**
     * The layout manager is the one given at construction, not read from the parent, so it must be
     * the manager actually attached.
     */
    private final RecyclerView.LayoutManager layoutManager;

    public RecyclerGridItemDecoration(int spacing, boolean header, RecyclerView.LayoutManager layoutManager) {
        this.spacing = spacing;
        this.header = header;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Integer division: a spacing of 15 gives 7 per side, so neighbours end up 14 apart.
        int half = spacing / 2;
        // Only adapter position 0 is treated as the header; a row with no position falls through
        // to the other branches.
        if (header && position == 0) {
            outRect.set(spacing, spacing, spacing, half);
        } else if (layoutManager instanceof GridLayoutManager) {
            outRect.set(half, half, half, half);
        } else {
            outRect.set(half, 0, half, 0);
        }
    }
}
