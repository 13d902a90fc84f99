// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth); the sign-in service is not rebuilt.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/** A sign-in client for the given options. */
public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }
}
