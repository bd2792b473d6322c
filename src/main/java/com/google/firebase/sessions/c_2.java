/*
 * Reads the "ClientCallbackMessenger" extra from an intent as a Messenger, using the typed
 * getParcelableExtra overload added in API 33.
 */
package com.google.firebase.sessions;

import android.content.Intent;
import android.os.Messenger;

public abstract class c_2 {
    public static Object a(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }
}
