/*
 * Re-creates the daily reminder alarm from the stored "hour:minute" reminder time whenever this
 * receiver gets a broadcast.
 */
package com.quanodor.vasya.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppSettings;
import unnamed.Logger;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("reboott", "happened!");
        // Only a time containing a colon is rescheduled. An empty setting splits into one part and
        // is skipped, while "7:45" gives hour 7 and minute 45.
        if(AppSettings.getReminderTime().split(":").length > 1) {
            AlarmScheduler alarmScheduler = new AlarmScheduler(context);
            String[] strings = AppSettings.getReminderTime().split(":");
            alarmScheduler.scheduleAlarm(context, Integer.parseInt(strings[0]), Integer.parseInt(strings[1]));
        }
    }
}
