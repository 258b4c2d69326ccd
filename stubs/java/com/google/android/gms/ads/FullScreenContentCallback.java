// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), an ad service that is not
// rebuilt here: it serves no ad, so every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
