// Stand-in for the VK SDK's VKAccessToken (com.vk:androidsdk): the token a VK login returned.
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

    public static synchronized VKAccessToken currentToken() {
        return current;
    }

    /** Keeps this token as the current one, in the preferences too. */
    public synchronized void save() {
        if (VKSdk.context != null) {
            VKSdk.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("access_token", accessToken).apply();
        }
        VKAccessToken old = current;
        current = this;
        VKSdk.notifyTokenChanged(old, this);
    }

    static VKAccessToken fromIntent(android.content.Intent data) {
        String token = data != null ? data.getStringExtra("access_token") : null;
        return token != null ? new VKAccessToken(token) : null;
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
