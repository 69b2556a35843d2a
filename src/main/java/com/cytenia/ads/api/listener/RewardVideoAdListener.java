/*
 * Callbacks for one reward video show; onAdClose says whether a reward was given.
 */
package com.cytenia.ads.api.listener;

public interface RewardVideoAdListener {
    void onAdShow();

    void onAdError(int code, String msg);

    void onVideoPlayStart();

    void onVideoPlayFinish();

    void onAdClose(boolean rewarded);
}
