// Stand-in for Unity Ads (an ad service, not rebuilt here): after initialize every placement is ready, and
// show reports start, then a COMPLETED finish, to the listener given to initialize. A shown placement is
// ready again, and reported ready, once the main looper runs on.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INTERNAL_ERROR }

    private static IUnityAdsListener listener;
    private static final Set<String> shown = new HashSet<>();

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        Log.i("UnityAds", "initialize " + gameId);
        listener = adsListener;
    }

    public static boolean isInitialized() {
        return listener != null;
    }

    public static boolean isReady(String placementId) {
        return isInitialized() && !shown.contains(placementId);
    }

    public static void setDebugMode(boolean debug) {
        Log.i("UnityAds", "debug mode " + debug);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        shown.add(placementId);
        // Start and finish come within this call; the real SDK reports them as the ad plays.
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.remove(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }
}
