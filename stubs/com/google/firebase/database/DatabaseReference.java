// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database), not served here.
package com.google.firebase.database;

import java.util.HashSet;
import java.util.Set;

/** A path in the database. keepSynced marks the path to be kept in the local cache. */
public class DatabaseReference {

    private static final Set<String> syncedPaths = new HashSet<>();
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null || pathString.isEmpty() || pathString.matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid path: " + pathString);
        }
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    public void keepSynced(boolean keepSynced) {
        synchronized (syncedPaths) {
            if (keepSynced) {
                syncedPaths.add(path);
            } else {
                syncedPaths.remove(path);
            }
        }
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
