package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Garden;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * $id is unused. Each emitted Garden rebuilds the manager's grid, and the returned grid is
 * discarded here.
 */
public final class GridGenerationConsumer implements Consumer {
    public final /* synthetic */ int $id;
    public final /* synthetic */ GridManager f$0;

    public /* synthetic */ GridGenerationConsumer(GridManager gridManager, int i) {
        this.$id = i;
        this.f$0 = gridManager;
    }

    @Override
    public final void accept(Object obj) {
        this.f$0.generateGrid((Garden) obj);
    }
}
