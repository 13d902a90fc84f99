// Stand-in for Firebase Instance ID's FirebaseInstanceIdService (firebase-iid), not served here:
// the service a subclass declares to hear that the push token changed.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** The app instance's push token changed. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
