/*
 * Drives the banner, interstitial and rewarded adapters as the MoPub SDK would, and checks what
 * they report. Banner and interstitial events land in a Listener as short strings such as failed
 * NETWORK_NO_FILL. Rewarded events are read back from log lines under the
 * MoPubRewardedVideoManager tag. Unity Ads callbacks are played by calling the shared delegate
 * directly, and that delegate keeps its registrations from test to test.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The adapters as the MoPub SDK calls them; each test uses placements of its own. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Local extras are empty for every load; only the server extras vary.
     */
    private static final Map<String, Object> LOCAL = new HashMap<>();
    private static final String GAME_ID = "1234";
    /**
     * The one delegate that UnityAdsShared hands out; tests call its callbacks directly to play
     * Unity Ads events such as start, finish and error.
     */
    private static final UnityAdsShared.UnityAdsSingletonDelegate UNITY_ADS = UnityAdsShared.getDelegate();

    private Activity activity;

    @Before
    public void startGame() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    /** What an adapter reported to the MoPub SDK's listener. */
    static class Listener implements CustomEventBanner.CustomEventBannerListener,
            CustomEventInterstitial.CustomEventInterstitialListener {
        final List<String> events = new ArrayList<>();
        /**
         * The view from the latest onBannerLoaded, kept so the test can attach and click it.
         */
        View banner;

        public void onBannerLoaded(View bannerView) { banner = bannerView; events.add("loaded"); }
        public void onBannerFailed(MoPubErrorCode errorCode) { events.add("failed " + errorCode); }
        public void onBannerClicked() { events.add("clicked"); }
        public void onInterstitialLoaded() { events.add("loaded"); }
        public void onInterstitialFailed(MoPubErrorCode errorCode) { events.add("failed " + errorCode); }
        public void onInterstitialShown() { events.add("shown"); }
        public void onInterstitialClicked() { events.add("clicked"); }
        public void onLeaveApplication() { events.add("left"); }
        public void onInterstitialDismissed() { events.add("dismissed"); }
    }

    /**
     * Builds a map from alternating keys and values. extras("zoneId", "x", "gameId", "1234") gives
     * two entries and extras() gives an empty map. An odd count throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    private static Map<String, String> extras(String... keysAndValues) {
        Map<String, String> extras = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extras.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return extras;
    }

    /** What UnityRewardedVideo reported to MoPubRewardedVideoManager. */
    private static List<String> rewardedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MoPubRewardedVideoManager")) {
            events.add(item.msg);
        }
        return events;
    }

    /**
     * Gives a game id, so Unity Ads initialization succeeds and the placement is registered.
     */
    private UnityRewardedVideo loadRewarded(String placementId) {
        UnityRewardedVideo rewarded = new UnityRewardedVideo();
        rewarded.loadRewardedVideo(activity, LOCAL, extras("placementId", placementId, "gameId", GAME_ID));
        return rewarded;
    }

    @Test
    public void bannerLoadsIsClickedAndRemovedOrFails() {
        Listener listener = new Listener();
        GooglePlaySmartBanner banner = new GooglePlaySmartBanner();
        banner.loadBanner(activity, listener, LOCAL, extras("adUnitID", "banner-unit"));
        assertTrue(listener.banner instanceof AdView);
        FrameLayout layout = new FrameLayout(activity);
        layout.addView(listener.banner);
        listener.banner.performClick();
        // Invalidating must take the ad view out of its parent and report nothing to the listener.
        banner.onInvalidate();
        assertNull(listener.banner.getParent());
        assertEquals(Arrays.asList("loaded", "clicked"), listener.events);

        Listener failing = new Listener();
        // A missing adUnitID is a configuration error, while an empty one fails later as no fill.
        new GooglePlaySmartBanner().loadBanner(activity, failing, LOCAL, extras());
        new GooglePlaySmartBanner().loadBanner(activity, failing, LOCAL, extras("adUnitID", ""));
        assertEquals(Arrays.asList("failed ADAPTER_CONFIGURATION_ERROR", "failed NETWORK_NO_FILL"), failing.events);
    }

    @Test
    public void interstitialLoadsShowsAndIsDismissed() {
        Listener listener = new Listener();
        UnityAdsMopubEvents interstitial = new UnityAdsMopubEvents();
        interstitial.loadInterstitial(activity, listener, LOCAL, extras("zoneId", "interstitial", "gameId", GAME_ID));
        // All three events are expected right after showInterstitial, with no looper run in
        // between.
        interstitial.showInterstitial();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), listener.events);

        interstitial.onInvalidate();
        // Invalidating frees the zone for a later load.
        assertFalse(UNITY_ADS.hasInterstitialLocation("interstitial"));

        Listener next = new Listener();
        new UnityAdsMopubEvents().loadInterstitial(activity, next, LOCAL, extras("zoneId", "interstitial", "gameId", GAME_ID));
        // A fresh load of a ready zone reports loaded only after the main looper runs, so nothing
        // is there before idle().
        assertEquals(Arrays.asList(), next.events);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), next.events);
    }

    @Test
    public void rewardedVideoLoadsPlaysAndRewards() {
        UnityRewardedVideo rewarded = loadRewarded("rewarded");
        assertTrue(rewarded.hasVideoAvailable());
        rewarded.showVideo();
        // Completion carries success with the label rewarded and amount 0, and the close follows.
        assertEquals(Arrays.asList(
                "onRewardedVideoLoadSuccess UnityRewardedVideo rewarded",
                "onRewardedVideoStarted UnityRewardedVideo rewarded",
                "onRewardedVideoCompleted UnityRewardedVideo rewarded success rewarded 0",
                "onRewardedVideoClosed UnityRewardedVideo rewarded"), rewardedEvents());

        loadRewarded("rewarded");
        shadowOf(Looper.getMainLooper()).idle();
        // Index 4 is the first entry after the four from the earlier play; the reload's success
        // arrives only once the looper idles.
        assertEquals("onRewardedVideoLoadSuccess UnityRewardedVideo rewarded", rewardedEvents().get(4));
    }

    @Test
    public void configurationErrorsFailTheLoad() {
        Listener listener = new Listener();
        // An application context instead of an activity is refused as a configuration error, as is
        // a load without zoneId.
        new UnityAdsMopubEvents().loadInterstitial(RuntimeEnvironment.getApplication(), listener, LOCAL,
                extras("zoneId", "no-activity", "gameId", GAME_ID));
        new UnityAdsMopubEvents().loadInterstitial(activity, listener, LOCAL, extras("gameId", GAME_ID));
        assertEquals(Arrays.asList("failed ADAPTER_CONFIGURATION_ERROR", "failed ADAPTER_CONFIGURATION_ERROR"),
                listener.events);

        Listener first = new Listener();
        Listener second = new Listener();
        new UnityAdsMopubEvents().loadInterstitial(activity, first, LOCAL, extras("zoneId", "taken", "gameId", GAME_ID));
        // A zone still held by the first interstitial cannot be taken by a second one.
        new UnityAdsMopubEvents().loadInterstitial(activity, second, LOCAL, extras("zoneId", "taken", "gameId", GAME_ID));
        assertEquals(Arrays.asList("loaded"), first.events);
        assertEquals(Arrays.asList("failed ADAPTER_CONFIGURATION_ERROR"), second.events);

        // Without a gameId Unity Ads cannot start, so the load fails before the placement is
        // registered.
        new UnityRewardedVideo().loadRewardedVideo(activity, LOCAL, extras("placementId", "no-game"));
        assertEquals(Arrays.asList("onRewardedVideoLoadFailure UnityRewardedVideo no-game ADAPTER_CONFIGURATION_ERROR"),
                rewardedEvents());
    }

    @Test
    public void unityAdsErrorsReachTheListeners() {
        Listener listener = new Listener();
        new UnityAdsMopubEvents().loadInterstitial(activity, listener, LOCAL, extras("zoneId", "broken", "gameId", GAME_ID));
        // An error after a successful load reaches the listener as NETWORK_NO_FILL.
        UNITY_ADS.onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, "broken");
        assertEquals(Arrays.asList("loaded", "failed NETWORK_NO_FILL"), listener.events);

        loadRewarded("broken-rewarded");
        UNITY_ADS.onUnityAdsError(UnityAds.UnityAdsError.INTERNAL_ERROR, "broken-rewarded");
        // Index 1, because the load's success is entry 0.
        assertEquals("onRewardedVideoLoadFailure UnityRewardedVideo broken-rewarded NETWORK_NO_FILL",
                rewardedEvents().get(1));
    }

    /**
     * A skipped video ends with a failed completion and a close. An errored one gives only a
     * playback error, with no completion or close.
     */
    @Test
    public void skippedVideoGetsAFailureRewardAndErrorAPlaybackError() {
        loadRewarded("skipped");
        UNITY_ADS.onUnityAdsStart("skipped");
        UNITY_ADS.onUnityAdsFinish("skipped", UnityAds.FinishState.SKIPPED);
        loadRewarded("errored");
        UNITY_ADS.onUnityAdsStart("errored");
        UNITY_ADS.onUnityAdsFinish("errored", UnityAds.FinishState.ERROR);
        assertEquals(Arrays.asList(
                "onRewardedVideoLoadSuccess UnityRewardedVideo skipped",
                "onRewardedVideoStarted UnityRewardedVideo skipped",
                "onRewardedVideoCompleted UnityRewardedVideo skipped failure",
                "onRewardedVideoClosed UnityRewardedVideo skipped",
                "onRewardedVideoLoadSuccess UnityRewardedVideo errored",
                "onRewardedVideoStarted UnityRewardedVideo errored",
                "onRewardedVideoPlaybackError UnityRewardedVideo errored VIDEO_PLAYBACK_ERROR"), rewardedEvents());
    }
}
