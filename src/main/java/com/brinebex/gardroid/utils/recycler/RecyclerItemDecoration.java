/*
 * Uses DividerItemDecoration's default divider, taken from the theme's listDivider, for a vertical
 * list.
 */
package com.brinebex.gardroid.utils.recycler;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider between the rows of a vertical list.
 */
public class RecyclerItemDecoration extends DividerItemDecoration {

    public RecyclerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
