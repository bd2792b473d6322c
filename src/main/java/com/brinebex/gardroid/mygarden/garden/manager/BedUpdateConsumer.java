package com.brinebex.gardroid.mygarden.garden.manager;

import com.brinebex.gardroid.model.pojo.Bed;
import com.brinebex.gardroid.mygarden.bed.BedRepository;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * kind is ignored. Every instance saves the emitted Bed through the stored repository's updateBed.
 */
public final class BedUpdateConsumer implements Consumer<Bed> {
    public final int kind;
    public final BedRepository bedRepository;

    public BedUpdateConsumer(BedRepository bedRepository, int kind) {
        this.kind = kind;
        this.bedRepository = bedRepository;
    }

    @Override
    public final void accept(Bed bed) {
        this.bedRepository.updateBed(bed);
    }
}
