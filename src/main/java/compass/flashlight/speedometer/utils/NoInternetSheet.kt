package compass.flashlight.speedometer.utils

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import np.NPFog

/**
 * Bottom sheet shown when the device is offline.
 *
 * Callers supply the message via messageResId and an optional detail line via detailResId.
 */
object NoInternetSheet {

    enum class Severity {
        /** Dismissing the sheet leaves the activity open. */
        DEGRADED,

        /** Dismissing the sheet finishes the activity. */
        BLOCKING
    }

    /**
     * Shows the sheet if the activity is still alive and the device is offline.
     * Returns true if the sheet was shown.
     */
    fun showIfOffline(
        activity: Activity,
        messageResId: Int,
        detailResId: Int?,
        severity: Severity = Severity.DEGRADED
    ): Boolean {
        // A dialog attached to a finishing or destroyed activity cannot be shown, so bail out
        // before building anything.
        if (activity.isFinishing || activity.isDestroyed) return false
        if (NetworkUtils.isOnline(activity)) return false

        val sheet = BottomSheetDialog(activity, R.style.SheetDialog)
        val view = activity.layoutInflater.inflate(NPFog.d(2139554230), null)
        sheet.setContentView(view)
        sheet.window?.findViewById<View>(NPFog.d(2139095925))
            ?.setBackgroundResource(android.R.color.transparent)

        view.findViewById<TextView>(NPFog.d(2139095237)).setText(messageResId)
        val detailView = view.findViewById<android.view.View>(NPFog.d(2139095238))
        // A null detail hides the whole detail container, not just its text.
        if (detailResId != null) {
            detailView.visibility = android.view.View.VISIBLE
            view.findViewById<TextView>(NPFog.d(2139095239)).setText(detailResId)
        } else {
            detailView.visibility = android.view.View.GONE
        }

        val blocking = severity == Severity.BLOCKING
        val primaryBtn = view.findViewById<TextView>(NPFog.d(2139095236))
        primaryBtn.setText(if (blocking) R.string.net_sheet_go_back else R.string.net_sheet_dismiss)

        // Dismiss first so a blocking sheet finishes the activity before the settings screen is
        // launched from it.
        view.findViewById<TextView>(NPFog.d(2139095233)).setOnClickListener {
            sheet.dismiss()
            openNetworkSettings(activity)
        }
        primaryBtn.setOnClickListener { sheet.dismiss() }
        // Every dismissal path (both buttons, back, swipe) ends here, so a blocking sheet always
        // finishes the activity, including after opening settings.
        sheet.setOnDismissListener {
            if (blocking) {
                activity.finish()
            }
        }
        // show() can throw if the window token is already gone; the failure is reported as false
        // rather than crashing the caller.
        return runCatching {
            sheet.show()
            true
        }.getOrDefault(false)
    }

    /**
     * Not every device handles the wireless settings action; any failure falls back to the main
     * settings screen, and a second failure is swallowed.
     */
    private fun openNetworkSettings(activity: Activity) {
        try {
            activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        } catch (_: Throwable) {
            // Fall back to the main settings screen.
            try {
                activity.startActivity(Intent(Settings.ACTION_SETTINGS))
            } catch (_: Throwable) {
            }
        }
    }
}
