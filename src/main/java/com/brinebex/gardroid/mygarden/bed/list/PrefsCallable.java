/*
 * Wraps the showPlantsBedsOfSelectedGarden preference in a Callable, so an Rx chain can read it
 * lazily at subscription time, as Observable.fromCallable does in the bed picker.
 */
package com.brinebex.gardroid.mygarden.bed.list;

import com.brinebex.gardroid.utils.PrefsUtil;

import java.util.concurrent.Callable;

/**
 * Reads on the calling thread whether only the plants and beds of the selected garden are shown
 * (kind 2, the one the lists ask for).
 */
public class PrefsCallable implements Callable<Boolean> {

    private final PrefsUtil prefsUtil;
    private final int kind;

    public PrefsCallable(PrefsUtil prefsUtil, int kind) {
        this.prefsUtil = prefsUtil;
        this.kind = kind;
    }

    @Override
    public Boolean call() {
        return prefsUtil.showPlantsBedsOfSelectedGarden();
    }
}
