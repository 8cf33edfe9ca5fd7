package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.android.unity.scheduler.SchedulingService;
import com.android.unity.scheduler.UnityNotificationWrapper;
import com.plugin.firebase.OziPlugin;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The example: under Robolectric, Android's host here, it plays the Unity game, which calls the
 * scheduler and OziPlugin, and the MoPub SDK, which calls the adapters (from this package, as the
 * SDK does). It prints every log line, among them what the game receives (tag UnityPlayer) and
 * what MoPub is told of rewarded videos (tag MoPubRewardedVideoManager).
 * Run it with: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    /**
     * Goes through JUnitCore so that the Robolectric runner sets up Android; calling play()
     * directly would have no Android.
     */
    public static void main(String[] args) {
        JUnitCore.main(UnityGameExample.class.getName());
    }

    @Test
    public void play() {
        // Every log line, including the UnityPlayer and MoPubRewardedVideoManager tags, is printed
        // as the example runs.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.setupActivity(UnityPlayerActivity.class);

        // The game asks for a notification in 5 seconds; Android fires the alarm and runs the service.
        UnityNotificationWrapper notifications = UnityNotificationWrapper.instance();
        notifications.SetActivityContext(game);
        notifications.setCaptian("My Game");
        notifications.registerNotification(0, 0, 0, UnityNotificationWrapper.INTERVAL_AFTER_SECONDS, 5, false,
                "Your energy is full");
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // The shadow fires the alarm at once, without waiting the 5 seconds.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the started service, so the example runs it by hand to post the
        // notification.
        Robolectric.buildIntentService(SchedulingService.class,
                shadowOf(game.getApplication()).getNextStartedService()).create().handleIntent();
        Notification posted = shadowOf(game.getSystemService(NotificationManager.class))
                .getNotification(SchedulingService.NOTIFICATION_ID);
        System.out.println("Notification posted: " + posted.extras.get(Notification.EXTRA_TITLE) + ": "
                + posted.extras.get(Notification.EXTRA_TEXT));

        // The game shows AdMob ads through OziPlugin.
        OziPlugin ads = OziPlugin.instance();
        ads.setMainContext(game);
        ads.setIsUnityBuild(true);
        ads.SetUnityCallbackListener("AdsManager");
        // The same arguments as OziPluginTest's native ad.
        ads.InitializeFirebaseNativeAds("native-unit", "app", 320, 150, 0, 0, "80");
        ads.ShowNativeAd();
        ads.HideNativeAd();
        ads.InitializeFirebaseRewardedVideoAds("rewarded-unit", "app");
        // The rewarded video must be loaded before showRewardVideoAd can return true.
        ads.loadRewardedVideoAd();
        ads.showRewardVideoAd();

        // The MoPub SDK loads a banner, an interstitial and a rewarded video.
        Map<String, Object> local = new HashMap<>();
        AdaptersTest.Listener bannerListener = new AdaptersTest.Listener();
        // Map.of needs Java 9 or later and gives an unmodifiable map.
        new GooglePlaySmartBanner().loadBanner(game, bannerListener, local, Map.of("adUnitID", "banner-unit"));
        System.out.println("Banner listener got: " + bannerListener.events);
        AdaptersTest.Listener interstitialListener = new AdaptersTest.Listener();
        UnityAdsMopubEvents interstitial = new UnityAdsMopubEvents();
        interstitial.loadInterstitial(game, interstitialListener, local, Map.of("zoneId", "video", "gameId", "1234"));
        interstitial.showInterstitial();
        System.out.println("Interstitial listener got: " + interstitialListener.events);
        UnityRewardedVideo rewarded = new UnityRewardedVideo();
        rewarded.loadRewardedVideo(game, local, Map.of("placementId", "rewardedVideo", "gameId", "1234"));
        rewarded.showVideo();
    }
}
