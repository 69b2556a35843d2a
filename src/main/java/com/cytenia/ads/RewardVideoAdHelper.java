/*
 * Wraps one rewarded video ad unit of the Google Mobile Ads SDK. load requests an ad on the main
 * thread through one shared load callback, and show moves the ad into shownAd and displays it. The
 * full-screen, paid and reward listeners forward events to the RewardAdCallback and the event
 * tracker. Keeping the shown ad apart matters because the manager starts the next video load at
 * each impression, which can replace rewardedAd while this ad is still playing.
 */
package com.cytenia.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;

public class RewardVideoAdHelper {
    private static final String TAG = RewardVideoAdHelper.class.getName();
    private Context context;
    private String adUnitId;
    private RewardAdCallback callback;
    private RewardedAd rewardedAd;
    private RewardedAd shownAd; // the ad on screen, which a reload started at its impression keeps
    private String scene;

    public RewardVideoAdHelper(Context context, String adUnitId, RewardAdCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    public void load() {
        ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no context or an empty ad unit id, no request is made and no load callback
                // reaches the manager, so its videoLoading flag stays true.
                if (context != null && !TextUtils.isEmpty(adUnitId)) {
                    // The request event is tracked only when a request is actually made.
                    AdEventTracker.trackEvent("ads_RV_request");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(context, adUnitId, adRequest, loadCallback);
                }
            }
        });
    }

    /**
     * Does nothing when no ad is loaded, so the callback hears neither an error nor a dismissal;
     * the scene is still stored for the tracking events. A shown ad is used once.
     */
    public void show(Activity activity, String scene) {
        this.scene = scene;
        if (rewardedAd != null) {
            shownAd = rewardedAd;
            rewardedAd = null;
            shownAd.show(activity, userEarnedRewardListener);
        }
    }

    /**
     * One callback instance serves every load, and each success overwrites rewardedAd with the
     * newest ad.
     */
    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            LogUtils.d(TAG, "reward ad onAdLoaded");
            rewardedAd = ad;
            // Listeners go on before the manager hears of the load, so a show that the manager
            // triggers is already wired for every event.
            rewardedAd.setOnPaidEventListener(paidEventListener);
            rewardedAd.setFullScreenContentCallback(fullScreenCallback);
            if (callback != null) {
                callback.onAdLoaded(AdFormat.REWARD_VIDEO);
            }
            AdEventTracker.trackEvent("ads_RV_loaded");
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            LogUtils.e(TAG, "reward ad onAdFailedToLoad " + loadAdError.toString());
            // Clearing here keeps this field in step with the manager, which sets videoLoaded to
            // false on failure and then falls back to the interstitial.
            rewardedAd = null;
            if (callback != null) {
                callback.onAdLoadFailed(AdFormat.REWARD_VIDEO, loadAdError.getCode(), loadAdError.getMessage());
            }
            AdEventTracker.trackEvent("ads_RV_loadFailed");
        }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtils.d(TAG, "reward video ad onAdDismissedFullScreenContent ");
            if (callback != null) {
                // Read from shownAd, since rewardedAd may already hold an ad loaded during
                // playback; the name feeds the manager's 20-second reward rule.
                String adapterName = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());
                callback.onAdDismissed(adapterName);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            LogUtils.d(TAG, "reward video ad onAdFailedToShowFullScreenContent " + adError.toString());
            if (callback != null) {
                // The manager clears its showing flag and passes the code and message to the play
                // listener.
                callback.onAdError(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            LogUtils.d(TAG, "reward video ad onAdShowedFullScreenContent ");
        }

        @Override
        public void onAdImpression() {
            // The manager's onAdShown, reached from here, starts the next video load, and shownAd
            // keeps this adapter lookup working while that load replaces rewardedAd.
            String adapterName = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());

            LogUtils.d(TAG, "reward video ad onAdImpression :" + adapterName);
            if (callback != null) {
                callback.onAdShown();
            }
            AdEventTracker.trackEvent("ads_RV_show", scene, adapterName);
        }
    };

    private OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            // The value is in micros, so 2,000,000 is two currency units; it is added to the
            // stored lifetime value and then tracked with its precision type and currency code.
            long revenue = adValue.getValueMicros();
            int precision = adValue.getPrecisionType();
            LogUtils.d(TAG, "reward ad onPaidEvent\n revenue = " + revenue);
            ZeusOSSDK.getInstance().saveAdsLTV(revenue);
            String adapter = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());
            AdEventTracker.trackPaidEvent(AdFormat.REWARD_VIDEO.toString(), adUnitId, adapter, precision, revenue, adValue.getCurrencyCode());
        }
    };

    private OnUserEarnedRewardListener userEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            LogUtils.d(TAG, "reward video ad onUserEarnedReward");
            if (callback != null) {
                // Marks the reward in the manager before dismissal, so onAdClose reports true
                // whatever the 20-second rule would decide.
                callback.onRewarded();
            }
            String adapterName = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());
            AdEventTracker.trackEvent("ads_RV_complete", scene, adapterName);
        }
    };
}
