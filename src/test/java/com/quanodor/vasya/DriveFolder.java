/*
 * Test helper that gives each test a fresh account name and a Drive client aimed at the server
 * named in R.string.drive_server. It wraps that client in the app's own DriveAppDataStore, so
 * files reach Drive the way the app writes them. put creates files through the store and waits for
 * each one, and holds lists the appDataFolder and compares its names in order. signIn passes a
 * result intent carrying the account to GoogleSignIn.
 */
package com.quanodor.vasya;

import android.accounts.Account;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import unnamed.DriveAppDataStore;

/** The Drive app folder of a test's own account; its files are put there by the app's DriveAppDataStore. */
public class DriveFolder {
    /**
     * The nanoTime suffix makes each instance name a different account.
     */
    public final String account = "learner-" + System.nanoTime() + "@example.com";
    private final Drive drive;
    private final DriveAppDataStore store;

    public DriveFolder() {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                RuntimeEnvironment.getApplication(), Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(new Account(account, "com.google"));
        drive = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential)
                .setRootUrl(RuntimeEnvironment.getApplication().getString(R.string.drive_server)).build();
        store = new DriveAppDataStore(drive);
    }

    /** What the sign-in screen gives back for this account. */
    public Intent signInResult() {
        return new Intent().putExtra("email", account);
    }

    public void signIn() {
        // The returned task is not awaited.
        GoogleSignIn.getSignedInAccountFromIntent(signInResult());
    }

    public void put(int... levels) throws InterruptedException {
        for (int level : levels) {
            Task<String> created = store.createFileAsync(level);
            // Each file's task must complete before the next one is created, so the files are made
            // in the order given.
            LessonServer.idleUntil(created::isComplete);
        }
    }

    /** Whether Drive lists just these file names (the most recent first). */
    public boolean holds(String... names) {
        try {
            List<String> listed = new ArrayList<>();
            for (File file : drive.files().list().setSpaces("appDataFolder").execute().getFiles()) listed.add(file.getName());
            // List equality needs the same names in the same order and count, so an extra or
            // missing file gives false.
            return listed.equals(Arrays.asList(names));
        } catch (IOException e) {
            // The exception is rethrown unchecked so tests can call holds inside assertions
            // without a throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
