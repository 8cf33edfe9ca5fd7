/*
 * Schedules one notification alarm at a time through AlarmManager and, when it fires, hands the
 * alarm's extras to SchedulingService while a wake lock is held. Each setAlarm call first builds
 * the PendingIntent into the shared fields, saves the request in the "last_alarm" preferences,
 * schedules by interval type and then enables BootReceiver. cancelAlarm cancels the same
 * PendingIntent and disables BootReceiver. The class also has preference helpers backed by the
 * stored Activity and a pass-through to Unity messaging.
 */
package com.android.unity.scheduler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * When the alarm fires, this WakefulBroadcastReceiver receives the broadcast Intent
 * and then starts the IntentService {@code SchedulingService} to do some work.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver { 
	// The app's AlarmManager, which provides access to the system alarm services.
	private AlarmManager alarmMgr;
	// The pending intent that is triggered when the alarm fires.
	private PendingIntent alarmIntent; 
	/**
	 * Set by UnityNotificationWrapper.SetActivityContext; the preference helpers and
	 * isUnityActivity read it, so they need that call first.
	 */
	Activity mActivity;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.i("AlarmManager", "onReceive() WakefulBroadcastReceiver 1: "+ context.getPackageName());
    	// Both logs need getExtras() to be non-null; intents built by setPendingIntent carry both
    	// the message and the caption extras.
    	Log.i("AlarmManager", "onReceive() WakefulBroadcastReceiver 2: "+ intent.getExtras().getString(UnityNotificationWrapper.KEY_EXTRA) + "    " + intent.getExtras().getString(UnityNotificationWrapper.KEY_APP_CAPTIAN));
    	
        // Explicitly specify that SchedulingService will handle the intent.
        Intent service = new Intent(context, SchedulingService.class);
        // Copies every extra of the alarm intent, so SchedulingService reads the same message and
        // caption keys.
        service.putExtras(intent);
        
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, service);
    }
    
    /**
     * Schedules for one of five AlarmManager interval constants, and only INTERVAL_DAY uses hour,
     * min and sec, while the rest count from now. Any other interval_type schedules nothing, yet
     * the preferences are still written and BootReceiver is still enabled.
     */
    public void setAlarm(Context context, int hour, int min, int sec, 
    		long interval_type, boolean isRepeat, String message) {
    	// Must run first: it fills alarmMgr and alarmIntent, which every branch below uses.
    	setPendingIntent(context, message);
    	// commit() writes synchronously, so the saved request is stored before any alarm is
    	// scheduled.
    	keepLastAlarm(context, hour, min, sec, interval_type, isRepeat, message).commit();
		Calendar mCalendar = setCalendar(hour, min, sec);
	    // The first trigger is today's hour:min:sec plus one day; for example, 09:00:00 set at any
	    // time today first fires at 09:00 tomorrow, then about every 24 hours if repeating.
	    if ( interval_type == AlarmManager.INTERVAL_DAY ) {
	    	if ( isRepeat )
	    	alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                mCalendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY ,
                AlarmManager.INTERVAL_DAY, alarmIntent);
	    	else
	    	alarmMgr.set(AlarmManager.RTC_WAKEUP, 
	    			mCalendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY, alarmIntent);
	    	Log.i("AlarmManager", "1: AlarmManager.INTERVAL_DAYs "+isRepeat);
	    } else if ( interval_type == AlarmManager.INTERVAL_FIFTEEN_MINUTES ) {
	    	// These branches ignore hour, min and sec. setRepeating keeps an exact period, while
	    	// setInexactRepeating, used in the day, half-hour and hour branches, lets the system
	    	// shift triggers to batch them.
	    	if ( isRepeat )
	    	alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
		    		SystemClock.elapsedRealtime() +	AlarmManager.INTERVAL_FIFTEEN_MINUTES,
		    				AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
	    	else
	    		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
			    		SystemClock.elapsedRealtime() +	AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent);
	    	Log.i("AlarmManager", "2: AlarmManager.INTERVAL_FIFTEEN_MINUTES "+isRepeat);
	    } else if ( interval_type == AlarmManager.INTERVAL_HALF_DAY ) {
	    	// The repeating form counts 12 hours from wall-clock time and the one-shot form from
	    	// elapsed time since boot. Both first fire 12 hours from now, but only the RTC form
	    	// moves when the device clock is changed.
	    	if ( isRepeat )
	    	alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
                    AlarmManager.INTERVAL_HALF_DAY, alarmIntent);
	    	else
	    	alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
		    		SystemClock.elapsedRealtime() +	AlarmManager.INTERVAL_HALF_DAY, alarmIntent);
	    	Log.i("AlarmManager", "3: AlarmManager.INTERVAL_HALF_DAY "+isRepeat);
	    } else if ( interval_type == AlarmManager.INTERVAL_HALF_HOUR ) {
	    	if (isRepeat)
	    	alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
	                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR, 
	                AlarmManager.INTERVAL_HALF_HOUR,
	                alarmIntent);
	    	else
	    	alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
		    		SystemClock.elapsedRealtime() +	AlarmManager.INTERVAL_HALF_HOUR, alarmIntent);
	    	Log.i("AlarmManager", "4: AlarmManager.INTERVAL_HALF_HOUR "+isRepeat);
	    } else if ( interval_type == AlarmManager.INTERVAL_HOUR ) {
	    	// The first alarm comes an hour from now.
	    	if ( isRepeat )
	    	alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
	    		System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, alarmIntent);
	    	else
		    alarmMgr.set(AlarmManager.RTC_WAKEUP, 
			    		System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, alarmIntent);
	    	Log.i("AlarmManager", "5: AlarmManager.INTERVAL_HOUR "+isRepeat);
	    }
	    
	    // Enable {@code BootReceiver} to automatically restart the alarm when the
	    // device is rebooted.
	    ComponentName receiver = new ComponentName(context, BootReceiver.class);
	    PackageManager pm = context.getPackageManager();
	    pm.setComponentEnabledSetting(receiver,
	            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	            PackageManager.DONT_KILL_APP);
    }
    
    /**
     * Overload for a count of units: with INTERVAL_AFTER_SECONDS it first fires interval seconds
     * from now, and with INTERVAL_DAY at hour:min:sec after interval days. Any other type
     * schedules nothing.
     */
    public void setAlarm(Context context, int hour, int min, int sec, 
    		long interval_type, int interval, boolean isRepeat, String message) {
    	setPendingIntent(context, message);
    	// putInt adds to the uncommitted editor from keepLastAlarm, so interval is saved in the
    	// same commit as the fields that were cleared and rewritten.
    	keepLastAlarm(context, hour, min, sec, interval_type, isRepeat, message).putInt("interval", interval).commit();
    	if ( interval_type == UnityNotificationWrapper.INTERVAL_AFTER_SECONDS ) {
    		// This is int arithmetic: 90 gives 90000 ms, and interval must stay at or below
    		// 2147483 for the product to fit in an int.
    		int timeDelayed = interval * 1000;
    		if ( isRepeat )
            alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() +
                                    timeDelayed, 
                                    timeDelayed, alarmIntent);
    		else
    			alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() +
                        timeDelayed, alarmIntent);
    		Log.i("AlarmManager", "6: AlarmManager.ELAPSED_REALTIME_WAKEUP "+isRepeat);
    	} else if ( interval_type == AlarmManager.INTERVAL_DAY ) {
    		// The long INTERVAL_DAY keeps the product long; for example, interval 3 at 08:00:00
    		// first fires at 08:00 three days from today, then every three days if repeating.
    		Calendar mCalendar = setCalendar(hour, min, sec);
    		if ( isRepeat )
	    		alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,
	                mCalendar.getTimeInMillis()+( AlarmManager.INTERVAL_DAY * interval ),
	                AlarmManager.INTERVAL_DAY * interval , alarmIntent);
    		else
    			alarmMgr.set(AlarmManager.RTC_WAKEUP, 
        			mCalendar.getTimeInMillis()+( AlarmManager.INTERVAL_DAY * interval ), alarmIntent);
    		Log.i("AlarmManager", "7: AlarmManager.INTERVAL_DAY " + interval + "   " +isRepeat);
    	}
    	ComponentName receiver = new ComponentName(context, BootReceiver.class);
	    PackageManager pm = context.getPackageManager();
	    pm.setComponentEnabledSetting(receiver,
	            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
	            PackageManager.DONT_KILL_APP);
    }
    
    /**
     * Every alarm uses request code 0 and the same component, so the PendingIntent matches one
     * system-wide slot; a new alarm replaces the old one, and FLAG_UPDATE_CURRENT puts the new
     * message and caption in place of the old.
     */
    public AlarmManager setPendingIntent(Context context, String message) {
        // Kept in fields so that cancelAlarm on this same instance can cancel the alarm later.
        alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(UnityNotificationWrapper.KEY_EXTRA, message);
        intent.putExtra(UnityNotificationWrapper.KEY_APP_CAPTIAN, UnityNotificationWrapper.APP_CAPTIAN);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return alarmMgr;
    } 
    
    /**
     * Name of the preferences file that keepLastAlarm writes; it is package-private so other
     * classes in this package can open it.
     */
    static final String LAST_ALARM = "last_alarm";
    
    /**
     * Keeps what setAlarm was given, with the caption, in the application's preferences, so that
     * BootReceiver can set the alarm again after a restart.
     */
    private SharedPreferences.Editor keepLastAlarm(Context context, int hour, int min, int sec, 
    		long interval_type, boolean isRepeat, String message) {
    	// clear() drops every key of the previous alarm, including interval from the other
    	// overload. The editor is returned uncommitted so the caller can add keys before commit.
    	return context.getApplicationContext().getSharedPreferences(LAST_ALARM, Context.MODE_PRIVATE).edit().clear()
    			.putInt("hour", hour).putInt("min", min).putInt("sec", sec)
    			.putLong("interval_type", interval_type).putBoolean("isRepeat", isRepeat)
    			.putString("message", message).putString("caption", UnityNotificationWrapper.APP_CAPTIAN);
    }
    
    /**
     * Builds today's date at the given time of day and keeps the current milliseconds; for
     * example, at 14:30:12.345, (9, 0, 0) gives 09:00:00.345 today. The default lenient Calendar
     * rolls out-of-range values over, so hour 25 becomes 01:00 tomorrow.
     */
    public Calendar setCalendar(int hour, int min, int sec) {
    	Calendar mCalendar = Calendar.getInstance();
    	mCalendar.setTimeInMillis(System.currentTimeMillis());
    	mCalendar.set(Calendar.HOUR_OF_DAY, hour);
    	mCalendar.set(Calendar.MINUTE, min);
    	mCalendar.set(Calendar.SECOND, sec);
    	Log.i("AlarmManager", "Alarm Set: " + hour + " " + min);
        return mCalendar;
    }
    
    
    /**
     * alarmMgr is null unless setPendingIntent ran on this instance, so on a fresh AlarmReceiver
     * this method cancels nothing and only disables BootReceiver.
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr!= null) {
            alarmMgr.cancel(alarmIntent);
        }
        // Disable {@code BootReceiver} so that it doesn't automatically restart the
        // alarm when the device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
    
    public Activity getActivity() {
    	return mActivity;
	}
    
    /**
     * Writes to the Activity's own file from getPreferences, not to the last_alarm file; if
     * mActivity was never set, getActivity() returns null and the call throws.
     */
    public void SavePreferences(String Key, int Val) 
    { 
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE); 
        SharedPreferences.Editor editor = sharedPref.edit(); 
        editor.putInt(Key, Val); 
        editor.commit(); 
    } 
    
    public void SavePreferences(String Key, String Val) 
    { 
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit(); 
        editor.putString(Key, Val); 
        editor.commit(); 
    } 
    
    /**
     * Returns Val when Key is absent from the Activity's preferences.
     */
    public int GetPrefences(String Key, int Val) 
    { 
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE); 
        return sharedPref.getInt(Key, Val);
    } 
    
    public String GetPrefences(String Key, String Val) 
    { 
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        return sharedPref.getString(Key, Val); 
    } 
    
	
	/**
	 * Reference comparison: true only when the stored Activity is the same object that UnityPlayer
	 * reports as current.
	 */
	public boolean isUnityActivity() {
		return mActivity == UnityPlayer.currentActivity;
	}
	
	/**
     * Forwards a message to a method on a Unity game object.
     */
    void UnitySendMessage(String gameObject, String method, String message) {
    	UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
