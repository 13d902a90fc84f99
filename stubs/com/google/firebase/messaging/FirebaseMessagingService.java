// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), not served here:
// the service a subclass declares to hear pushes and token changes (no messaging server sends any).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** A push for this app instance arrived. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** This app instance got a new push token. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
