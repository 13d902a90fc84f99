// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth); the sign-in service is not rebuilt.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point of Google sign-in. The last signed-in account is kept in the app's preferences;
 * with no sign-in service here, none is there unless something signed one in.
 */
public final class GoogleSignIn {

    static final String PREFS = "com.google.android.gms.signin";
    /** The app, known from the first client; the sign-in result is kept in its preferences. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String email = prefs.getString("email", null);
        return email == null ? null : new GoogleSignInAccount(new Account(email, "com.google"));
    }

    /**
     * Reads the account from the sign-in screen's result (its "email" extra) and keeps it as the
     * last signed-in account; a result without one is a failed sign-in.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            return Tasks.forException(new IllegalStateException("The sign-in result holds no account"));
        }
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("email", email).apply();
        }
        return Tasks.forResult(new GoogleSignInAccount(new android.accounts.Account(email, "com.google")));
    }
}
