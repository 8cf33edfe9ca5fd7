/*
 * Runs on the IntentService worker thread for each alarm. It reads the caption and message extras
 * passed on by AlarmReceiver and posts them as a notification that reopens UnityPlayerActivity. It
 * then releases the wake lock that AlarmReceiver took.
 */
package com.android.unity.scheduler;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.sdk.unity.R;
import com.unity3d.player.UnityPlayerActivity;

public class SchedulingService extends IntentService {
    /**
     * A fixed id, so each new notification replaces the one still shown.
     */
    public static final int NOTIFICATION_ID = 0;
	public static final String URL = "http://www.google.com";
	public static final String SEARCH_STRING = "doodle";
    public static final String TAG = "Scheduling Demo";
    NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	public SchedulingService() {
        super("SchedulingService");
    }
	
    @Override
    protected void onHandleIntent(Intent intent) {
    	
		String captian = intent.getExtras().getString(UnityNotificationWrapper.KEY_APP_CAPTIAN);
		
    	// The notification is posted before completeWakefulIntent, so the device stays awake until
    	// it is sent.
    	sendNotification(captian, intent.getExtras().getString(UnityNotificationWrapper.KEY_EXTRA));
    	
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        AlarmReceiver.completeWakefulIntent(intent);
    }

	/**
     * Post a notification with the given title and message.
     */
    private void sendNotification(String captian, String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, UnityPlayerActivity.class);
        // CLEAR_TOP closes any activities above an existing UnityPlayerActivity in the task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and no flags make every notification reuse one PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // BigTextStyle shows the whole message when the notification is expanded; the collapsed
        // view shows the content text.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.notificon)
            .setLargeIcon( BitmapFactory.decodeResource(this.getResources(), R.drawable.notificon))
            .setContentTitle(captian)
            .setStyle(new NotificationCompat.BigTextStyle()
            .bigText(msg))
            .setContentText(msg)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
