// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging), not served here:
// a push with its data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The push's key/value payload. */
    public Map<String, String> getData() {
        return data;
    }
}
