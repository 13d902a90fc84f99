// Stand-in for Firebase Realtime Database's DataSnapshot (firebase-database), not served here.
package com.google.firebase.database;

/** The value at a path at one moment; null when nothing is stored there. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
