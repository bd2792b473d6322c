/*
 * Checks and requests the storage or media permissions that the image flows need, then reports
 * back through PermissionCallback. If the permission is already granted, permissionGranted runs at
 * once, on the caller's thread. Otherwise, when the retriever says a rationale should be shown, a
 * dialog displays the message: OK requests the permissions and Cancel calls permissionDenied.
 * Without a rationale, the permissions are requested directly. Once a request is made, no callback
 * is invoked here; the outcome goes to the retriever's permission-result handling under the
 * request codes below.
 */
package com.brinebex.gardroid.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brinebex.gardroid.R;
import com.brinebex.gardroid.utils.image.ImageRetrievable;

public class PermissionManager {

    /**
     * Request codes for the permission results. The read request also asks for
     * WRITE_EXTERNAL_STORAGE, and the write request also asks for READ_EXTERNAL_STORAGE.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 0;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;

    /**
     * @return Permission for reading images; Android 13 and higher use a different one than lower APIs
     */
    private static String readPermission() {
        // On API 33 and above, READ_MEDIA_IMAGES replaces READ_EXTERNAL_STORAGE for image access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static void askForReadPermission(@NonNull Activity activity, ImageRetrievable retriever,
                                            String message, PermissionCallback permissionCallback) {
        String permission = readPermission();
        if (ContextCompat.checkSelfPermission(activity, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            // Android reports true here after an earlier denial. The user then sees the message
            // before the system prompt appears.
            if (retriever.shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(activity).setMessage(message)
                        .setPositiveButton(activity.getString(R.string.ok), (dialog, which) ->
                                requestReadPermissions(retriever, permission, dialog, which))
                        .setNegativeButton(R.string.cancel, (dialog, which) ->
                                notifyReadPermissionDenied(permissionCallback, dialog, which))
                        .create().show();
            } else
                retriever.requestPermissions(new String[]{permission, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        } else {
            // Called synchronously, so the gallery flow starts immediately when access is already
            // held.
            permissionCallback.permissionGranted();
        }
    }

    /**
     * The dialog and which parameters are unused; they only match the button-listener signature.
     */
    private static void notifyReadPermissionDenied(PermissionCallback permissionCallback, DialogInterface dialog, int which) {
        permissionCallback.permissionDenied();
    }

    private static void requestReadPermissions(ImageRetrievable retriever, String permission, DialogInterface dialog, int which) {
        // Builds the same array and request code as the direct request, so both paths produce one
        // kind of result.
        retriever.requestPermissions(new String[]{permission,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
    }

    public static void askForWritePermission(@NonNull Activity activity, ImageRetrievable retriever,
                                             String message, PermissionCallback permissionCallback) {
        // Always checks WRITE_EXTERNAL_STORAGE, whatever the API level, unlike the read check,
        // which adapts to the version.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // A rationale is shown only when the system suggests it; otherwise the request goes
            // straight to the system prompt.
            if (retriever.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(activity).setMessage(message)
                        .setPositiveButton(activity.getString(R.string.ok), (dialog, which) ->
                                requestWritePermissions(retriever, dialog, which))
                        .setNegativeButton(activity.getString(R.string.cancel), (dialog, which) ->
                                notifyWritePermissionDenied(permissionCallback, dialog, which))
                        .create().show();
            } else
                retriever.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else permissionCallback.permissionGranted();
    }

    private static void requestWritePermissions(ImageRetrievable retriever, DialogInterface dialog, int which) {
        // Asks for write and read together under MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
        // matching the direct request in askForWritePermission.
        retriever.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reached only from the rationale dialog's Cancel button. A denial in the system prompt is not
     * routed through here.
     */
    private static void notifyWritePermissionDenied(PermissionCallback permissionCallback, DialogInterface dialog, int which) {
        permissionCallback.permissionDenied();
    }
}
