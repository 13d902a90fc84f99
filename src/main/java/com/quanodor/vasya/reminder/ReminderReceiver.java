/*
 * Runs when the reminder alarm fires. It advances a stored index to pick the next title and body
 * pair, and posts a notification that opens VsMainActivity. It then schedules the same hour and
 * minute again through AlarmScheduler, so the reminder recurs daily.
 */
package com.quanodor.vasya.reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.quanodor.vasya.R;
import com.quanodor.vasya.activity.VsMainActivity;

import unnamed.AppSettings;
import unnamed.Logger;

public class ReminderReceiver extends BroadcastReceiver {

    // cycles through the notification texts, wrapping back to 0 after 31
    private static int advanceNotificationIndex() {
        // The index is stored before it is returned, so each alarm advances it once. 30 becomes 31
        // and 31 wraps to 0, so both string arrays need at least 32 entries.
        int index = AppSettings.getNotificationIndex();
        if (index < 31) {
            index++;
        } else index = 0;
        AppSettings.setNotificationIndex(index);
        return index;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmScheduler alarmScheduler = new AlarmScheduler(context);
        int notifIndex = advanceNotificationIndex();
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent newIntent = new Intent(context, VsMainActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent. CLEAR_TOP
        // brings an existing VsMainActivity to the top instead of stacking another.
        PendingIntent contentIntent =
                PendingIntent.getActivity(context, 100, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "vasya_reminders")
                        .setColorized(true)
                        .setColor(ContextCompat.getColor(context, R.color.color_on))
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.vs_launcher))
                        .setSmallIcon(R.drawable.vs_notif_small_icon)
                        .setContentIntent(contentIntent)
                        .setContentText(context.getResources().getStringArray(R.array.notification_bodies)[notifIndex])
                        .setContentTitle(context.getResources().getStringArray(R.array.notification_titles)[notifIndex])
                        .setLights(ContextCompat.getColor(context, R.color.color_on), 1000, 1000)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX);


        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(context.getResources().getStringArray(R.array.notification_bodies)[notifIndex]);


        builder.setStyle(bigTextStyle);

        // The fixed id 100 makes each reminder replace the previous one rather than add another.
        manager.notify(100, builder.build());

        Bundle extras = intent.getExtras();
        // Before KitKat the alarm was set with setRepeating and recurs by itself; from KitKat the
        // one-shot exact alarm must be set again here. The reminder minute has just been reached,
        // so scheduleAlarm's past-time check moves the next trigger to the following day.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmScheduler.scheduleAlarm(context, alarmScheduler.getHour(extras), alarmScheduler.getMinute(extras));
            Logger.log("ttimee", alarmScheduler.getHour(extras) + ":" + alarmScheduler.getMinute(extras));
        }

    }
}
