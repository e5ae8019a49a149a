package compass.flashlight.speedometer.ads

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import app.analytics.feature.FeatureAnalytics
import android.os.Bundle
import compass.flashlight.speedometer.R

/**
 * Compass dial themes: the chosen theme index, and which themes are unlocked. The first theme is
 * always free; any other theme is unlocked for good by watching one rewarded video.
 */
object ThemeUnlockManager {
    private const val PREFS = "compass_theme_prefs"
    private const val KEY_INDEX = "theme_index"
    /**
     * Key prefix followed by the index: theme 3 is stored under "unlocked_3".
     */
    private const val KEY_UNLOCKED = "unlocked_"

    @JvmStatic
    fun getThemeIndex(context: Context): Int =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_INDEX, 0)

    @JvmStatic
    fun saveThemeIndex(context: Context, index: Int) {
        // The index is stored as given, with no range check.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit { putInt(KEY_INDEX, index) }
    }

    @JvmStatic
    fun isThemeUnlocked(index: Int, context: Context): Boolean =
        index == 0 || context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UNLOCKED + index, false)

    /**
     * Shows a rewarded video; when its reward is earned the theme is stored as unlocked and
     * [onUnlocked] runs. Without a loaded video the user is told to try again.
     */
    @JvmStatic
    fun requestUnlock(activity: AppCompatActivity, index: Int, source: String, onUnlocked: () -> Any) {
        FeatureAnalytics.getAnalytics().logEvent("theme_unlock_requested", Bundle().apply {
            putInt("theme_index", index)
            putString("source", source)
        })
        // Either reward path stores the unlock before onUnlocked runs, so the callback already
        // sees the theme as unlocked.
        val grant = {
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit { putBoolean(KEY_UNLOCKED + index, true) }
            onUnlocked()
        }
        AdFreeManager.showRewarded(
            activity,
            onReward = { _, _ -> grant() },
            onSessionGranted = { grant() },
            onNotReady = {
                Toast.makeText(activity, activity.getString(R.string.theme_unlock_not_ready), Toast.LENGTH_SHORT).show()
            },
        )
    }
}
