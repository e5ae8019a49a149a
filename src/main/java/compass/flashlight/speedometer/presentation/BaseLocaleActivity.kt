/*
 * Base activity that calls ActivityHooks.beforeCreate before anything else and discards saved
 * state not stamped with the current state version. It also colours the status bar and picks icon
 * contrast to suit the day or night theme.
 */
package compass.flashlight.speedometer.presentation

import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import hooks.ActivityHooks
import np.NPFog

abstract class BaseLocaleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHooks.beforeCreate(this)

        // A missing key yields -1, which never equals 52, so state without a stamp is dropped.
        val restoredVersion = savedInstanceState?.getInt(KEY_STATE_VERSION, -1) ?: -1
        // State saved under another state version is discarded
        val stateToRestore = when {
            savedInstanceState == null -> null
            restoredVersion == 52 -> savedInstanceState
            else -> null
        }

        // Passing null makes the framework create the activity without restoring views or
        // fragments.
        super.onCreate(stateToRestore)
        val isDarkMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        window.statusBarColor = getColor(NPFog.d(2139882742))
        val windowInsetsControllerCompat =
            WindowInsetsControllerCompat(window, window.decorView)
        // The light status bar appearance gives dark icons, and it is used only outside night
        // mode.
        windowInsetsControllerCompat.isAppearanceLightStatusBars = !isDarkMode
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The stamp is written after super so it goes into the same bundle that onCreate checks
        // later.
        outState.putInt(KEY_STATE_VERSION, 52)
    }

    private companion object {
        const val KEY_STATE_VERSION = "base_locale_state_version_code"
    }
}
