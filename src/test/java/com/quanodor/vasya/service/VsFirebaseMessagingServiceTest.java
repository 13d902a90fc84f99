/*
 * Robolectric tests of the push service, where each message's data map carries an id, a title, a
 * body and a package link. A push whose id is above the last one seen should post a notification
 * under that id and remember the id. Tapping that notification opens PlayStoreActivity, which
 * starts the market page for the link and finishes. A push whose id is not above the stored one
 * posts nothing and leaves the stored id unchanged.
 */
package com.quanodor.vasya.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.PlayStoreActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import unnamed.AppSettings;

/** J30: a release push is shown once and opens the store page of the package it links to. */
@RunWith(RobolectricTestRunner.class)
public class VsFirebaseMessagingServiceTest {

    /**
     * JUnit creates a new instance for each test method, so these fields bind to the application
     * of the current run.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Builds a push with the given id and a fixed title, body and link; the link is the app's own
     * package name.
     */
    private static RemoteMessage push(String id) {
        Map<String, String> data = new HashMap<>();
        data.put("push_id", id);
        data.put("title", "Новая версия");
        data.put("body", "Обновите приложение");
        data.put("link", "com.quanodor.vasya");
        return new RemoteMessage(data);
    }

    @Test
    public void aNewPushOpensTheStorePageOfItsLink() {
        // setupService creates the service and runs onCreate before the message is handed to it.
        Robolectric.setupService(VsFirebaseMessagingService.class).onMessageReceived(push("7"));

        // The push id 7 also serves as the notification id.
        Notification shown = notifications.getNotification(7);
        assertEquals("Новая версия", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Обновите приложение", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(7, AppSettings.getLastPushId());

        // getSavedIntent exposes the intent wrapped in the tap's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PlayStoreActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.quanodor.vasya", tap.getStringExtra(app.getString(R.string.extra_package_name)));

        // create() alone is enough, because the activity is expected to start the market page and
        // finish during onCreate.
        PlayStoreActivity store = Robolectric.buildActivity(PlayStoreActivity.class, tap).create().get();
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.quanodor.vasya", page.getDataString());
        assertTrue(store.isFinishing());
    }

    @Test
    public void anOlderOrEqualPushIdPostsNothing() {
        // With 7 stored, 5 is older and 7 is equal, so neither push should show.
        AppSettings.setLastPushId(7);
        VsFirebaseMessagingService service = Robolectric.setupService(VsFirebaseMessagingService.class);
        service.onMessageReceived(push("5"));
        service.onMessageReceived(push("7"));
        assertEquals(0, notifications.size());
        assertEquals(7, AppSettings.getLastPushId());
    }
}
