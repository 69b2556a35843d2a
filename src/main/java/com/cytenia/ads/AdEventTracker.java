package com.cytenia.ads;

import android.os.Bundle;

import com.cytenia.base.analytics.api.CyteNiaAnalytics;

/**
 * Sends the ad events as custom analytics events.
 */
public class AdEventTracker {

    /**
     * Logs the event with an empty parameter bundle.
     */
    public static void trackEvent(String event) {
        CyteNiaAnalytics.getInstance().logCustomEvent(event);
    }

    /**
     * Both values are sent as given, so callers pass "" for no adapter, as onRVButtonClick does.
     */
    public static void trackEvent(String event, String scene, String adapter) {
        Bundle bundle = new Bundle();
        bundle.putString("scene", scene);
        bundle.putString("adapter", adapter);
        CyteNiaAnalytics.getInstance().logCustomEvent(event, bundle);
    }

    /**
     * Revenue arrives in micro units and is sent as a value in whole units, e.g. 1500 gives 0.0015.
     */
    public static void trackPaidEvent(String format, String adUnitId, String adapter, int precision, long revenueMicros, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_format", format);
        bundle.putString("ad_unit_id", adUnitId);
        bundle.putString("adapter", adapter);
        bundle.putInt("precision", precision);
        // The double divisor keeps the fraction; a long divisor would turn 1500 into 0.
        bundle.putDouble("value", revenueMicros / 1000000.0);
        bundle.putString("currency", currency);
        CyteNiaAnalytics.getInstance().logCustomEvent("ads_paid", bundle);
    }
}
