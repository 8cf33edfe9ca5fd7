// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): initialises the SDK and hands out the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize " + applicationCode);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Gives a new instance per call; the real SDK returns one shared instance.
        return new RewardedVideoAd();
    }
}
