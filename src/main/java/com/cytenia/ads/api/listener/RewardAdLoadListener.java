/*
 * Passed by CyteNiaAds.init to the reward ad manager as its load listener.
 */
package com.cytenia.ads.api.listener;

public interface RewardAdLoadListener {
    void onRewardAdReady();

    void onRewardAdLoadFailed(int code, String msg);
}
