/*
 * Signals the end of a job through one method, with no split between success and error.
 */
package com.brinebex.gardroid.model.service;

public interface APIDoneCallback {
    void onComplete();
}
