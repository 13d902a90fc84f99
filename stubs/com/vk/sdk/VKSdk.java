// Stand-in for the VK SDK's VKSdk (com.vk:androidsdk); VK login and the VK service are not rebuilt.
package com.vk.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** SDK set-up: initialize loads the saved access token and tells the trackers about it. */
public class VKSdk {

    /** Held weakly: a tracker lives as long as its owner keeps it. */
    private static final Set<VKAccessTokenTracker> trackers = Collections.newSetFromMap(new WeakHashMap<>());

    public static synchronized void initialize(Context context) {
        VKAccessToken.load(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    static synchronized void addTracker(VKAccessTokenTracker tracker) {
        trackers.add(tracker);
    }

    static synchronized void notifyTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
        for (VKAccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onVKAccessTokenChanged(oldToken, newToken);
        }
    }
}
