// Stand-in for Firebase Auth (com.google.firebase.auth) in this project: there is no account
// server, so the anonymous sign-in always succeeds.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * The result has no user, unlike Firebase's.
     */
    public Task<AuthResult> signInAnonymously() {
        return Tasks.forResult(new AuthResult() {
        });
    }
}
