// Stand-in for Google Mobile Ads (AdMob) AdLoadCallback, base of the app-open and rewarded load
// callbacks.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
