// Stand-in for the MoPub SDK (ad mediation, not rebuilt here): the errors that an adapter reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    ADAPTER_CONFIGURATION_ERROR,
    NETWORK_NO_FILL,
    VIDEO_PLAYBACK_ERROR
}
