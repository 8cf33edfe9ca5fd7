/*
 * Loads and plays a Unity Ads placement as a MoPub rewarded video. Loading reads the placement
 * from the server extras, starts Unity Ads through UnityAdsShared and registers the placement with
 * the shared delegate, which reports its events; without a game id it reports a configuration
 * failure instead. showVideo plays on the activity kept by the last load, so a load must come
 * first.
 */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.logging.MoPubLog;
import com.unity3d.ads.UnityAds;

import java.util.Map;

/**
 * Rewarded video adapter that plays a Unity Ads placement, the rewarded twin of
 * UnityAdsMopubEvents. The shared delegate reports its events to MoPubRewardedVideoManager.
 */
public class UnityRewardedVideo extends CustomEventRewardedVideo {
    private String placementId = UnityAdsShared.DEFAULT_REWARDED_PLACEMENT_ID;
    private Activity launcherActivity = null;

    @Override
    protected void loadRewardedVideo(
            final Activity activity,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras) {

        // Set before the init check so that a failed load still reports this placement, as the
        // no-game test expects.
        placementId = UnityAdsShared.rewardedPlacementIdForServerExtras(serverExtras);
        launcherActivity = activity;
        if (!UnityAdsShared.initUnityAds(serverExtras, activity)) {
            MoPubLog.d("UnityRewardedVideo: no gameId");
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(UnityRewardedVideo.class, placementId, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        UnityAdsShared.getDelegate().registerRewardedVideoLocation(placementId);

        UnityAdsShared.dontLoadAuto = false;
        if (UnityAds.isReady(placementId)) {
            UnityAdsShared.getDelegate().onUnityAdsReady(placementId);
        }
    }

    @Override
    protected boolean hasVideoAvailable() {
        return UnityAdsShared.hasVideoAvailable(placementId);
    }

    @Override
    protected void showVideo() {
        UnityAds.show(launcherActivity, placementId);
    }

    @Override
    protected void onInvalidate() {
        UnityAdsShared.getDelegate().unregisterRewardedVideoLocation(placementId);
    }
}
