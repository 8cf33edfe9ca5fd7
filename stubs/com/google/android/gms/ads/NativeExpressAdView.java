// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a native express ad view, loaded as an AdView is.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void pause() {
        // Nothing refreshes here, so there is nothing to pause or resume.
    }

    public void resume() {
    }
}
