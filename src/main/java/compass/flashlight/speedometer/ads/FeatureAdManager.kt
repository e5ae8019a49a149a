package compass.flashlight.speedometer.ads

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Interstitial shown around a feature's action: before it (the action runs when the ad closes)
 * or after it. While ad-free is active, or with no ad loaded, the action just runs.
 */
object FeatureAdManager {
    private const val UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    /**
     * At most one loaded ad is held, and the next show consumes it.
     */
    private var interstitial: InterstitialAd? = null
    /**
     * Stops a second load while one is in flight; both load callbacks clear it.
     */
    private var loading = false

    fun preload(activity: Activity) {
        // No-op while ad-free, while an ad is already held, or while a load is pending.
        if (AdFreeManager.isActive() || interstitial != null || loading) return
        loading = true
        InterstitialAd.load(activity, UNIT_ID, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                loading = false
                interstitial = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                loading = false
            }
        })
    }

    fun beforeAction(activity: Activity, action: () -> Any?) {
        // The action runs here only when no ad was shown; otherwise the ad's close callback runs
        // it.
        if (!show(activity, action)) action()
    }

    fun afterAction(activity: Activity, action: () -> Unit) {
        action()
        // The action has already run, so closing the ad runs nothing.
        show(activity) {}
    }

    /** Shows the loaded ad and runs [then] once it closes; false when no ad is shown. */
    private fun show(activity: Activity, then: () -> Any?): Boolean {
        val ad = interstitial
        if (AdFreeManager.isActive() || ad == null) return false
        // Cleared before showing so the same ad is never shown twice.
        interstitial = null
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                then()
                // The next ad is requested only after this one is dismissed.
                preload(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                then()
            }
        })
        ad.show(activity)
        return true
    }
}
