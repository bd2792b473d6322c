/*
 * Receives the adapter position of the row the user swiped.
 */
package com.brinebex.gardroid.utils.recycler.itemtouch;

/**
 * Implemented by adapters whose rows can be swiped away through ItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);
}
