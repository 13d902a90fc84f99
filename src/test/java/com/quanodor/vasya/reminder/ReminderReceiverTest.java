/*
 * Robolectric tests of the reminder receivers, checked against the shadow alarm and notification
 * managers. One test fires the reminder for 8:30 with notification index 0 and expects the title
 * at index 1 in notification 100, plus a new alarm for 8:30. The other runs the boot receiver
 * twice, first with no reminder time stored and then with one.
 */
package com.quanodor.vasya.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    private Application app;
    /**
     * Shadow of the app's alarm manager; each test checks its next scheduled alarm.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.init(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Turns an alarm time into hour × 100 + minute in the default time zone, so 8:30 becomes 830
     * and 7:15 becomes 715.
     */
    private static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
    }

    @Test
    public void reminderShowsTheNextTextAndComesBackTomorrow() {
        AppSettings.setNotificationIndex(0);
        // The hour and minute are passed as the vs_hour and vs_min extras.
        new ReminderReceiver().onReceive(app, new Intent().putExtra("vs_hour", 8).putExtra("vs_min", 30));

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(100);
        assertEquals(app.getResources().getStringArray(com.quanodor.vasya.R.array.notification_titles)[1],
                shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(830, hourOf(alarms.getNextScheduledAlarm().triggerAtTime));
    }

    @Test
    public void afterARebootOnlyASetReminderIsArmedAgain() {
        // An empty reminder time means no reminder is set, so the boot receiver should schedule
        // nothing.
        AppSettings.setReminderTime("");
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.getNextScheduledAlarm());

        AppSettings.setReminderTime("07:15");
        new RebootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A stored 07:15 is armed again for 7:15, which hourOf reports as 715.
        assertEquals(715, hourOf(alarms.getNextScheduledAlarm().triggerAtTime));
    }
}
