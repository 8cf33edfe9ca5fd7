/*
 * Follows one alarm from firing to the posted notification. It registers a one-shot fifteen-minute
 * alarm, fires it through ShadowAlarmManager and runs the SchedulingService that the alarm's
 * receiver started. It then checks the title, text, icon and tap target of the notification.
 */
package com.android.unity.scheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sdk.unity.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SchedulingServiceTest {

    @Test
    public void firedAlarmPostsTheCaptionAndMessage() {
        Application app = RuntimeEnvironment.getApplication();
        UnityNotificationWrapper game = UnityNotificationWrapper.instance();
        game.SetActivityContext(Robolectric.setupActivity(UnityPlayerActivity.class));
        game.setCaptian("My Game");
        game.registerNotification(0, 0, 0, AlarmManager.INTERVAL_FIFTEEN_MINUTES, false, "Come back");

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper delivers the fired alarm's broadcast, whose receiver is expected
        // to start SchedulingService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the intent service is built here and
        // handed the started intent.
        Robolectric.buildIntentService(SchedulingService.class, started).create().handleIntent();

        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(SchedulingService.NOTIFICATION_ID);
        assertEquals("My Game", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notificon, posted.getSmallIcon().getResId());
        // Tapping the notification is expected to open the Unity player activity.
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
