/*
 * init must run before the other calls. It stores the application context, which ZeusCache and
 * CyteNiaAnalytics read, and parses the settings file into a JSON object that getConfig serves as
 * strings. Each counter lives in ZeusCache as a double and is read, increased and written back.
 * post and runOnMainThread share one Handler tied to the main looper.
 */
package com.cytenia.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.utils.LogUtils;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the app context and the app's settings file (assets/cytenia_config.json), keeps the pay,
 * reward video and lifetime value counters, and runs work on the main thread.
 */
public class ZeusOSSDK {

    private static final String TAG = "ZeusOSSDK";
    private static final String CONFIG_FILE = "cytenia_config.json";

    private static ZeusOSSDK instance;
    private static final Object LOCK = new Object();

    /**
     * Bound to the main looper whatever thread first builds this object, so posted work always
     * runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    /**
     * Starts empty, so getConfig before init, or after a failed load, gives "" instead of
     * throwing.
     */
    private JSONObject config = new JSONObject();

    public static ZeusOSSDK getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ZeusOSSDK();
                }
            }
        }
        return instance;
    }

    private ZeusOSSDK() {
    }

    public void init(Application application) {
        context = application;
        // Try-with-resources closes the asset stream. The "\A" delimiter makes Scanner return the
        // whole file as one token.
        try (InputStream in = application.getAssets().open(CONFIG_FILE)) {
            config = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            LogUtils.e(TAG, "settings not loaded: " + e.getMessage());
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Any JSON value is turned into a string, e.g. a number 5 gives "5"; an absent key gives "".
     */
    public String getConfig(String key) {
        Object value = config.get(key);
        return value == null ? "" : value.toString();
    }

    public String getAppkey() {
        return getConfig("appKey");
    }

    public String getIAPParams() {
        return getConfig("iapParams");
    }

    public int getPayCount() {
        // The stored double is cast to int, e.g. 3.0 gives 3.
        return (int) ZeusCache.getInstance().getDouble("cytenia_pay_count");
    }

    public void savePayCount() {
        // Not atomic: read and write are separate calls, so two concurrent calls can count once.
        ZeusCache.getInstance().saveDouble("cytenia_pay_count", getPayCount() + 1);
    }

    public void saveRVCount() {
        double count = ZeusCache.getInstance().getDouble("cytenia_rv_count");
        ZeusCache.getInstance().saveDouble("cytenia_rv_count", count + 1);
    }

    /**
     * Adds an ad's revenue, given in micros, to the stored ads lifetime value.
     */
    public void saveAdsLTV(long revenueMicros) {
        double ltv = ZeusCache.getInstance().getDouble("cytenia_ads_ltv");
        // Micros become whole units before adding, e.g. 1500 adds 0.0015.
        ZeusCache.getInstance().saveDouble("cytenia_ads_ltv", ltv + revenueMicros / 1000000d);
    }

    public void savePurchaseLTV(double usd) {
        double ltv = ZeusCache.getInstance().getDouble("cytenia_purchase_ltv");
        ZeusCache.getInstance().saveDouble("cytenia_purchase_ltv", ltv + usd);
    }

    /**
     * No advertising id SDK is part of this app, so there is no id to report.
     */
    public String getGoogleAdid() {
        return "";
    }

    public String getAdjustAdid() {
        return "";
    }

    public void post(Runnable runnable, long delayMillis) {
        // Always queued, even when called on the main thread, and runs after the delay.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs at once when already on the main thread, so the runnable finishes before this
        // returns; otherwise it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
