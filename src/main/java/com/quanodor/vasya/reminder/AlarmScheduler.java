/*
 * Schedules one daily reminder broadcast to ReminderReceiver at a given hour and minute. The hour
 * and minute travel as "vs_hour" and "vs_min" extras, which getHour and getMinute read back when
 * the alarm fires. Each call replaces the previous alarm, because the PendingIntent always has the
 * same request code and target.
 */
package com.quanodor.vasya.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;

import unnamed.Logger;

public class AlarmScheduler {
    private AlarmManager alarmManager;

    /**
     * FLAG_UPDATE_CURRENT reuses the existing PendingIntent for request code 4112 and this intent,
     * and overwrites its extras with the new hour and minute.
     */
    int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;

    public AlarmScheduler(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Falls back to 12 when the key is absent; getMinute falls back to 0 in the same way.
     */
    public int getHour(Bundle extras) {
        return extras.getInt("vs_hour", 12);
    }

    public int getMinute(Bundle extras) {
        return extras.getInt("vs_min", 0);
    }

    public void scheduleAlarm(Context context, int hour, int min) {

        Intent newIntent = new Intent(context, ReminderReceiver.class);

        Bundle extras = new Bundle();
        extras.putInt("vs_hour", hour);
        extras.putInt("vs_min", min);

        newIntent.putExtras(extras);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 4112, newIntent, pendingIntentFlags);

        // Only hour and minute are set, so seconds and milliseconds keep the current time's
        // values. For example, 08:30 requested at 09:00:12 becomes today at 08:30:12, which has
        // already passed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);

        long triggerTime = calendar.getTimeInMillis();

        Logger.log("ttimee0", triggerTime + " ; " + Calendar.getInstance().getTimeInMillis());

        // time already passed today: move to the next day
        if (calendar.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis())
        {
            // Adds one day plus one millisecond, so the example above fires tomorrow at 08:30:12
            // and 1 ms.
            triggerTime = triggerTime + 86_400_001;
        }

        Logger.log("ttimee1", "" + triggerTime);

        // From M the alarm fires exactly even in idle mode, and from KitKat it fires exactly.
        // Earlier versions repeat it daily by themselves, which is why ReminderReceiver
        // reschedules only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        }
    }
}
