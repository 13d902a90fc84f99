// Stand-in for the VK SDK's VKAccessToken (com.vk:androidsdk); VK login is not rebuilt.
package com.vk.sdk;

import android.content.Context;

/** A VK access token, kept in the app's preferences by the VK login (none without it). */
public class VKAccessToken {

    private static final String PREFS = "vk_sdk";
    private static VKAccessToken current;

    public String accessToken;

    private VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    static synchronized void load(Context context) {
        String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("access_token", null);
        VKAccessToken old = current;
        current = saved == null ? null : new VKAccessToken(saved);
        String oldValue = old == null ? null : old.accessToken;
        if (saved == null ? oldValue != null : !saved.equals(oldValue)) {
            VKSdk.notifyTokenChanged(old, current);
        }
    }
}
