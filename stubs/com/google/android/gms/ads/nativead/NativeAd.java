// Stand-in for Google Mobile Ads (AdMob) NativeAd. No instance exists here: the AdLoader stand-in
// never delivers one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract void destroy();
}
