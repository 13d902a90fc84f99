/*
 * Robolectric tests of app start-up and of MaxLevelStore. Each test calls onCreate again on the
 * application Robolectric has already created, so the start reads stored settings, Parse rows or
 * Drive files. The tests then check the notification channels, the Russian locale, the bundled
 * profile and the max level. Level changes arrive asynchronously, so the tests drain the paused
 * main looper in real-time loops until the expected value shows or a deadline passes.
 */
package com.quanodor.vasya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;

import com.parse.ParseObject;

import io.realm.Realm;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;
import unnamed.MaxLevelStore;
import unnamed.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class VsAppTest {

    @Test
    public void startCreatesChannelsSetsRussianAndSeedsTheStoredMaxLevel() {
        VsApp app = (VsApp) RuntimeEnvironment.getApplication();
        // What an earlier run stored is read by the next start.
        AppSettings.setMaxLevel(23);
        // This second start reads the max level stored just above.
        app.onCreate();

        assertSame(app, VsApp.getAppContext());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        NotificationChannel reminders = notifications.getNotificationChannel("vasya_reminders");
        NotificationChannel updates = notifications.getNotificationChannel("vasya_channel");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, reminders.getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, updates.getImportance());
        assertEquals(app.getString(R.string.ch_upd_desc), updates.getDescription());
        assertEquals("ru", Locale.getDefault().getLanguage());
        assertEquals("ru", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The store's start value comes from AppSettings, so it matches the 23 stored before
        // onCreate.
        assertEquals(23, MaxLevelStore.getInstance().getMaxLevel());
        // the bundled data file gives a new install its profile
        Realm realm = Realm.getDefaultInstance();
        assertNotNull(realm.where(UserProfile.class).findFirst());
        realm.close();
    }

    @Test
    public void refreshTakesAHigherLevelFromParseButNeverLowersIt() throws Exception {
        VsApp app = (VsApp) RuntimeEnvironment.getApplication();
        // The row is keyed by this device's ANDROID_ID, which TestVsApp sets at start, so refresh
        // can find it.
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        ParseObject row = new ParseObject("MaxLevels");
        row.put("userUUID", device);
        row.put("lastMax", 31);
        row.save();

        MaxLevelStore store = MaxLevelStore.getInstance();
        store.setMaxLevel(12);
        store.refresh();
        // Parse's 31 is above the local 12, so refresh raises the level to 31.
        waitForLevel(store, 31);

        store.setMaxLevel(40);
        store.refresh();
        // The local 40 is above Parse's 31, so for three seconds the looper is drained and the
        // level must read 40 each time.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(40, store.getMaxLevel());
            Thread.sleep(20);
        }
    }

    @Test
    public void startTakesTheLevelFromDriveWhenAnAccountIsSignedIn() throws Exception {
        VsApp app = (VsApp) RuntimeEnvironment.getApplication();
        DriveFolder drive = new DriveFolder();
        // The Drive file for level 33 and the signed-in account are set up before onCreate, which
        // reads them.
        drive.put(33);
        drive.signIn();
        app.onCreate();

        waitForLevel(MaxLevelStore.getInstance(), 33);
        assertEquals(33, AppSettings.getMaxLevel());
    }

    private static void waitForLevel(MaxLevelStore store, int level) throws InterruptedException {
        // Polls for up to 15 seconds of real time and runs posted main-looper work every 20 ms; on
        // timeout it fails with the last level seen.
        long end = System.currentTimeMillis() + 15000;
        while (store.getMaxLevel() != level) {
            if (System.currentTimeMillis() > end) fail("max level stayed " + store.getMaxLevel());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
