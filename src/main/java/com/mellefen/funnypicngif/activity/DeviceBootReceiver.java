/*
 * Restores the daily repeating alarm after the device boots. On a boot-completed broadcast it
 * reads the saved alarm time from shared preferences and, when one is stored, registers a
 * broadcast to AlarmReceiver that repeats about once a day.
 */
package com.mellefen.funnypicngif.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mellefen.funnypicngif.alarm.AlarmReceiver;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            SharedPrefUtil sharedPrefUtil=new SharedPrefUtil(context);
            long time= sharedPrefUtil.getValueLong(ScreenSlidePagerActivity.KEY_ALARM_TIME);
            // A stored value of 0 means no alarm was set, so nothing is scheduled.
            if(time!=0) {
                Intent serviceintent = new Intent(context, AlarmReceiver.class);
                PendingIntent serviceStarterPendingIntent = PendingIntent.getBroadcast(context, 0 /*request code*/, serviceintent, 0 /*flags*/);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Cancelling with an equal PendingIntent (same target, request code 0) drops any
                // earlier registration before the new one is added.
                alarmManager.cancel(serviceStarterPendingIntent);
                // A saved time T first fires near T plus one day; if that moment has already
                // passed, the alarm fires as soon as it is set. The inexact form lets the system
                // shift delivery to batch alarms.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, serviceStarterPendingIntent);
            }
        }
    }
}
