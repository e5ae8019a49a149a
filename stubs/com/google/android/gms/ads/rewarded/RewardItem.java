// Stand-in for Google Mobile Ads (AdMob) RewardItem. The app reads none of its members.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
