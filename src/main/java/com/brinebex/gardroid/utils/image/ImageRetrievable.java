/*
 * A screen exposes these three calls so that results and permission answers return to it, matched
 * by requestCode, through its own result handlers.
 */
package com.brinebex.gardroid.utils.image;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * A screen that can ask for permissions and start an activity for a result, so ImageObtainer and
 * PermissionManager can route the camera, the gallery and the permission answers back to it.
 * Fragments fulfil it with their own methods.
 */
public interface ImageRetrievable {

    void startActivityForResult(Intent intent, int requestCode);

    boolean shouldShowRequestPermissionRationale(@NonNull String permission);

    void requestPermissions(@NonNull String[] permissions, int requestCode);
}
