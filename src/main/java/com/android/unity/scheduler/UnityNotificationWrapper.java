/*
 * Gives Unity one shared entry point that holds the Activity, the caption and the callback name.
 * It forwards notification requests to a single AlarmReceiver created along with it.
 */
package com.android.unity.scheduler;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityNotificationWrapper {
	
	public static String unit_send_message;
	public static String APP_CAPTIAN = "notify_message1";
	public static final String KEY_EXTRA = "notify_message1";
	public static String KEY_APP_CAPTIAN = "";
	
	
	/**
	 * The second setAlarm overload compares intervalType with this value to select a delay in
	 * seconds.
	 */
	public static final long INTERVAL_AFTER_SECONDS = 800000;
	
	private static UnityNotificationWrapper _instance;
	AlarmReceiver alarm;
	
	/**
	 * Created lazily on the first call, together with the AlarmReceiver that every request goes
	 * through.
	 */
	public static UnityNotificationWrapper instance() {
		if ( _instance == null ) {
			_instance = new UnityNotificationWrapper();
			_instance.alarm = new AlarmReceiver();
		}
		return _instance;
	}
	
	public void SetActivityContext(Activity activity) {
		mActivity = activity;
		alarm.mActivity = activity;
	}
	
	Activity mActivity;
	
	public Activity getActivity() {
		if ( mActivity == null )
			mActivity = UnityPlayer.currentActivity;
		return mActivity;
	}
	
	 /**
     * Stores the name of the Unity object that receives callbacks.
     * @param unityCallbackObjectName The name of the Unity callback object
     */
    public void SetUnityCallbackListenerName(String unityCallbackObjectName) {
    	unit_send_message = unityCallbackObjectName;
    }
    
    /**
     * setPendingIntent and keepLastAlarm read APP_CAPTIAN when an alarm is set, so a new caption
     * reaches only alarms registered after it.
     */
    public void setCaptian(String captian) {
		APP_CAPTIAN = captian;
	}
    
    /**
     * Passes the field mActivity, not getActivity(), so SetActivityContext must have run first.
     */
    public void registerNotification(int h, int m, int s, long intervalType, boolean isRepeat, String message) {
    	alarm.setAlarm(mActivity, h, m, s, 
    		intervalType, isRepeat, message);
    }
    
    public void registerNotification(int h, int m, int s, long intervalType, int interval, boolean isRepeat, String message) {
    	alarm.setAlarm(mActivity, h, m, s, 
    		intervalType, interval, isRepeat, message);
    }
}
