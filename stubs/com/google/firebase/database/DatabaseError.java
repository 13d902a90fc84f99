// Stand-in for Firebase Realtime Database's DatabaseError (firebase-database), not served here.
package com.google.firebase.database;

/** Why a listener was cancelled (a type only: with no server, no listener is cancelled). */
public class DatabaseError {
}
