// Stand-in for Google Mobile Ads' MobileAds (no ad network here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context) {
        Log.i(TAG, "initialize");
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i(TAG, "setRequestConfiguration: test devices " + configuration.testDeviceIds);
    }

    /** No inspector screen here: it closes at once with no error. */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.i(TAG, "openAdInspector");
        // The listener runs before this method returns, whereas the SDK calls it only when the
        // inspector closes.
        listener.onAdInspectorClosed(null);
    }
}
