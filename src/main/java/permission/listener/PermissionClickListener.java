/*
 * Turns a dialog button press into a permission-denied notification. The dialog calls onClick, and
 * the id given at construction decides whether PermissionManager reports a denied write or read
 * permission to the stored callback, along with the dialog and the pressed button index.
 */
package permission.listener;

import android.content.DialogInterface;

import com.brinebex.gardroid.utils.permission.PermissionCallback;
import com.brinebex.gardroid.utils.permission.PermissionManager;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final int classId;
    /**
     * Held for the listener's lifetime and passed unchanged to PermissionManager on every click;
     * this class never calls it itself.
     */
    public final PermissionCallback repository;

    public PermissionClickListener(PermissionCallback permissionCallback, int i) {
        this.classId = i;
        this.repository = permissionCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only id 0 reports write denial and any other value reports read denial; the button index
        // i is forwarded unchecked, so every button takes the same path.
        switch (this.classId) {
            case 0:
                PermissionCallback permissionCallback = this.repository;
                PermissionManager.notifyWritePermissionDenied(permissionCallback, dialogInterface, i);
                return;
            default:
                PermissionCallback permissionCallback2 = this.repository;
                PermissionManager.notifyReadPermissionDenied(permissionCallback2, dialogInterface, i);
                return;
        }
    }
}
