/*
 * Routes a dialog's dismiss event by mode: mode 0 passes the shared BooleanRef flag and the
 * required callback to the language sheet's handler, and other modes cast the target to
 * ArMeasureActivity.
 */
package compass.flashlight.speedometer.presentation.language

import android.content.DialogInterface
import compass.flashlight.speedometer.tools.ArMeasureActivity
import kotlin.jvm.internal.Ref

class DismissAction(val target: Any, val callback: (() -> Unit)?, val mode: Int) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // Mode 0 serves the language sheet; any other mode serves the AR measure screen.
        when (mode) {
            0 -> LanguageUnavailableSheet.onDismissCallback(target as Ref.BooleanRef, callback!!, dialog)
            else -> {
                val a = target as ArMeasureActivity
                // The destroyed flag lets the callback run at most once, even if dismiss fires
                // again; a null callback only sets the flag.
                if (!a.destroyed) { a.destroyed = true; callback?.invoke() }
            }
        }
    }
}
