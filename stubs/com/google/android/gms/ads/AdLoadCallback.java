// Stand-in for Google Mobile Ads' AdLoadCallback (base of the rewarded load callbacks).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public abstract void onAdLoaded(AdT ad);

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
