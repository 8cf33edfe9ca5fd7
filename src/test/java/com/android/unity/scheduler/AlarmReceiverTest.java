/*
 * Checks the alarms that UnityNotificationWrapper.registerNotification sets, read back from
 * Robolectric's ShadowAlarmManager: their type, trigger time, repeat interval and message extra,
 * and whether BootReceiver is enabled. The wrapper is a shared instance, so each test first gives
 * it a fresh activity and the caption. Expected triggers come from the clock read in the test or
 * from AlarmReceiver's own calendar. restart() clears the alarms to check that BOOT_COMPLETED sets
 * the last one again from saved preferences.
 */
package com.android.unity.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private static final long DAY = AlarmManager.INTERVAL_DAY;
    private static final long HOUR = AlarmManager.INTERVAL_HOUR;

    private Activity activity;
    private UnityNotificationWrapper game;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        game = UnityNotificationWrapper.instance();
        game.SetActivityContext(activity);
        game.setCaptian("My Game");
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /**
     * Today's date at the given clock time, computed by the same AlarmReceiver.setCalendar the
     * code uses, so the expectations follow its calendar rules.
     */
    private long today(int h, int m, int s) {
        return new AlarmReceiver().setCalendar(h, m, s).getTimeInMillis();
    }

    /**
     * Registering again is expected to replace the earlier alarm, so exactly one must be scheduled
     * before it is inspected.
     */
    private ScheduledAlarm onlyAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.peekNextScheduledAlarm();
    }

    /** Clock times are read a moment apart from the code's, so the trigger may be a few seconds off. */
    private void assertAlarm(int type, long trigger, long interval) {
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(type, alarm.getType());
        assertEquals(trigger, alarm.getTriggerAtMs(), 5000);
        assertEquals(interval, alarm.getIntervalMs());
    }

    private int bootReceiverState() {
        return activity.getPackageManager().getComponentEnabledSetting(
                new ComponentName(activity, BootReceiver.class));
    }

    /**
     * Reads the message extra from the intent saved inside the alarm's PendingIntent.
     */
    private String message(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra(UnityNotificationWrapper.KEY_EXTRA);
    }

    /**
     * Each interval type is tried repeating and then one-shot, and a one-shot alarm has interval
     * 0. Fifteen minutes and half an hour use elapsed realtime. An hour uses wall-clock time from
     * now. A day uses today's clock time plus one day, for example 9:30 today plus 86,400,000 ms.
     * Half a day uses wall-clock time only when repeating.
     */
    @Test
    public void eachIntervalTypeSetsItsAlarmAndEnablesBootReceiver() {
        // Read before any registration; the expectations below add intervals to these readings.
        long now = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        int rtc = AlarmManager.RTC_WAKEUP;
        int realtime = AlarmManager.ELAPSED_REALTIME_WAKEUP;

        game.registerNotification(9, 30, 0, DAY, true, "daily");
        assertAlarm(rtc, today(9, 30, 0) + DAY, DAY);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        game.registerNotification(9, 30, 0, DAY, false, "tomorrow");
        assertAlarm(rtc, today(9, 30, 0) + DAY, 0);

        game.registerNotification(0, 0, 0, AlarmManager.INTERVAL_FIFTEEN_MINUTES, true, "soon");
        assertAlarm(realtime, elapsed + HOUR / 4, HOUR / 4);
        game.registerNotification(0, 0, 0, AlarmManager.INTERVAL_FIFTEEN_MINUTES, false, "soon");
        assertAlarm(realtime, elapsed + HOUR / 4, 0);

        game.registerNotification(0, 0, 0, AlarmManager.INTERVAL_HALF_DAY, true, "half day");
        assertAlarm(rtc, now + DAY / 2, DAY / 2);
        game.registerNotification(0, 0, 0, AlarmManager.INTERVAL_HALF_DAY, false, "half day");
        assertAlarm(realtime, elapsed + DAY / 2, 0);

        game.registerNotification(0, 0, 0, AlarmManager.INTERVAL_HALF_HOUR, true, "half hour");
        assertAlarm(realtime, elapsed + HOUR / 2, HOUR / 2);
        game.registerNotification(0, 0, 0, AlarmManager.INTERVAL_HALF_HOUR, false, "half hour");
        assertAlarm(realtime, elapsed + HOUR / 2, 0);

        game.registerNotification(0, 0, 0, HOUR, true, "hourly");
        assertAlarm(rtc, now + HOUR, HOUR);
        game.registerNotification(0, 0, 0, HOUR, false, "hourly");
        assertAlarm(rtc, now + HOUR, 0);
    }

    @Test
    public void afterSecondsOrEveryFewDays() {
        // The extra argument 30 counts seconds here, so the trigger is elapsed realtime plus 30 ×
        // 1000 = 30,000 ms, one-shot.
        game.registerNotification(0, 0, 0, UnityNotificationWrapper.INTERVAL_AFTER_SECONDS, 30, false, "later");
        assertAlarm(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000L, 0);

        // With DAY the extra argument counts days: today's 20:00 plus 3 × 86,400,000 = 259,200,000
        // ms, repeating every three days.
        game.registerNotification(20, 0, 0, DAY, 3, true, "every three days");
        assertAlarm(AlarmManager.RTC_WAKEUP, today(20, 0, 0) + 3 * DAY, 3 * DAY);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, bootReceiverState());
        game.registerNotification(20, 0, 0, DAY, 3, false, "in three days");
        assertAlarm(AlarmManager.RTC_WAKEUP, today(20, 0, 0) + 3 * DAY, 0);
    }

    @Test
    public void aLaterNotificationReplacesTheMessage() {
        game.registerNotification(0, 0, 0, HOUR, false, "A");
        game.registerNotification(0, 0, 0, HOUR, false, "B");
        assertEquals("B", message(onlyAlarm()));
    }

    @Test
    public void cancelAlarmCancelsItAndDisablesBootReceiver() {
        game.registerNotification(0, 0, 0, HOUR, true, "hourly");
        game.alarm.cancelAlarm(activity);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, bootReceiverState());
    }

    /**
     * Covers both saved forms, without an interval count (hourly) and with one (every three days),
     * which BootReceiver sets again through different setAlarm overloads.
     */
    @Test
    public void bootSetsTheLastAlarmAgainInEitherForm() {
        game.registerNotification(0, 0, 0, HOUR, true, "hourly");
        ScheduledAlarm before = onlyAlarm();
        restart();
        ScheduledAlarm after = onlyAlarm();
        assertEquals(before.getTriggerAtMs(), after.getTriggerAtMs(), 5000);
        assertEquals("hourly", message(after));
        // restart() empties the caption, so this proves it came back from the saved preferences.
        assertEquals("My Game", shadowOf(after.operation).getSavedIntent()
                .getStringExtra(UnityNotificationWrapper.KEY_APP_CAPTIAN));

        game.registerNotification(20, 0, 0, DAY, 3, true, "every three days");
        restart();
        assertAlarm(AlarmManager.RTC_WAKEUP, today(20, 0, 0) + 3 * DAY, 3 * DAY);
        assertEquals("every three days", message(onlyAlarm()));
    }

    /** Alarms and the caption are gone after a restart; then Android broadcasts BOOT_COMPLETED. */
    private void restart() {
        // Emptying the caption makes the checks above see only what BootReceiver restores; idling
        // the main looper delivers the broadcast.
        ShadowAlarmManager.reset();
        UnityNotificationWrapper.APP_CAPTIAN = "";
        activity.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The default's type picks the overload: an int default returns an int, a string default
     * returns a string, and an absent key gives the default back.
     */
    @Test
    public void preferencesAreSavedAndReadBack() {
        AlarmReceiver prefs = game.alarm;
        prefs.SavePreferences("level", 7);
        prefs.SavePreferences("name", "Ann");
        assertEquals(7, prefs.GetPrefences("level", 0));
        assertEquals("Ann", prefs.GetPrefences("name", ""));
        assertEquals(-1, prefs.GetPrefences("absent", -1));
        assertEquals("none", prefs.GetPrefences("absent", "none"));
    }
}
