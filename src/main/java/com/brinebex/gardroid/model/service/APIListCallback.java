/*
 * Delivers a typed result list, or the exception that prevented building it.
 */
package com.brinebex.gardroid.model.service;

import java.util.List;

public interface APIListCallback<T> {
    void onSuccess(List<T> list);

    void onError(Exception e);
}
