/*
 * Stores each double as its raw long bits in the SharedPreferences file "cytenia_cache". The file
 * is reached through ZeusOSSDK's context, so ZeusOSSDK.init must come first.
 */
package com.cytenia.base.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytenia.base.ZeusOSSDK;

/**
 * Values the SDK keeps between runs, in the app's SharedPreferences.
 */
public class ZeusCache {

    private static final String SP_NAME = "cytenia_cache";

    private static ZeusCache instance;
    private static final Object LOCK = new Object();

    public static ZeusCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ZeusCache();
                }
            }
        }
        return instance;
    }

    private ZeusCache() {
    }

    private SharedPreferences preferences() {
        return ZeusOSSDK.getInstance().getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveDouble(String key, double value) {
        // apply writes to disk in the background; the new value can be read back at once.
        preferences().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public double getDouble(String key) {
        // A missing key gives bits 0, which read back as 0.0.
        return Double.longBitsToDouble(preferences().getLong(key, 0));
    }
}
