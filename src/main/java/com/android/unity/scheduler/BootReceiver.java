package com.android.unity.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Alarms do not outlive a restart: on BOOT_COMPLETED this sets the last alarm that AlarmReceiver
 * kept again, with its caption. AlarmReceiver enables it and cancelAlarm disables it.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences last = context.getApplicationContext()
                .getSharedPreferences(AlarmReceiver.LAST_ALARM, Context.MODE_PRIVATE);
        // Without a kept alarm there is nothing to set again, so the boot broadcast is ignored.
        if (!last.contains("interval_type")) {
            return;
        }
        // The caption is restored before setAlarm so the new alarm carries it; the test clears it
        // before boot and expects "My Game" back.
        UnityNotificationWrapper.APP_CAPTIAN = last.getString("caption", UnityNotificationWrapper.APP_CAPTIAN);
        int hour = last.getInt("hour", 0);
        int min = last.getInt("min", 0);
        int sec = last.getInt("sec", 0);
        long intervalType = last.getLong("interval_type", 0);
        boolean isRepeat = last.getBoolean("isRepeat", false);
        String message = last.getString("message", null);
        // A kept "interval" selects the overload that takes a count, as in every three days.
        if (last.contains("interval")) {
            new AlarmReceiver().setAlarm(context, hour, min, sec, intervalType, last.getInt("interval", 0), isRepeat, message);
        } else {
            new AlarmReceiver().setAlarm(context, hour, min, sec, intervalType, isRepeat, message);
        }
    }
}
