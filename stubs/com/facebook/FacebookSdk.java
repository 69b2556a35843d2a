// Stand-in for the Facebook SDK's settings (no Facebook servers here): logs each setting.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    /**
     * Only writes the flag to the log; the SDK stores it and acts on it.
     */
    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.i(TAG, "setAutoLogAppEventsEnabled: " + enabled);
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAdvertiserIDCollectionEnabled: " + enabled);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "setIsDebugEnabled: " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i(TAG, "addLoggingBehavior: " + behavior);
    }
}
