/*
 * Connects ItemTouchHelper to an adapter. Rows can be swiped toward either side, dragging is off,
 * and a finished swipe passes the row's position to onItemDismiss.
 */
package com.brinebex.gardroid.utils.recycler.itemtouch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe to either side dismisses the row through the adapter; rows are not dragged.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0. START and END follow the layout direction, so swiping works in
        // right-to-left layouts too.
        return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Nothing is ever moved, because dragging is never enabled.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be NO_POSITION (-1) while the adapter has pending changes, so
        // onItemDismiss must cope with -1.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
