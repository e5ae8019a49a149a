// Stand-in for Google Mobile Ads (AdMob) banner AdView, which needs Google Play services and ad
// servers. It is an empty view: loadAd() never fills it (no ad listener is set by the app, so the
// failed load has no one to report to), and pause/resume/destroy have nothing to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /** Used when the banner is inflated from a layout. */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {}

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
