// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the rewarded video ad. A load reports loaded, or failed when the
// ad unit ID is empty; showing a loaded ad reports opened, started, rewarded, closed.
package com.google.android.gms.ads.reward;

import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls back within this call, unlike the real SDK, which loads over the network.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        loaded = !TextUtils.isEmpty(adUnitId);
        if (loaded) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem("reward", 1));
        listener.onRewardedVideoAdClosed();
    }
}
