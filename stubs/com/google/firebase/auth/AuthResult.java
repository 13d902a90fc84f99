// Stand-in for Firebase Authentication's AuthResult (firebase-auth), not served here.
package com.google.firebase.auth;

/** The result of a successful sign-in. */
public interface AuthResult {
}
