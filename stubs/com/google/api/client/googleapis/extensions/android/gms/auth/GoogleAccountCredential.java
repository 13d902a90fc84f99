// Stand-in for google-api-client-android's GoogleAccountCredential, whose tokens come from Play
// services (not here).
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.services.drive.DriveServer;

import java.util.Collection;

/**
 * OAuth2 credential of a Google account for the given scopes. With no token service here, each
 * request names the selected account as its bearer, which the local Drive service accepts. A
 * credential is made just before each Drive client, so its first use starts that service.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {

    private final Context context;
    private final String scope;
    private Account selectedAccount;

    private GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        if (scopes == null || !scopes.iterator().hasNext()) {
            throw new IllegalArgumentException("scopes must not be empty");
        }
        // the app's setting R.string.drive_server, the root URL its Drive clients are given
        DriveServer.start(context.getString(context.getResources()
                .getIdentifier("drive_server", "string", context.getPackageName())));
        return new GoogleAccountCredential(context, "oauth2: " + String.join(" ", scopes));
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        selectedAccount = account;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        if (selectedAccount == null) {
            throw new IllegalStateException("no account selected");
        }
        request.getHeaders().setAuthorization("Bearer " + selectedAccount.name);
    }
}
