/*
 * Holds the static state shared by the Unity Ads interstitial and rewarded adapters. Adapters
 * resolve a placement from server extras, which also records it as the last requested video or
 * rewarded placement, then call initUnityAds, which initializes the SDK once with the single
 * delegate as its listener. Every Unity Ads callback then reaches that delegate, which routes it
 * by comparing the event's placement with the recorded IDs. The dontLoadAuto flag decides whether
 * ready events are forwarded at all.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MediationMetaData;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class UnityAdsShared {

    //Different PlacementIDKeys for server extras
    private static final String PLACEMENT_ID_KEY = "placementId";
    private static final String ZONE_ID_KEY = "zoneId";
    private static final String GAME_ID_KEY = "gameId";

    /**
     * These defaults replace a placement that is missing or empty in the server extras.
     */
    static final String DEFAULT_REWARDED_PLACEMENT_ID = "rewardedVideo";
    static final String DEFAULT_VIDEO_PLACEMENT_ID = "video";

    //Unity Var for the last requested Rewarded Placement
    static String REWARDED_PLACEMENT_ID = "dummy";

    //Unity Var for the last started Placement
    static String GENERIC_PLACEMENT_ID = "dummy";

    //Unity Var for the last requested Video Placement
    static String VIDEO_PLACEMENT_ID = "dummy";

    //Used to sync the UnityAds Init and Loaded Functions
    static boolean dontLoadAuto = true;

    /**
     * One delegate instance serves the whole process; it is the listener given to
     * UnityAds.initialize, so all SDK callbacks land here.
     */
    private static volatile UnityAdsShared.UnityAdsSingletonDelegate sAdDelegate = new UnityAdsShared.UnityAdsSingletonDelegate();

    /**
     * Returns true whenever gameId is non-empty, even if the SDK was already initialized; a
     * missing or empty gameId returns false and touches nothing. Example: {"gameId": ""} gives
     * false, so loadInterstitial fails with a configuration error before registering a listener.
     */
    static boolean initUnityAds(Map<String, String> serverExtras, Activity launcherActivity) {
        boolean result = false;
        String gameId = null;
        
        if (serverExtras.containsKey(GAME_ID_KEY)) {
            gameId = serverExtras.get(GAME_ID_KEY);
            if(!TextUtils.isEmpty(gameId)){
                MoPubLog.d("UnityAdsShared: initUnityAds, GameId: "+gameId);
                // Mediation metadata is committed on every call with a non-empty gameId, not only
                // on the first initialization.
                MediationMetaData meta = new MediationMetaData(launcherActivity);
                meta.setName("MoPub");
                meta.setVersion("4.11.0");
                meta.commit();            

                // Initialization happens once per process. Only that first call clears
                // dontLoadAuto here, so ready events flow; later loads clear it themselves.
                if (!UnityAds.isInitialized()) {
                    UnityAds.initialize(launcherActivity, gameId, getDelegate());
                    UnityAdsShared.dontLoadAuto = false;
                }
                result = true;
            }
        }
        return result;
    }

    @NonNull
    public static UnityAdsShared.UnityAdsSingletonDelegate getDelegate() {
        return sAdDelegate;
    }
    
    /**
     * placementId wins over zoneId whenever its key is present, even with an empty value, which
     * then falls to the default instead of zoneId. Example: {"placementId": "", "zoneId": "z1"}
     * yields "video". The result is also stored in VIDEO_PLACEMENT_ID, which the delegate compares
     * against to route interstitial events.
     */
    static String videoPlacementIdForServerExtras(Map<String, String> serverExtras) {
        String videoPlacementId = null;
        
        if (serverExtras.containsKey(PLACEMENT_ID_KEY)) {
            videoPlacementId = serverExtras.get(PLACEMENT_ID_KEY);
        } else if (serverExtras.containsKey(ZONE_ID_KEY)) {
            videoPlacementId = serverExtras.get(ZONE_ID_KEY);
        }
        
        MoPubLog.d("UnityAdsShared: VideoPlacementId: " + videoPlacementId);
        videoPlacementId = (TextUtils.isEmpty(videoPlacementId) ? DEFAULT_VIDEO_PLACEMENT_ID : videoPlacementId);
        
        return VIDEO_PLACEMENT_ID = videoPlacementId;
    }
    /**
     * Same lookup as for video, but it falls back to "rewardedVideo" and stores the result in
     * REWARDED_PLACEMENT_ID for rewarded event routing.
     */
    static String rewardedPlacementIdForServerExtras(Map<String, String> serverExtras) {
        String rewardedPlacementId = null;
        
        if (serverExtras.containsKey(PLACEMENT_ID_KEY)) {
            rewardedPlacementId = serverExtras.get(PLACEMENT_ID_KEY);
        } else if (serverExtras.containsKey(ZONE_ID_KEY)) {
            rewardedPlacementId = serverExtras.get(ZONE_ID_KEY);
        }
        
        MoPubLog.d("UnityAdsShared: RewardedPlacementId: " + rewardedPlacementId);
        rewardedPlacementId = (TextUtils.isEmpty(rewardedPlacementId) ? DEFAULT_REWARDED_PLACEMENT_ID : rewardedPlacementId);
        
        return REWARDED_PLACEMENT_ID = rewardedPlacementId;
    }
    static boolean hasVideoAvailable(String placementId) {
        return UnityAds.isReady(placementId);
    }
    
    /**
     * This singleton delegate class handles interstitial and rewarded video callbacks from Unity,
     * and properly forwards these callbacks to the appropriate adapters. The class also
     * contains a cached Map of interstitial ad listeners and a Set of rewarded video locations.
     */
    public static class UnityAdsSingletonDelegate implements IUnityAdsListener, CustomEventRewardedVideo.CustomEventRewardedVideoListener {
        /**
         * Keyed by placement, one listener per placement. The synchronized wrappers allow
         * registration and SDK callbacks on different threads; TreeMap and TreeSet reject null
         * keys, which the preconditions catch earlier.
         */
        private Map<String, CustomEventInterstitial.CustomEventInterstitialListener> mInterstitialListenersForLocation;
        private Set<String> mRewardedVideoLocationsToLoad;
        
        /**
         * Returned for unregistered placements so callbacks can be fired without null checks and
         * are silently ignored.
         */
        private static final CustomEventInterstitial.CustomEventInterstitialListener NULL_LISTENER = new CustomEventInterstitial.CustomEventInterstitialListener() {
            @Override
            public void onInterstitialLoaded() {}
            @Override
            public void onInterstitialFailed(MoPubErrorCode moPubErrorCode) {}
            @Override
            public void onInterstitialShown() {}
            @Override
            public void onInterstitialClicked() {}
            @Override
            public void onLeaveApplication() {}
            @Override
            public void onInterstitialDismissed() {}
        };
        
        public UnityAdsSingletonDelegate() {
            mInterstitialListenersForLocation = Collections.synchronizedMap(new TreeMap<String, CustomEventInterstitial.CustomEventInterstitialListener>());
            mRewardedVideoLocationsToLoad = Collections.synchronizedSet(new TreeSet<String>());
        }
        
        public void registerInterstitialListener(@NonNull String location, 
                @NonNull CustomEventInterstitial.CustomEventInterstitialListener interstitialListener) {
            Preconditions.checkNotNull(location);
            Preconditions.checkNotNull(interstitialListener);
            
            // Registering a placement again replaces its previous listener.
            mInterstitialListenersForLocation.put(location, interstitialListener);
        }
        
        public void unregisterInterstitialListener(@NonNull String location) {
            Preconditions.checkNotNull(location);
            
            mInterstitialListenersForLocation.remove(location);
        }
        
        public void registerRewardedVideoLocation(@NonNull String location) {
            Preconditions.checkNotNull(location);
            
            mRewardedVideoLocationsToLoad.add(location);
        }
        
        public void unregisterRewardedVideoLocation(@NonNull String location) {
            Preconditions.checkNotNull(location);
            
            mRewardedVideoLocationsToLoad.remove(location);
        }
        
        @NonNull
        public CustomEventInterstitial.CustomEventInterstitialListener getInterstitialListener(@NonNull String location) {
            CustomEventInterstitial.CustomEventInterstitialListener listener = mInterstitialListenersForLocation.get(location);
            // Because of this fallback, a non-null result does not mean a listener is registered;
            // use hasInterstitialLocation for that.
            return (listener == null) ? NULL_LISTENER : listener;
        }
        
        public boolean hasInterstitialLocation(@NonNull String location) {
            return mInterstitialListenersForLocation.containsKey(location);
        }
    
        // IUnityAdsListener implementation
        @Override
        public void onUnityAdsReady(String zoneId) {
            // Ready events are dropped while dontLoadAuto is true. It is set after each finish and
            // cleared by first initialization or by the next load. One placement matching both IDs
            // notifies both adapters.
            if(UnityAdsShared.dontLoadAuto == false){
                MoPubLog.d("UnityShared: onUnityAdsReady, Placement: "+zoneId);
                // These are two separate checks, not else-if, so a placement matching both
                // recorded IDs notifies the rewarded manager and the interstitial listener.
                if (zoneId.equals(UnityAdsShared.REWARDED_PLACEMENT_ID)) {
                    MoPubLog.d("UnityShared: onUnityAdsReady, LoadedPlacement: "+UnityAdsShared.REWARDED_PLACEMENT_ID);
                    MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(UnityRewardedVideo.class, zoneId);
                }
                if (zoneId.equals(UnityAdsShared.VIDEO_PLACEMENT_ID)) {
                    MoPubLog.d("UnityShared: onUnityAdsReady, Placement: "+UnityAdsShared.VIDEO_PLACEMENT_ID);
                    getInterstitialListener(zoneId).onInterstitialLoaded();
                }
            }
        }
    
        @Override
        public void onUnityAdsStart(String zoneId) {
            MoPubLog.d("UnityAdsShared: onUnityAdsStart, Placement: "+zoneId+".");
            // The last started placement decides which adapter onUnityAdsFinish reports to.
            UnityAdsShared.GENERIC_PLACEMENT_ID = zoneId;
            if (zoneId.equals(UnityAdsShared.REWARDED_PLACEMENT_ID)) {
                MoPubRewardedVideoManager.onRewardedVideoStarted(UnityRewardedVideo.class, zoneId);
            }
            if (zoneId.equals(UnityAdsShared.VIDEO_PLACEMENT_ID)) {
                getInterstitialListener(zoneId).onInterstitialShown();
            }
        }
    
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            MoPubLog.d("UnityShared: onUnityAdsError, PlacementID: "+placementId+" onUnityAdsError: "+unityAdsError);
            // Errors are routed like ready events: a matching rewarded placement reports a load
            // failure, a matching video placement fails its interstitial with NETWORK_NO_FILL.
            if (placementId.equals(UnityAdsShared.REWARDED_PLACEMENT_ID)) {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(UnityRewardedVideo.class, placementId, MoPubErrorCode.NETWORK_NO_FILL);
            }
            if (placementId.equals(UnityAdsShared.VIDEO_PLACEMENT_ID)) {
                getInterstitialListener(placementId).onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }
    
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            MoPubLog.d("UnityShared: onUnityAdsFinish, Placement: "+placementId+" FinishStat: "+ finishState);
            // After any finish, ready events are dropped until a later load clears the flag, as
            // loadInterstitial does.
            UnityAdsShared.dontLoadAuto = true;
            // Routing uses the last started placement rather than the finish argument. Clearing
            // REWARDED_PLACEMENT_ID stops further rewarded events matching until the next rewarded
            // lookup sets it. Example: "rv" started then finished COMPLETED gives a success reward
            // of amount 0 for "rv", a close, and removal of "rv" from the rewarded locations.
            if (UnityAdsShared.REWARDED_PLACEMENT_ID != null && UnityAdsShared.GENERIC_PLACEMENT_ID.equals(UnityAdsShared.REWARDED_PLACEMENT_ID)) {
                UnityAdsShared.REWARDED_PLACEMENT_ID = null;
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    MoPubRewardedVideoManager.onRewardedVideoCompleted(UnityRewardedVideo.class, placementId, MoPubReward.success(placementId, 0));
                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                    MoPubRewardedVideoManager.onRewardedVideoCompleted(UnityRewardedVideo.class, placementId, MoPubReward.failure());
                }
                
                // An ERROR finish reports a playback error only; no close is sent and the location
                // stays registered.
                if (finishState != UnityAds.FinishState.ERROR) {
                    MoPubRewardedVideoManager.onRewardedVideoClosed(UnityRewardedVideo.class, placementId);
                    UnityAdsShared.getDelegate().unregisterRewardedVideoLocation(placementId);
                }else{
                    MoPubRewardedVideoManager.onRewardedVideoPlaybackError(UnityRewardedVideo.class, placementId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                }
            }
            
            // The video ID is cleared in the same way, so a repeated finish for the same show does
            // not dismiss the interstitial twice.
            if (UnityAdsShared.VIDEO_PLACEMENT_ID != null && UnityAdsShared.GENERIC_PLACEMENT_ID.equals(UnityAdsShared.VIDEO_PLACEMENT_ID)) {
                UnityAdsShared.VIDEO_PLACEMENT_ID = null;
                getInterstitialListener(placementId).onInterstitialDismissed();
            }
            
        }
    }
}
