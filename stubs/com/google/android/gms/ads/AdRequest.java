// Stand-in for Google Mobile Ads (AdMob) AdRequest. Only the builder the app calls, and the
// real library's "no fill" code that every stand-in load reports.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
