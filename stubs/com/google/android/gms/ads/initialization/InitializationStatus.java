// Stand-in for Google Mobile Ads (AdMob) InitializationStatus. The app reads none of its members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
