/*
 * Lets a caller size a progress display from the max given to startProgress and advance it by one
 * on each onProgress call.
 */
package com.brinebex.gardroid.model.service;

/**
 * Reports a long job: startProgress once with the number of steps, onProgress after each step,
 * then onComplete or onError.
 */
public interface APIProgressCallback {
    void startProgress(int max);

    void onProgress();

    void onComplete();

    void onError(Exception e);
}
