// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
// rebuilt here: it serves no ad, so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
