// Stand-in for the MoPub SDK (ad mediation, not rebuilt here): it takes the rewarded adapters' events and logs each one.
package com.mopub.mobileads;

import android.util.Log;

import com.mopub.common.MoPubReward;

/**
 * Each rewarded adapter event only becomes one info line in android.util.Log; the real MoPub
 * manager passes these events on to the app's rewarded video listener, so nothing reacts to them
 * here.
 */
public class MoPubRewardedVideoManager {
    private static final String TAG = "MoPubRewardedVideoManager";

    private static void log(String event, Class<? extends CustomEventRewardedVideo> adapter,
            String placementId, Object detail) {
        Log.i(TAG, event + " " + adapter.getSimpleName() + " " + placementId
                + (detail == null ? "" : " " + detail));
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> adapter,
            String placementId) {
        log("onRewardedVideoLoadSuccess", adapter, placementId, null);
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> adapter,
            String placementId, MoPubErrorCode errorCode) {
        log("onRewardedVideoLoadFailure", adapter, placementId, errorCode);
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> adapter,
            String placementId) {
        log("onRewardedVideoStarted", adapter, placementId, null);
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> adapter,
            String placementId, MoPubErrorCode errorCode) {
        log("onRewardedVideoPlaybackError", adapter, placementId, errorCode);
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> adapter,
            String placementId, MoPubReward reward) {
        log("onRewardedVideoCompleted", adapter, placementId, reward);
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> adapter,
            String placementId) {
        log("onRewardedVideoClosed", adapter, placementId, null);
    }
}
