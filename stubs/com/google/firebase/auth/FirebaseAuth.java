// Stand-in for Firebase Authentication's FirebaseAuth (firebase-auth), not served here.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

/**
 * Email/password sign-in. The sign-in service is not rebuilt: any non-empty e-mail and password
 * sign that account in. Like Firebase, which keeps the account across restarts, it stays signed in
 * for the rest of the process.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;
    private static FirebaseUser currentUser;
    private final FirebaseApp app;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        // An empty or null argument fails the task here; Firebase throws this exception at the
        // call.
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        currentUser = new FirebaseUser() {
        };
        return Tasks.forResult(new AuthResult() {
        });
    }
}
