/*
 * Holds null from the start: the constructor posts null, so observers get that single value once
 * it is delivered on the main thread.
 */
package com.brinebex.gardroid.utils;

import androidx.lifecycle.LiveData;

/**
 * A LiveData that holds null, for when there is nothing to load.
 */
public class AbsentLiveData<T> extends LiveData<T> {

    private AbsentLiveData() {
        postValue(null);
    }

    public static <T> LiveData<T> create() {
        return new AbsentLiveData<>();
    }
}
