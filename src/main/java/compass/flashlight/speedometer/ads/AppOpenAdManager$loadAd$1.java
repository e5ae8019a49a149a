/*
 * Load callback for app-open ads that writes its outcome into AppOpenAdManager's package-visible
 * static state. Success caches the ad with its load time and clears the loading flag and retry
 * count; failure clears the loading flag and retries up to three times with doubling delays.
 */
package compass.flashlight.speedometer.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class AppOpenAdManager$loadAd$1 extends AppOpenAd.AppOpenAdLoadCallback {

    /**
     * Static entry used as the posted Runnable for a delayed retry.
     */
    public static void retry() {
        retryLoadAd();
    }

    private static final void retryLoadAd() {
        AppOpenAdManager.INSTANCE.loadAd();
    }

    @Override public void onAdFailedToLoad(LoadAdError error) {
        error.getClass();
        // Cleared first so the retried loadAd is not blocked by its own in-progress check.
        AppOpenAdManager.isLoadingAd = false;
        Log.w("AppOpenAdManager", "app-open load failed: " + error.getCode() + " " + error.getMessage());
        // First failure raises the count to 1 and waits 2000·2^0 = 2 s, the third waits 8 s; a
        // fourth failure resets the count to 0 and no retry is posted until loadAd is called
        // again.
        if (AppOpenAdManager.loadRetryCount < 3) {
            AppOpenAdManager.loadRetryCount++;
            // Exponential backoff: 2s, 4s, 8s.
            long delay = 2000L * (1L << (AppOpenAdManager.loadRetryCount - 1));
            new Handler(Looper.getMainLooper()).postDelayed(AppOpenAdManager$loadAd$1::retry, delay);
        } else {
            AppOpenAdManager.loadRetryCount = 0;
        }
    }

    @Override public void onAdLoaded(AppOpenAd ad) {
        ad.getClass();
        AppOpenAdManager.appOpenAd = ad;
        AppOpenAdManager.loadTimeMs = System.currentTimeMillis();
        AppOpenAdManager.isLoadingAd = false;
        AppOpenAdManager.loadRetryCount = 0;
    }
}
