/*
 * Shows a non-cancelable waiting dialog while polling a readiness check on the main looper, then
 * calls proceed. It calls proceed right away, with no dialog, when the check already passes, the
 * activity is finishing or destroyed, or the device is offline. Polling stops when the check
 * passes, the wait budget runs out or the activity goes away. The finished flag makes sure proceed
 * runs only once.
 */
package compass.flashlight.speedometer.ads

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import compass.flashlight.speedometer.utils.NetworkUtils
import np.NPFog

object AdWaitDialog {

    private const val MAX_WAIT_MS = 3000L
    private const val POLL_INTERVAL_MS = 150L

    fun await(
        activity: Activity,
        maxWaitMs: Long = MAX_WAIT_MS,
        ready: () -> Boolean,
        proceed: () -> Unit,
    ) {
        if (ready()) {
            proceed()
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            proceed()
            return
        }
        if (!NetworkUtils.isOnline(activity)) {
            proceed()
            return
        }

        val view: View = LayoutInflater.from(activity).inflate(NPFog.d(2139554200), null)
        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .setCancelable(false)
            .create()
        // A transparent window background leaves only the inflated view visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        val handler = Handler(Looper.getMainLooper())
        // Counts poll intervals, not clock time. With the default 3000 ms, the tick at 150n ms
        // sees 150(n-1); it first reaches 3000 at n = 21, so the wait ends at about 3150 ms.
        var elapsed = 0L
        var finished = false

        fun finish() {
            if (finished) return
            finished = true
            try {
                // Dismisses only a dialog that is still showing; the catch covers a window that
                // has already gone.
                if (dialog.isShowing) dialog.dismiss()
            } catch (e: IllegalArgumentException) {
                // The dialog is no longer attached to a window.
            }
            proceed()
        }

        // lateinit lets the runnable post itself again.
        lateinit var poll: Runnable
        poll = Runnable {
            // Finishing here still calls proceed, so the caller's flow goes on even if the
            // activity has left.
            if (activity.isFinishing || activity.isDestroyed) {
                finish()
                return@Runnable
            }
            if (ready() || elapsed >= maxWaitMs) {
                finish()
                return@Runnable
            }
            elapsed += POLL_INTERVAL_MS
            handler.postDelayed(poll, POLL_INTERVAL_MS)
        }
        handler.postDelayed(poll, POLL_INTERVAL_MS)
    }
}
