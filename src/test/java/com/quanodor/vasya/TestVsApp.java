package com.quanodor.vasya;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import com.parse.ParseTestAccess;

import java.security.SecureRandom;

/**
 * The host's part of installing and starting the app, as a device does it before VsApp.onCreate:
 * the manifest's install-time permissions are granted, the device has its ANDROID_ID, and the new
 * process holds no Parse set up by an earlier start. Robolectric creates this class in VsApp's
 * place (the manifest's application name with "Test" before it), for the tests and the start
 * command alike.
 */
public class TestVsApp extends VsApp {

    @Override
    public void onCreate() {
        // Granted before super.onCreate sets up Parse. Without ACCESS_NETWORK_STATE, a later
        // Parse.destroy throws, as ParseTestAccess handles.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED);
        // A new random ANDROID_ID each start makes each test a different device to the server.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new SecureRandom().nextLong()));
        // Parse state is static and outlives a test. Clearing it lets VsApp initialize Parse
        // again.
        ParseTestAccess.destroy();
        super.onCreate();
    }
}
