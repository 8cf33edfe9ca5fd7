// Stand-in for Unity Ads (an ad service, not rebuilt here): the mediation metadata that Unity Ads is told of.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

public class MediationMetaData {
    private String name;
    private String version;

    public MediationMetaData(Context context) {
    }

    public void setName(String mediationName) {
        name = mediationName;
    }

    public void setVersion(String mediationVersion) {
        version = mediationVersion;
    }

    public void commit() {
        Log.i("UnityAds", "mediation " + name + " " + version);
    }
}
