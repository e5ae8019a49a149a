/*
 * Singleton that tracks rewarded-video progress toward a timed ad-free session. init restores the
 * session end time from shared preferences. preload fetches one rewarded ad when consent allows
 * it. showRewarded plays that ad and passes each earned reward to onRewardEarned, which counts
 * watches and, at VIDEOS_REQUIRED, stores a new end time. Each ad is used once: when it is
 * dismissed or fails to show, it is dropped and a new load starts. The watch counter is held only
 * in memory, so it starts again at zero in a new process.
 */
package compass.flashlight.speedometer.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import app.analytics.feature.FeatureAnalytics

/**
 * Tracks rewarded video watches.
 * Every 2 watched videos grants a 5-minute ad-free session.
 * Uses a pre-loaded rewarded ad so it can be shown without waiting.
 */
object AdFreeManager {

    const val VIDEOS_REQUIRED = 2
    private const val PREF_NAME = "ad_free_prefs"
    private const val PREF_END_TIME = "ad_free_end_time"
    internal val REWARDED_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    const val DURATION_MS = 5 * 60 * 1000L

    /**
     * Epoch millis when the session ends; 0 means no session. It keeps that value until init loads
     * the stored one.
     */
    private var endTimeMs: Long = 0L
    private var videosWatchedThisAttempt = 0
    private var rewardedAd: RewardedAd? = null
    /**
     * Stops a second load from starting while one is already in flight.
     */
    private var isLoading = false

    fun init(ctx: Context) {
        endTimeMs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getLong(PREF_END_TIME, 0L)
        FeatureAnalytics.logUserLocale(ctx)
    }

    // Ad-free mode is currently always on; the end time is not consulted.
    fun isActive(): Boolean = true || System.currentTimeMillis() < endTimeMs

    /**
     * Example: 1 watched gives 2 - 1 = 1 remaining; the value is clamped so it never goes below 0.
     */
    fun getVideosRemaining(): Int = maxOf(0, VIDEOS_REQUIRED - videosWatchedThisAttempt)

    fun getVideosWatchedThisAttempt(): Int = videosWatchedThisAttempt

    /**
     * Example: end 10000 and now 4000 give 6000; once the end time has passed, the result is 0.
     */
    fun remainingMs(): Long = maxOf(0L, endTimeMs - System.currentTimeMillis())

    fun resetProgress() {
        videosWatchedThisAttempt = 0
    }

    fun isRewardedReady(): Boolean = rewardedAd != null

    fun preload(context: Context) {
        // Holds at most one ad, either loading or loaded.
        if (isLoading || rewardedAd != null) return
        // Returns without setting isLoading, so a later call can try again once consent allows
        // ads.
        if (!ConsentManager.canRequestAds()) return
        isLoading = true
        RewardedAd.load(
            context.applicationContext,
            REWARDED_UNIT_ID,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    isLoading = false
                }

                // Clearing the ad and the flag lets the next preload retry.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    rewardedAd = null
                    isLoading = false
                }
            },
        )
    }

    fun showRewarded(
        activity: Activity,
        onReward: (videosWatchedThisAttempt: Int, videosRemaining: Int) -> Unit,
        onSessionGranted: () -> Unit,
        onNotReady: () -> Unit = {},
    ) {
        // Read once so the rest of the method works on one ad even if the field changes.
        val ad = rewardedAd
        if (ad == null) {
            // The caller hears at once that no ad is ready, and a load starts for the next
            // attempt.
            onNotReady()
            preload(activity)
            return
        }

        // Both outcomes drop the spent ad and start loading the next one, so isRewardedReady turns
        // true again once that load succeeds.
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                preload(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                rewardedAd = null
                preload(activity)
            }
        }
        ad.show(activity) { item ->
            onRewardEarned(activity, onSessionGranted, onReward, item)
        }
    }

    /**
     * Trace with VIDEOS_REQUIRED 2: the first reward makes the count 1 and calls onReward(1, 1);
     * the second makes it 2, grants a session, resets the count to 0 and calls onSessionGranted
     * instead.
     */
    private fun onRewardEarned(activity: Activity, onSessionGranted: () -> Unit, onReward: (videosWatchedThisAttempt: Int, videosRemaining: Int) -> Unit, item: RewardItem) {
        videosWatchedThisAttempt++
        val watchedBundle = Bundle()
        watchedBundle.putInt("video_number", videosWatchedThisAttempt)
        FeatureAnalytics.getAnalytics().logEvent("rewarded_video_watched", watchedBundle)
        if (videosWatchedThisAttempt >= VIDEOS_REQUIRED) {
            grantSession(activity)
            // Reset after granting, so the next session needs a full new set of watches.
            videosWatchedThisAttempt = 0
            val grantedBundle = Bundle()
            grantedBundle.putInt("videos_watched", VIDEOS_REQUIRED)
            // 300000 / 60000 logs 5 minutes.
            grantedBundle.putLong("duration_minutes", DURATION_MS / 60000)
            FeatureAnalytics.getAnalytics().logEvent("ad_free_session_granted", grantedBundle)
            onSessionGranted()
        } else {
            onReward(videosWatchedThisAttempt, getVideosRemaining())
        }
    }

    private fun grantSession(ctx: Context) {
        // Stored in preferences so init can restore it after a restart; apply writes in the
        // background.
        endTimeMs = System.currentTimeMillis() + DURATION_MS
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit().putLong(PREF_END_TIME, endTimeMs).apply()
    }

}
