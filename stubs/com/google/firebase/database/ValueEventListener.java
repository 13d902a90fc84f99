// Stand-in for Firebase Realtime Database's ValueEventListener (firebase-database), not served here.
package com.google.firebase.database;

/** Hears the value at a path: once with the current value, then on each change. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
