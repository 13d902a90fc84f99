/*
 * Base activity that signs the user in with Google and opens a Drive client limited to the app
 * data folder, plus UI helpers for the status bar, keyboard, orientation and cache directories.
 * startSignIn lazily builds the sign-in client and launches its intent with request code 126.
 * onActivityResult sends a successful result to handleSignInResult, which builds the Drive store
 * and then calls the onSignInReady hook. syncWithDrive instead uses the cached or last signed-in
 * account. The Drive store is created at most once per activity instance and then reused.
 */
package com.quanodor.vasya.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.quanodor.vasya.R;

import java.io.File;
import java.util.Collections;

import unnamed.CacheFiles;
import unnamed.DriveAppDataStore;

/**
 * Base activity providing Google sign-in and access to the Drive app data folder.
 */
public class DriveSignInActivity extends PresenterActivity {

    protected com.facebook.CallbackManager facebookManager;
    /**
     * Stays null until startSignIn calls initSignInClient.
     */
    private GoogleSignInClient signInClient;
    /**
     * Filled lazily by getSignedInAccount; once non-null it is returned without asking
     * GoogleSignIn again.
     */
    private GoogleSignInAccount signedInAccount;
    /**
     * Null until initDrive runs; after that, later initDrive calls keep this instance even when
     * given a different account.
     */
    protected DriveAppDataStore driveRepository;

    /**
     * The client is built once. It requests the default sign-in, the email and the Drive app-data
     * scope, which is the same scope the credential in initDrive asks for.
     */
    private void initSignInClient() {
        if (signInClient == null) {
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                            .build();

            signInClient = GoogleSignIn.getClient(this, signInOptions);
        }
    }

    /**
     * Only a success listener is attached, so a failed sign-in task calls neither initDrive nor
     * onSignInReady.
     */
    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleSignInAccount -> onSignedIn(googleSignInAccount));
    }

    /**
     * The Drive store is built before the hook runs, so an onSignInReady override can already use
     * driveRepository.
     */
    private void onSignedIn(GoogleSignInAccount googleSignInAccount) {
        initDrive(googleSignInAccount);
        onSignInReady();
    }

    /**
     * Does nothing when no account is known. Otherwise it makes sure the Drive store exists and
     * starts the asynchronous file creation for the given lesson number.
     */
    public void syncWithDrive(int lessonNo) {
        if (getSignedInAccount() != null) {
            initDrive(getSignedInAccount());
            driveRepository.createFileAsync(lessonNo);
        }
    }

    protected void initDrive(GoogleSignInAccount signInAccount) {
        // The null check makes repeated calls cheap and keeps the first account's credential.
        if (driveRepository == null) {
            // Use the authenticated account to sign in to the Drive service.
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            this, Collections.singleton(DriveScopes.DRIVE_APPDATA));
            // The credential has no account until this call, and it needs one to obtain OAuth2
            // tokens for Drive.
            credential.setSelectedAccount(signInAccount.getAccount());
            // The root URL comes from a string resource rather than the library default, so the
            // resource decides which server the client talks to.
            Drive googleDriveService =
                    new Drive.Builder(
                            new NetHttpTransport(),
                            new GsonFactory(),
                            credential)
                            .setRootUrl(getString(R.string.drive_server))
                            .setApplicationName("Vasya")
                            .build();

            driveRepository = new DriveAppDataStore(googleDriveService);
        }
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21. The flag lets the window paint the
        // status bar background. On older devices the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public boolean isPreMarshmallow() {
        // Returns true on API levels below 23.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Creates the three cache directories that CacheFiles names, if they are missing. The mkdirs
     * results are ignored, so a directory that cannot be created goes unreported.
     */
    public void createAppDirs() {
        File imageDir = new File(CacheFiles.getImagesDir(this));
        if (!imageDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            imageDir.mkdirs();
        }
        File internalImageDir = new File(CacheFiles.getImagesFolder(this));
        if (!internalImageDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            internalImageDir.mkdirs();
        }
        File ttsDir = new File(CacheFiles.getTtsDir(this));
        if (!ttsDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            ttsDir.mkdirs();
        }
    }

    /**
     * Returns null when no account has signed in on this device.
     */
    @Nullable
    public GoogleSignInAccount getSignedInAccount() {
        if (signedInAccount == null) {
            signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        }
        return signedInAccount;
    }

    /**
     * Empty hook that subclasses override to react once sign-in has finished and the Drive store
     * is ready.
     */
    protected void onSignInReady() {
    }


    /**
     * Only considers ACTION_UP and ACTION_MOVE while an EditText has focus. Every event is still
     * passed to super, so normal dispatch goes on either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        if (v != null &&
                (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) &&
                v instanceof EditText) {
            // hide the keyboard when the touch lies outside the focused EditText
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts the screen touch point into the view's parent coordinates to compare it
            // with getLeft and getRight. Example: left 20, on-screen x 100, rawX 90 gives
            // 90+20-100 = 10, which is below 20 and so counts as outside.
            float x = event.getRawX() + v.getLeft() - scrcoords[0];
            float y = event.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                hideKeyboard(this);
                // Clearing focus keeps the next touch from passing this check again for the same
                // field.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void hideKeyboard(Activity activity) {
        // Each link of the chain is checked first, because the window token comes from the decor
        // view.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    protected void lockOrientation() {
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void startSignIn() {
        initSignInClient();
        // Request code 126 must match the case in onActivityResult, or the result is never
        // handled.
        startActivityForResult(signInClient.getSignInIntent(), 126);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 126:
                // A cancelled sign-in or a null intent is ignored. Other request codes pass
                // through with no action here.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleSignInResult(data);
                }
                break;
        }
    }
}
