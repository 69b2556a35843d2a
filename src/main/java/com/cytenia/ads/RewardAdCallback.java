package com.cytenia.ads;

/**
 * Events the ad helpers report to RewardAdManager.
 */
public interface RewardAdCallback {
    /**
     * Only onAdLoaded and onAdLoadFailed say which format they concern.
     */
    void onRewarded();

    void onAdError(int code, String msg);

    void onAdLoaded(AdFormat adFormat);

    void onAdLoadFailed(AdFormat format, int code, String msg);

    void onAdDismissed(String networkName);

    void onAdShown();
}
