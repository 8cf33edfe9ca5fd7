// Stand-in for Unity Ads (an ad service, not rebuilt here): after initialize every placement is ready, and
// show reports start, then a COMPLETED finish, to the listener given to initialize.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        Log.i("UnityAds", "initialize " + gameId);
        listener = adsListener;
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    public static boolean isReady(String placementId) {
        return isInitialized();
    }

    public static void setDebugMode(boolean debug) {
        Log.i("UnityAds", "debug mode " + debug);
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
