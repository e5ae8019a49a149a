/*
 * Full-screen callback for app-open ads shown on return to the foreground; it updates
 * AppOpenAdManager's shared flags and starts loading the next ad once the current one is dismissed
 * or fails.
 */
package compass.flashlight.speedometer.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class AppOpenAdManager$showIfAvailable$1 extends FullScreenContentCallback {

    @Override public void onAdShowedFullScreenContent() { AppOpenAdManager.isShowingAd = true; }

    @Override public void onAdDismissedFullScreenContent() {
        AppOpenAdManager.appOpenAd = null;
        AppOpenAdManager.isShowingAd = false;
        // Only a dismissal sets lastShownMs, so a failed show does not restart the minimum
        // interval.
        AppOpenAdManager.lastShownMs = System.currentTimeMillis();
        AppOpenAdManager.INSTANCE.loadAd();
    }

    @Override public void onAdFailedToShowFullScreenContent(AdError error) {
        error.getClass();
        AppOpenAdManager.appOpenAd = null;
        AppOpenAdManager.isShowingAd = false;
        AppOpenAdManager.INSTANCE.loadAd();
    }
}
