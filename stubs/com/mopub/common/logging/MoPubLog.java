// Stand-in for the MoPub SDK (ad mediation, not rebuilt here): the SDK's log, written to android.util.Log.
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {
    private static final String TAG = "MoPub";

    public static boolean isLogsEnable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
