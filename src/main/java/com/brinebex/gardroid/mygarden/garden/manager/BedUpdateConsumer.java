package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.mygarden.bed.BedRepository;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * $id is ignored. Every instance saves the emitted Bed through the stored repository's updateBed.
 */
public final class BedUpdateConsumer implements Consumer {
    public final /* synthetic */ int $id;
    public final /* synthetic */ BedRepository f$0;

    public /* synthetic */ BedUpdateConsumer(BedRepository bedRepository, int i) {
        this.$id = i;
        this.f$0 = bedRepository;
    }

    @Override
    public final void accept(Object obj) {
        this.f$0.updateBed((Bed) obj);
    }
}
