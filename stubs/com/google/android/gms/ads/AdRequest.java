// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an ad request. Test devices
// and the request agent only matter to the real service, so they are taken and not kept.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setRequestAgent(String agent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
