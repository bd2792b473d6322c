/*
 * Lets the caller go on, or stop, after a permission check.
 */
package com.brinebex.gardroid.utils.permission;

/**
 * Answer of PermissionManager when a permission is already held or the user turns it down.
 */
public interface PermissionCallback {

    void permissionGranted();

    void permissionDenied();
}
