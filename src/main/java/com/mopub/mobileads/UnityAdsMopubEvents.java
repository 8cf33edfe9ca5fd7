package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;
import com.unity3d.ads.UnityAds;

import java.util.Map;

/**
 * Interstitial adapter that plays a Unity Ads placement named by the "placementId" or, failing that,
 * "zoneId" server extra. It registers its listener with the shared delegate, keyed by that placement.
 */
public class UnityAdsMopubEvents extends CustomEventInterstitial {
    private static final String ZONE_ID_KEY = "zoneId";
    private static final String DEFAULT_ZONE_ID = "video";

    private String placementId = DEFAULT_ZONE_ID;
    private Activity nextActivity = null;
    
    @Override
    protected void loadInterstitial(
            final Context context, 
            final CustomEventInterstitialListener customEventInterstitialListener, 
            final Map<String, Object> localExtras, 
            final Map<String, String> serverExtras) {
        
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(customEventInterstitialListener);
        Preconditions.checkNotNull(localExtras);
        Preconditions.checkNotNull(serverExtras);

        //Check for valid context
        if (!(context instanceof Activity)) {
            MoPubLog.e("UnityAdsVideo: Activity Context not Set");
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }else if (serverExtras.get(ZONE_ID_KEY) == null || !(serverExtras.get(ZONE_ID_KEY) instanceof String)){
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        MoPubLog.d("UnityAdsVideo: loadInterstitial()");
        // The shared lookup puts "placementId" before "zoneId" and falls back to "video"; the
        // listener is registered under its result, which ready, start and finish events match.
        placementId = UnityAdsShared.videoPlacementIdForServerExtras(serverExtras);
        
        //Manual assertion as to whether unity ads is able to be loaded or not
        boolean unityValid = true;
        
        // A second load for the same placement fails if another listener is registered. Reloading
        // with the same listener passes.
        if (UnityAdsShared.getDelegate().hasInterstitialLocation(placementId) && 
                UnityAdsShared.getDelegate().getInterstitialListener(placementId) != customEventInterstitialListener) {
            unityValid = false;
        }
        
        if (unityValid == false) {
            MoPubLog.d("UnityAdsVideo: Interstital Failed on listener");
            customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }else{
            if (MoPubLog.isLogsEnable()) {
                UnityAds.setDebugMode(true);
            }
            
            //Initialize Unity Here only after confirming we are loading a new ad
            nextActivity = (Activity) context;
            // Initialization comes before registration, so a missing gameId or a thrown exception
            // leaves no listener registered for this placement.
            try {
                if (!UnityAdsShared.initUnityAds(serverExtras, nextActivity)) {
                    MoPubLog.d("UnityAdsVideo: Failed on Initialize: no gameId");
                    customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                    return;
                }
                UnityAdsShared.getDelegate().registerInterstitialListener(
                        placementId, customEventInterstitialListener);
            }catch (final NullPointerException ex) {
                MoPubLog.d("UnityAdsVideo: Failed on Initialize: NULL");
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }catch (final IllegalStateException ex) {
                MoPubLog.d("UnityAdsVideo: Failed on Initialize: IllegalState");
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return;
            }
           
            // The load lets Unity Ads' ready event through, now or later. For a placement that
            // is already ready, the ready path is run directly.
            UnityAdsShared.dontLoadAuto = false;
            if (UnityAds.isReady(placementId)){
                MoPubLog.d("UnityAdsVideo: OnLoaded");
                UnityAdsShared.getDelegate().onUnityAdsReady(placementId);
            }
        }

    }

    @Override
    protected void showInterstitial() {
        MoPubLog.d("UnityAdsVideo: showInterstitial");
        // When the placement is not ready, nothing is shown and no failure is reported.
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(nextActivity, placementId);
        }
    }

    @Override
    protected void onInvalidate() {
        MoPubLog.d("UnityAdsVideo: onInvalidate");
        // If loading failed before placementId was assigned, this unregisters the default "video"
        // placement.
        UnityAdsShared.getDelegate().unregisterInterstitialListener(placementId);
    }
    
}
