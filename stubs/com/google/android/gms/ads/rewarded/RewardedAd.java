// Stand-in for Google Mobile Ads' RewardedAd (a blank ad, no ad network here).
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.BlankFullScreenAd;

public class RewardedAd extends BlankFullScreenAd {
    /**
     * The context and the request are ignored; only the ad unit id matters here.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        fill(adUnitId, new RewardedAd(), callback);
    }
}
