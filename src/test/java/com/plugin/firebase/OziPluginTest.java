/*
 * Tests OziPlugin as a Unity build would use it. Ads are set up on the game activity, and each
 * callback to the game is read back as a log line under the UnityPlayer tag, shaped as
 * AdsManager.method(). The native ad view is found as the first child of the last view added to
 * the activity's content. The rewarded flow is checked by the first and last messages it sends.
 */
package com.plugin.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OziPluginTest {
    private Activity game;
    private OziPlugin ads;

    @Before
    public void startGame() {
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        ads = OziPlugin.instance();
        ads.setMainContext(game);
        ads.setIsUnityBuild(true);
        ads.SetUnityCallbackListener("AdsManager");
    }

    /** What the game's AdsManager object received through UnityPlayer.UnitySendMessage. */
    private static List<String> unityReceived() {
        List<String> received = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            received.add(item.msg);
        }
        return received;
    }

    /**
     * Finds the container the plugin added last to the content view; its first child must be the
     * native ad view.
     */
    private View nativeAdView() {
        ViewGroup content = game.findViewById(android.R.id.content);
        View adView = ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        assertTrue(adView instanceof NativeExpressAdView);
        return adView;
    }

    @Test
    public void nativeAdIsAddedHiddenShownOnLoadAndHidden() {
        ads.InitializeFirebaseNativeAds("native-unit", "app", 320, 150, 0, 0, "80");
        View adView = nativeAdView();
        assertEquals(View.GONE, adView.getVisibility());
        int displayHeight = game.getWindowManager().getDefaultDisplay().getHeight();
        // The container's height is expected to be the display height less getY(320), cast to int
        // first.
        assertEquals(displayHeight - (int) ads.getY(320), ((View) adView.getParent()).getLayoutParams().height);

        ads.ShowNativeAd();
        assertEquals(Arrays.asList("AdsManager.NativeonAdLoaded()"), unityReceived());
        assertEquals(View.VISIBLE, adView.getVisibility());

        ads.HideNativeAd();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void nativeAdWithoutAdUnitIdFailsToLoad() {
        ads.InitializeFirebaseNativeAds("", "app", 320, 150, 0, 0, "80");
        ads.ShowNativeAd();
        // An empty ad unit id makes the load fail, and that failure is reported to the game in
        // place of NativeonAdLoaded.
        assertEquals(Arrays.asList("AdsManager.NativeonAdFailedToLoad()"), unityReceived());
    }

    @Test
    public void rewardedVideoIsLoadedShownAndRewarded() {
        // Before initialization there is no video, so showing returns false.
        assertFalse(ads.showRewardVideoAd());

        ads.InitializeFirebaseRewardedVideoAds("rewarded-unit", "app");
        ads.loadRewardedVideoAd();
        assertTrue(ads.showRewardVideoAd());
        List<String> received = unityReceived();
        assertEquals("AdsManager.onRewardedVideoAdLoaded()", received.get(0));
        // The reward arrives second to last, with its arguments left unchecked, and the close
        // message comes last.
        assertTrue(received.get(received.size() - 2).startsWith("AdsManager.onRewarded("));
        assertEquals("AdsManager.onRewardedVideoAdClosed()", received.get(received.size() - 1));
    }

    @Test
    public void logEventLogsTheDictionarySize() {
        HashMap<String, String> event = new HashMap<>();
        event.put("level", "3");
        event.put("score", "120");
        ads.logEvent(event);
        // The plugin is expected to log the entry count, here 2 for two keys, under the Unity tag.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(item -> item.msg.endsWith("Dicitonary size: 2")));
    }
}
