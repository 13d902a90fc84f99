// Stand-in for Google Sign-In's GoogleSignInClient (play-services-auth); the sign-in service is not rebuilt.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/** A sign-in client for the given options. */
public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /**
     * The intent of the sign-in screen; no app here answers it, so a result comes only from a
     * test (an "email" extra names the account).
     */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("package", context.getPackageName());
    }
}
