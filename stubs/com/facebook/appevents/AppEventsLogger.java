// Stand-in for Facebook app events: logs each event it receives (no Facebook servers here).
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp: " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /**
     * Each logging method here only writes to the log; the SDK batches events and sends them to
     * Facebook.
     */
    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent: " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i(TAG, "logEvent: " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        Log.i(TAG, "logEvent: " + eventName + " valueToSum=" + valueToSum);
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters) {
        Log.i(TAG, "logPurchase: " + amount + " " + currency + " " + parameters);
    }
}
