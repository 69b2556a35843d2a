/*
 * Builds one shared object. Its init starts Google Mobile Ads, then sets up the reward ad manager
 * with two ad unit ids from ZeusOSSDK's settings, then gives it the load listener and starts
 * loading. Any exception in these steps goes to the init listener's onFailed. Both listeners must
 * be set before init, because init reads them only then.
 */
package com.cytenia.ads.api;

import android.app.Activity;

import com.cytenia.ads.AdEventTracker;
import com.cytenia.ads.RewardAdManager;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;
import com.google.android.gms.ads.MobileAds;

/**
 * Entry point of the ad SDK: starts Google Mobile Ads and the reward ad manager, and passes show
 * requests on to the manager.
 */
public class CyteNiaAds {
    private static final String TAG = "CyteNiaAds";
    private static CyteNiaAds instance;
    private static final Object lock = new Object();
    private InitListener initListener;
    private RewardAdLoadListener rewardAdLoadListener;

    private CyteNiaAds() {
    }

    /**
     * Lazy, double-checked creation under lock, so every caller gets the same object.
     */
    public static CyteNiaAds getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CyteNiaAds();
                }
            }
        }
        return instance;
    }

    /**
     * Returns this so the two setters can be chained before init.
     */
    public CyteNiaAds setInitListener(InitListener listener) {
        initListener = listener;
        return this;
    }

    public CyteNiaAds setRewardAdLoadListener(RewardAdLoadListener listener) {
        rewardAdLoadListener = listener;
        return this;
    }

    /**
     * Loads start at once, since the manager's timer first runs 60 s after init.
     */
    public void init(Activity activity) {
        // Any exception stops the remaining steps, reports onFailed, and returns, so onFinish is
        // never called after a failure.
        try {
            MobileAds.initialize(activity);
            RewardAdManager manager = RewardAdManager.getInstance();
            // A key missing from the settings comes back as "", since getConfig does not return
            // null.
            manager.init(activity, ZeusOSSDK.getInstance().getConfig("rewardVideoAdUnitId"),
                    ZeusOSSDK.getInstance().getConfig("rewardInterstitialAdUnitId"));
            // The listener is copied into the manager here, so one set after init does not reach
            // the manager.
            manager.setLoadListener(rewardAdLoadListener);
            manager.ensureAdsLoaded();
        } catch (Exception e) {
            LogUtils.e(TAG, "init failed: " + e.getMessage());
            if (initListener != null) {
                initListener.onFailed(e.getMessage());
            }
            return;
        }
        LogUtils.d(TAG, "init finish");
        if (initListener != null) {
            initListener.onFinish();
        }
    }

    public void onRVButtonClick(String scene) {
        // Logs the button tap for the scene with an empty adapter name, because no ad has been
        // chosen yet.
        AdEventTracker.trackEvent("ads_RV_click", scene, "");
    }

    public void showRewardVideoAd(Activity activity, String scene, RewardVideoAdListener listener) {
        RewardAdManager.getInstance().showRewardVideo(activity, scene, listener);
    }
}
