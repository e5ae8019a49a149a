/*
 * Reads saved preferences and applies them to one activity: the stored locale first, then the
 * app-wide night mode, then the window's keep-screen-on flag.
 */
package hooks

import android.app.Activity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import compass.flashlight.speedometer.utils.LocaleManager
import compass.flashlight.speedometer.utils.PrefUtils

/** Work every screen does before its state is restored: language, appearance, screen-on. */
object ActivityHooks {
    @JvmStatic
    fun beforeCreate(activity: Activity) {
        LocaleManager.applyStored(activity)
        val prefs = PrefUtils(activity)
        val nightMode = prefs.getIntFromPreference(PrefUtils.KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Setting the default night mode can recreate running activities, so it is set only when
        // the stored value differs from the current one.
        if (AppCompatDelegate.getDefaultNightMode() != nightMode) AppCompatDelegate.setDefaultNightMode(nightMode)
        if (prefs.getBooleanFromPreference(PrefUtils.KEY_KEEP_SCREEN_ON, false)) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
