// Stand-in for Firebase Cloud Storage's FirebaseStorage (firebase-storage), not served here.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

/** The storage bucket of the default app. */
public class FirebaseStorage {

    private static FirebaseStorage instance;
    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
