// Stand-in for Firebase Realtime Database's DatabaseReference (firebase-database), not served here.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A path in the database. keepSynced marks the path to be kept in the local cache. Values are held
 * in this process (no server is reached); a value listener hears the path's current value and every
 * later change, on the main thread, as Firebase delivers them.
 */
public class DatabaseReference {

    private static final Set<String> syncedPaths = new HashSet<>();
    private static final Map<String, Object> values = new HashMap<>();
    private static final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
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

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object value;
        synchronized (values) {
            listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
            value = values.get(path);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(value)));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (values) {
            listeners.getOrDefault(path, new ArrayList<>()).remove(listener);
        }
    }

    /** Stores the value at this path and tells the path's value listeners. */
    public void setValue(Object value) {
        List<ValueEventListener> toTell;
        synchronized (values) {
            // Only this exact path's listeners hear it, and parent or child paths do not see the
            // value; Firebase updates both.
            values.put(path, value);
            toTell = new ArrayList<>(listeners.getOrDefault(path, new ArrayList<>()));
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (ValueEventListener listener : toTell) {
            main.post(() -> listener.onDataChange(new DataSnapshot(value)));
        }
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
