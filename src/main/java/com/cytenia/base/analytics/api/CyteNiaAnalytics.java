/*
 * Each event method builds a Bundle of named values and logs it under a fixed event name through
 * logCustomEvent. FirebaseAnalytics is fetched on every call from the context ZeusOSSDK holds, so
 * ZeusOSSDK.init must have run first.
 */
package com.cytenia.base.analytics.api;

import android.os.Bundle;

import com.cytenia.base.ZeusOSSDK;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Game analytics: each call logs one event with its arguments to Firebase Analytics.
 */
public class CyteNiaAnalytics {
    private static CyteNiaAnalytics instance;
    private static final Object lock = new Object();

    private CyteNiaAnalytics() {
    }

    /**
     * Lazy, double-checked creation under lock; the object holds no state of its own.
     */
    public static CyteNiaAnalytics getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CyteNiaAnalytics();
                }
            }
        }
        return instance;
    }

    private FirebaseAnalytics firebase() {
        // Reads the context each time instead of caching it, so init order matters only at the
        // time of logging.
        return FirebaseAnalytics.getInstance(ZeusOSSDK.getInstance().getContext());
    }

    public void logCustomEvent(String name) {
        // An event with no parameters is sent with an empty Bundle.
        logCustomEvent(name, new Bundle());
    }

    public void logCustomEvent(String name, Bundle params) {
        firebase().logEvent(name, params);
    }

    public void onLevelEnter(String level) {
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        logCustomEvent("level_enter", bundle);
    }

    public void onLevelWin(String level, int useTime) {
        Bundle bundle = new Bundle();
        bundle.putString("level", level);
        // Play time is sent as an int under "use_time".
        bundle.putInt("use_time", useTime);
        logCustomEvent("level_win", bundle);
    }

    public void onUserLv(int level) {
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        logCustomEvent("user_level", bundle);
    }

    public void onGuideClick(int step) {
        Bundle bundle = new Bundle();
        bundle.putInt("step", step);
        logCustomEvent("guide_click", bundle);
    }

    public void propsConsume(String name, String why, int price, int chg) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("why", why);
        bundle.putInt("price", price);
        // The chg argument is sent under the key "change".
        bundle.putInt("change", chg);
        logCustomEvent("props_consume", bundle);
    }

    public void setUserProperty(String name, String value) {
        // Sets a user property, not an event.
        firebase().setUserProperty(name, value);
    }
}
