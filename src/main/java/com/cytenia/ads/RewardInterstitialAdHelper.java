/*
 * Wraps one rewarded interstitial ad unit of the Google Mobile Ads SDK: load fetches an ad on the
 * main thread, show puts it on screen, and every result goes to the RewardAdCallback given at
 * construction. At show the loaded ad moves from rewardedInterstitialAd to shownAd. A load started
 * during playback can then fill rewardedInterstitialAd without losing the ad whose impression,
 * paid, reward and dismissal events are still arriving. Those listeners read shownAd for the
 * mediation adapter name and scene for tracking, so show must come before them.
 */
package com.cytenia.ads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;

public class RewardInterstitialAdHelper {
    private static final String TAG = RewardInterstitialAdHelper.class.getName();
    private Context context;
    private String adUnitId;
    private RewardAdCallback callback;
    private RewardedInterstitialAd rewardedInterstitialAd;
    private RewardedInterstitialAd shownAd; // the ad on screen, which a later load keeps
    /**
     * Set by every show call, including ones that find no ad, and read by the impression and
     * reward tracking events.
     */
    private String scene;

    public RewardInterstitialAdHelper(Context context, String adUnitId, RewardAdCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    /**
     * Does nothing when no ad is loaded, so the callback hears neither an error nor a dismissal in
     * that case; the scene is still stored for the tracking events. A shown ad is used once.
     */
    public void show(Activity activity, String scene) {
        this.scene = scene;
        if (rewardedInterstitialAd != null) {
            shownAd = rewardedInterstitialAd;
            rewardedInterstitialAd = null;
            shownAd.show(activity, userEarnedRewardListener);
        }
    }

    public void load() {
        // The request is built and started on the main thread through the SDK helper, so load may
        // be called from any thread; unlike the video helper, it does not check the context or ad
        // unit id first.
        ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedInterstitialAd.load(context, adUnitId, adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        LogUtils.d(TAG, "reward interstitial ad onAdLoaded");
                        rewardedInterstitialAd = ad;
                        // Listeners are attached before the manager is told, so a show started
                        // from that notification already reports paid, impression and dismissal
                        // events.
                        rewardedInterstitialAd.setOnPaidEventListener(paidEventListener);
                        rewardedInterstitialAd.setFullScreenContentCallback(fullScreenCallback);
                        if (callback != null) {
                            callback.onAdLoaded(AdFormat.REWARD_INTERSTITIAL);
                        }
                        AdEventTracker.trackEvent("ads_RI_loaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load also drops any earlier unshown ad, so this field matches
                        // the manager, which sets interstitialLoaded to false on failure.
                        rewardedInterstitialAd = null;
                        if (callback != null) {
                            callback.onAdLoadFailed(AdFormat.REWARD_INTERSTITIAL, loadAdError.getCode(), loadAdError.getMessage());
                        }
                        AdEventTracker.trackEvent("ads_RI_loadFailed");
                    }
                });
            }
        });
    }

    private OnPaidEventListener paidEventListener = new OnPaidEventListener() {
        @Override
        public void onPaidEvent(@NonNull AdValue adValue) {
            // The value is in micros of the currency, so 1500 means 0.0015 units; it is added to
            // the stored lifetime value before tracking.
            long revenue = adValue.getValueMicros();
            int precision = adValue.getPrecisionType();
            LogUtils.d(TAG, "reward interstitial ad onPaidEvent\n revenue = " + revenue);
            ZeusOSSDK.getInstance().saveAdsLTV(revenue);

            // Reads shownAd rather than rewardedInterstitialAd, because the latter was cleared at
            // show and may already hold the next loaded ad.
            String adapter = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());
            AdEventTracker.trackPaidEvent(AdFormat.REWARD_INTERSTITIAL.toString(), adUnitId, adapter, precision, revenue, adValue.getCurrencyCode());
        }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            LogUtils.d(TAG, "reward interstitial ad onAdDismissedFullScreenContent ");

            if (callback != null) {
                // The adapter name lets the manager apply its 20-second reward rule, which skips
                // the name AdMobAdapter.
                String adapterName = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());
                callback.onAdDismissed(adapterName);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            LogUtils.d(TAG, "reward interstitial ad onAdFailedToShowFullScreenContent " + adError.toString());
            if (callback != null) {
                // The manager clears its showing flag and passes the code and message to the play
                // listener.
                callback.onAdError(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            LogUtils.d(TAG, "reward interstitial ad onAdShowedFullScreenContent ");
        }

        @Override
        public void onAdImpression() {
            // The impression, not onAdShowedFullScreenContent, tells the manager an ad started; it
            // records the start time for the 20-second rule, counts the view and starts the next
            // video load.
            String adapter = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());
            LogUtils.d(TAG, "reward interstitial ad onAdImpression :" + adapter);
            if (callback != null) {
                callback.onAdShown();
            }
            AdEventTracker.trackEvent("ads_RI_show", scene, adapter);
        }
    };

    private OnUserEarnedRewardListener userEarnedRewardListener = new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            LogUtils.d(TAG, "reward interstitial ad onUserEarnedReward");
            if (callback != null) {
                // The manager marks the reward and reports the play as finished, so the onAdClose
                // sent at a later dismissal carries true.
                callback.onRewarded();
            }
            String adapter = AdapterNameUtils.getAdapterName(shownAd.getResponseInfo().getMediationAdapterClassName());
            AdEventTracker.trackEvent("ads_RI_complete", scene, adapter);
        }
    };
}
