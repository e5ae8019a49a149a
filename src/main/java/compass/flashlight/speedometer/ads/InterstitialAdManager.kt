package compass.flashlight.speedometer.ads

import android.app.Activity

/**
 * The screens' interstitial: loaded early on a screen, shown before an action (leaving a screen,
 * applying a choice), which runs when the ad closes. The callers ask exactly what
 * [FeatureAdManager] does before an action, so it hands on to it.
 */
object InterstitialAdManager {

    fun preload(activity: Activity) = FeatureAdManager.preload(activity)

    /**
     * The action runs once the ad closes, or at once when no ad is loaded or ad-free is active.
     */
    fun showAndThen(activity: Activity, action: () -> Unit) = FeatureAdManager.beforeAction(activity, action)
}
