// Stand-in for the VK SDK's VKSdk (com.vk:androidsdk): login opens VK's OAuth page for a result
// carrying the access token; the VK service itself is not rebuilt.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** SDK set-up: initialize loads the saved access token and tells the trackers about it. */
public class VKSdk {

    /** Held weakly: a tracker lives as long as its owner keeps it. */
    private static final Set<VKAccessTokenTracker> trackers = Collections.newSetFromMap(new WeakHashMap<>());

    /** The request code of the login activity's result. */
    static final int LOGIN_REQUEST = 282;
    static Context context;

    public static synchronized void initialize(Context context) {
        VKSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

    public static void login(Activity activity, String... scope) {
        Uri uri = Uri.parse("https://oauth.vk.com/authorize?display=mobile&response_type=token&scope="
                + String.join(",", scope));
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), LOGIN_REQUEST);
    }

    /** A login result: the token is saved and reported, anything else counts as cancelled. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST) return false;
        VKAccessToken token = resultCode == Activity.RESULT_OK ? VKAccessToken.fromIntent(data) : null;
        if (token != null) {
            callback.onResult(token);
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
