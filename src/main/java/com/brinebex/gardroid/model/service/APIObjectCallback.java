/*
 * Delivers a single typed result, or the exception raised while getting it.
 */
package com.brinebex.gardroid.model.service;

public interface APIObjectCallback<T> {
    void onSuccess(T object);

    void onError(Exception e);
}
