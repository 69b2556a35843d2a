// Stand-in for Google Mobile Ads' full-screen ad: a network that fills a blank ad (no ad network here).
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Shared by the rewarded stand-ins. Every callback is posted on the main looper, as the SDK does.
 */
public abstract class BlankFullScreenAd {
    private final ResponseInfo responseInfo = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    private OnPaidEventListener paidEventListener;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    /** Fills any request with an ad unit id; one without fails as an invalid request. */
    protected static <T extends BlankFullScreenAd> void fill(String adUnitId, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(1, "invalid request: no ad unit id"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Shows the blank ad once: shown, impression, paid event, reward, dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        // Every callback fires in one main-looper turn with no user action, whereas in the SDK the
        // reward and the dismissal wait for the user.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (again) {
                if (contentCallback != null) {
                    contentCallback.onAdFailedToShowFullScreenContent(new AdError(1, "the ad was already shown"));
                }
                return;
            }
            if (contentCallback != null) {
                contentCallback.onAdShowedFullScreenContent();
                contentCallback.onAdImpression();
            }
            if (paidEventListener != null) {
                // Precision 3: precise; 1500 micros is 0.0015 USD.
                paidEventListener.onPaidEvent(new AdValue(3, "USD", 1500));
            }
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
            if (contentCallback != null) {
                contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
