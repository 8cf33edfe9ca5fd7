/*
 * Loads a Google Mobile Ads smart-size banner and reports the outcome to the MoPub banner
 * listener. loadBanner stores that listener, reads the ad unit ID from the server extras, builds
 * an AdView with an inner AdViewListener and starts the request. AdViewListener later turns
 * Google's load, failure and open callbacks into MoPub loaded, failed and clicked calls.
 * onInvalidate detaches and destroys the view that loadBanner created.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.util.Views;

import java.util.Map;

public class GooglePlaySmartBanner extends CustomEventBanner {
    public Activity mActivity;

    private static final String AD_UNIT_ID_KEY = "adUnitID";

    private CustomEventBannerListener mBannerListener;

    private AdView mGoogleAdView;

    @Override
    protected void loadBanner(
            final Context context,
            final CustomEventBannerListener customEventBannerListener,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras) {

        mBannerListener = customEventBannerListener;
        // The cast throws ClassCastException for a context that is not an Activity, before any
        // listener call is made.
        mActivity = (Activity) context;

        // Only the key's presence is checked, so an entry whose ad unit ID is null or empty still
        // reaches setAdUnitId.
        if (extrasAreValid(serverExtras)) {
            final String adUnitId = serverExtras.get(AD_UNIT_ID_KEY);
        
            mGoogleAdView = new AdView(context);
            // The listener is attached before loadAd so the asynchronous load result is delivered
            // through AdViewListener.
            mGoogleAdView.setAdListener(new AdViewListener());
            mGoogleAdView.setAdUnitId(adUnitId);
            mGoogleAdView.setAdSize(AdSize.SMART_BANNER);
            
            final AdRequest request = new AdRequest.Builder()
                    .setRequestAgent("MoPub")
                    .addTestDevice("DBE376D0B499666481B6DC8138C4314A")
                    .addTestDevice("F7D8247AD043BD9B19D2AB0ADF43E38F")
                    .addTestDevice("CF31C5F60731C6FD7FE81C333AC4ECD8")
                    .addTestDevice("3370DFC18D93912C68BC6912C30D536A")
                    .addTestDevice("009F3BC102A4B0C41AA3EDEBEF464718")
                    .addTestDevice("BFD3ABB1D642B3B8584FBFAA2BE56D23")
                    .addTestDevice("57AB6796BF2003B6CF8A33062D365661")
                    .addTestDevice("1861FDF11B24D3A51EF708FEF245497F")
                    .addTestDevice("52E2700DD1BF07126A9A9E40A7671573")
                    .addTestDevice("497DC958CC8321B5D28CF45FAFFB6854")
                    .addTestDevice("C8991F8CCAF40D355F5D049AC25AC7D5")
                    .addTestDevice("0866362DE74688307CE94341E0F49828")
                    .addTestDevice("AB505ACBE4C34B7947B4E8A5FBE360B8")
                    .build();

            // A NoClassDefFoundError from loadAd, raised when Google ad classes cannot be loaded
            // at runtime, is reported as a no-fill instead of propagating to the caller.
            try {
                mGoogleAdView.loadAd(request);
            } catch (NoClassDefFoundError ex) {
                mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
            
        } else {
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
        
    }

    @Override
    protected void onInvalidate() {
        Views.removeFromParent(mGoogleAdView);
        // mGoogleAdView stays null when loadBanner was never called or rejected the server extras.
        // Clearing the listener before destroy keeps any late Google callback from reaching the
        // MoPub listener.
        if (mGoogleAdView != null) {
            mGoogleAdView.setAdListener(null);
            mGoogleAdView.destroy();
        }
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras.containsKey(AD_UNIT_ID_KEY);
    }

    @Deprecated
    AdView getGoogleAdView() {
        return mGoogleAdView;
    }

    /**
     * Google's numeric error code is not passed on: every load failure becomes NETWORK_NO_FILL,
     * onAdOpened counts as a click, and closed and left-application events are ignored.
     */
    private class AdViewListener extends AdListener {
        @Override
        public void onAdClosed() {
        }
        @Override
        public void onAdFailedToLoad(final int errorCode) {
            MoPubLog.v("GooglePlaySmartBanner: ad failed to load.");
            if (mBannerListener != null) {
                mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }
        @Override
        public void onAdLeftApplication() {
        }
        @Override
        public void onAdLoaded() {
            MoPubLog.v("GooglePlaySmartBanner: ad loaded successfully. Showing ad...");
            if (mBannerListener != null) {
                // The AdView itself is handed over as the view for MoPub to display.
                mBannerListener.onBannerLoaded(mGoogleAdView);
            }
        }
        @Override
        public void onAdOpened() {
            MoPubLog.v("GooglePlaySmartBanner: ad clicked.");
            if (mBannerListener != null) {
                mBannerListener.onBannerClicked();
            }
        }
    }
    
}
