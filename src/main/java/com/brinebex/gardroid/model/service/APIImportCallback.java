/*
 * Signals that an import finished, or passes the exception that ended it.
 */
package com.brinebex.gardroid.model.service;

public interface APIImportCallback {
    void onComplete();

    void onError(Exception e);
}
