// Stand-in for Firebase Auth's AuthResult in this project: the outcome of a sign-in (see
// FirebaseAuth).
package com.google.firebase.auth;

/**
 * No getters here, while Firebase's AuthResult offers getUser.
 */
public interface AuthResult {
}
