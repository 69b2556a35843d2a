// Stand-in for Google Mobile Ads' RewardedInterstitialAd (a blank ad, no ad network here).
package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankFullScreenAd;

public class RewardedInterstitialAd extends BlankFullScreenAd {
    /**
     * The context and the request are ignored; only the ad unit id matters here.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback callback) {
        fill(adUnitId, new RewardedInterstitialAd(), callback);
    }
}
