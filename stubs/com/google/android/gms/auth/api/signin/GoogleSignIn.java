// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth); the sign-in service is not rebuilt.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point of Google sign-in. The last signed-in account is kept in the app's preferences;
 * with no sign-in service here, none is there unless something signed one in.
 */
public final class GoogleSignIn {

    static final String PREFS = "com.google.android.gms.signin";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String email = prefs.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(new Account(email, "com.google"));
    }
}
