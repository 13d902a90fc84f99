// Stand-in for Firebase Instance ID's FirebaseInstanceId (firebase-iid), not served here.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * The app instance's push token. As with Firebase, the first getToken() finds none and starts the
 * registration; the token it stores is returned from then on (so on a first launch it is null).
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final FirebaseApp app;
    private final SharedPreferences prefs;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
        prefs = app.getApplicationContext().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    public String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            // No onTokenRefresh follows here, as Firebase gives once registration ends.
            prefs.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        return token;
    }
}
