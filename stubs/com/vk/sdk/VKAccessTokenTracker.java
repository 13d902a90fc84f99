// Stand-in for the VK SDK's VKAccessTokenTracker (com.vk:androidsdk); VK login is not rebuilt.
package com.vk.sdk;

/** Told each time the current VK access token changes, once tracking has started. */
public abstract class VKAccessTokenTracker {

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKSdk.addTracker(this);
    }
}
