// Stand-in for the VK SDK's VKSdk (com.vk:androidsdk); VK login and the VK service are not rebuilt.
package com.vk.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** SDK set-up: initialize loads the saved access token and tells the trackers about it. */
public class VKSdk {

    private static Context applicationContext;
    private static final List<VKAccessTokenTracker> trackers = new ArrayList<>();

    public static synchronized void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        VKAccessToken.load(applicationContext);
    }

    static synchronized void addTracker(VKAccessTokenTracker tracker) {
        if (!trackers.contains(tracker)) {
            trackers.add(tracker);
        }
    }

    static synchronized void notifyTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
        for (VKAccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onVKAccessTokenChanged(oldToken, newToken);
        }
    }
}
