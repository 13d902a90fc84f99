// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth); the sign-in service is not rebuilt.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/** A signed-in Google account. */
public class GoogleSignInAccount {

    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
