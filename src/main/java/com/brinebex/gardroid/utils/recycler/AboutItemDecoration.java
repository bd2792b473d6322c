/*
 * Reserves space under every row except the last and paints the divider drawable into it, spanning
 * the list's width between its left and right padding.
 */
package com.brinebex.gardroid.utils.recycler;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider below every row of the about list but the last.
 */
public class AboutItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public AboutItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last row is found by its adapter position. With 5 items, positions 0 to 3 get the
        // bottom offset. A row with no position (-1) also gets it.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The last row gets no divider, matching its missing offset.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) continue;
            // The divider starts below the child's bottom margin and fills the offset reserved for
            // it.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
