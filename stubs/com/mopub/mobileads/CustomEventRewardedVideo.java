// Stand-in for the MoPub SDK (ad mediation, not rebuilt here): a rewarded video adapter, as the SDK calls it. The adapter
// reports its events to MoPubRewardedVideoManager.
package com.mopub.mobileads;

import android.app.Activity;

import java.util.Map;

public abstract class CustomEventRewardedVideo {
    protected abstract void loadRewardedVideo(Activity activity, Map<String, Object> localExtras,
            Map<String, String> serverExtras);

    protected abstract boolean hasVideoAvailable();

    protected abstract void showVideo();

    protected abstract void onInvalidate();

    public interface CustomEventRewardedVideoListener {
    }
}
