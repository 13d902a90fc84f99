// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth), not served here.
package com.google.firebase.auth;

/** A signed-in user. */
public abstract class FirebaseUser {
}
