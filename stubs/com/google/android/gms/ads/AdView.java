// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a view that loads an ad. A load reports loaded, or failed when the
// ad unit ID is empty; a tap on a loaded ad reports it opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    public void loadAd(AdRequest request) {
        // Answers within this call; the real SDK throws if the size or unit ID is unset.
        loaded = !TextUtils.isEmpty(adUnitId) && adSize != null;
        if (adListener == null) {
            return;
        }
        if (loaded) {
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public void destroy() {
        loaded = false;
        adListener = null;
        removeAllViews();
    }
}
