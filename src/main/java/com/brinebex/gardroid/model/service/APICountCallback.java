/*
 * Delivers a counted total on success, or the exception that stopped the count.
 */
package com.brinebex.gardroid.model.service;

public interface APICountCallback {
    void onSuccess(int count);

    void onError(Exception e);
}
