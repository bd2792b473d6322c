/*
 * Keeps the same swipe to dismiss, but rows before MyPlantInfoAdapter.EXTRA_COUNT get no movement
 * flags and cannot be swiped.
 */
package com.brinebex.gardroid.utils.recycler.itemtouch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinebex.gardroid.adapter.MyPlantInfoAdapter;

/**
 * Swipe on a plant's page: only the note rows, which follow the fixed rows, can be dismissed.
 */
public class MyPlantsItemTouchHelperCallback extends ItemTouchHelperCallback {

    public MyPlantsItemTouchHelperCallback(MyPlantInfoAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning 0 turns off both swipe and drag for that row. A position of -1 also lands
        // here.
        if (viewHolder.getAdapterPosition() < MyPlantInfoAdapter.EXTRA_COUNT) {
            return 0;
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }
}
