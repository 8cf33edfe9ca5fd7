// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): the interstitial ad type, which the project declares but never uses.
package com.google.android.gms.ads;

public class InterstitialAd {
}
