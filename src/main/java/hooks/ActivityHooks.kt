package hooks

import android.app.Activity
import compass.flashlight.speedometer.utils.LocaleManager

/** Work every screen does before its state is restored. */
object ActivityHooks {
    @JvmStatic
    fun beforeCreate(activity: Activity) {
        LocaleManager.applyStored(activity)
    }
}
