// Stand-in for Firebase Realtime Database's FirebaseDatabase (firebase-database), not served here.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

/**
 * The database of the default app. No database server is reached; references name paths in it.
 * As in Firebase, persistence can only be set before the first reference is taken.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private final FirebaseApp app;
    private boolean persistenceEnabled;
    private boolean frozen;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (frozen) {
            throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any other usage of FirebaseDatabase instance.");
        }
        // Values stay in memory either way, unlike Firebase with persistence on.
        persistenceEnabled = enabled;
    }

    public synchronized DatabaseReference getReference() {
        frozen = true;
        return new DatabaseReference(this, "");
    }

    boolean isPersistenceEnabled() {
        return persistenceEnabled;
    }
}
