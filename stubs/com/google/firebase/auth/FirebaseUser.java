// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth), not served here.
package com.google.firebase.auth;

/** A signed-in user (none exists while the sign-in service holds no accounts). */
public abstract class FirebaseUser {
}
