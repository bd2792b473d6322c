package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Garden;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * kind is unused. Each emitted Garden rebuilds the manager's grid, and the returned grid is
 * discarded here.
 */
public final class GridGenerationConsumer implements Consumer<Garden> {
    public final int kind;
    public final GridManager gridManager;

    public GridGenerationConsumer(GridManager gridManager, int kind) {
        this.kind = kind;
        this.gridManager = gridManager;
    }

    @Override
    public final void accept(Garden garden) {
        this.gridManager.generateGrid(garden);
    }
}
