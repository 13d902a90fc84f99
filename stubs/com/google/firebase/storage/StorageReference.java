// Stand-in for Firebase Cloud Storage's StorageReference (firebase-storage), not served here.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;

import java.io.IOException;

/**
 * An object path in the bucket. As with the app's storage rules, a download URL is given only to
 * a signed-in user; it points at the server the system property firebase.storage.url names, else
 * at the local stand-in (StorageServer).
 */
public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(path.isEmpty() ? child : path + "/" + child);
    }

    public Task<Uri> getDownloadUrl() {
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            return Tasks.forException(new FirebaseException("User is not authenticated, please authenticate using Firebase Authentication and try again."));
        }
        try {
            String server = System.getProperty("firebase.storage.url");
            // A missing object still gets a URL here (404 on download); Firebase fails the task.
            return Tasks.forResult(Uri.parse((server != null ? server : StorageServer.address()) + "/" + Uri.encode(path, "/")));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
