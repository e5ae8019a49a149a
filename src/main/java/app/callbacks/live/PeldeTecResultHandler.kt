package app.callbacks.live

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity

/**
 * Receives the results of [GeoPhotoActivity]'s result launchers.
 * [kind] selects the handler:
 *
 * kind = 0 — permission result, starts the camera when granted,
 * kind = 1 — manual location result ("go live" or a picked place),
 * kind = 2 — refreshes the banner or the stamp style and the overlay.
 */
class PeldeTecResultHandler(
    private val activity: GeoPhotoActivity,
    private val kind: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                val granted = result as Boolean
                if (granted) activity.startCamera() else activity.showToast(R.string.geo_photo_permission_denied)
            }

            1 -> {
                val resultInfo = result as ActivityResult
                // Any result other than RESULT_OK, including a cancelled picker, leaves the
                // current location untouched.
                if (resultInfo.resultCode != android.app.Activity.RESULT_OK) return
                val data = resultInfo.data ?: return
                // A "go_live" result wins over any picked coordinates sent in the same intent.
                if (data.getBooleanExtra("go_live", false)) {
                    // Leave the manual location and go back to the last live location.
                    activity.manualLocation = null
                    // Dropping both keys keeps the next manual session from resuming the old
                    // active id or capture count.
                    activity.applicationContext.getSharedPreferences("manual_location_active", Context.MODE_PRIVATE).edit()
                        .remove("active_id").remove("capture_count").apply()
                    // With no live fix yet, the overlay, map and weather keep their current values
                    // and only the overlay is refreshed.
                    activity.lastLocation?.let { loc ->
                        activity.overlayView?.setLocation(loc.latitude, loc.longitude)
                        activity.mapController?.showLocation(
                            loc.latitude,
                            loc.longitude,
                            PeldeTecCallback(activity, 1)
                        )
                        activity.weatherState.fetch(loc.latitude, loc.longitude)
                    }
                    activity.refreshOverlay()
                    activity.showToast(R.string.geo_photo_manual_off)
                } else {
                    // A manually picked place.
                    val lat = data.getDoubleExtra("selected_lat", 0.0)
                    val lng = data.getDoubleExtra("selected_lng", 0.0)
                    // Both coordinates defaulting to 0.0 marks "nothing picked"; a real pick at
                    // exactly 0,0 is ignored too.
                    if (lat != 0.0 || lng != 0.0) {
                        activity.onManualLocationPicked(
                            ManualPick(
                                lat,
                                lng,
                                data.getStringExtra("selected_name") ?: "",
                                data.getStringExtra("selected_address") ?: "",
                                data.getStringExtra("selected_city") ?: ""
                            )
                        )
                    }
                }
            }

            else -> {
                val resultInfo = result as ActivityResult
                if (resultInfo.resultCode != android.app.Activity.RESULT_OK) return
                // With a project set when the picker opened, the stamp style preference is not
                // reread; only the banner and template are refreshed.
                val activeId = activity.pickerProjectId
                if (activeId != null) {
                    activity.refreshProjectBanner()
                    activity.overlayView?.refreshTemplate()
                } else {
                    // Read the stamp style preference and refresh the overlay.
                    val prefs = activity.getSharedPreferences("stamp_config", Context.MODE_PRIVATE)
                    val newTemplateId = prefs.getString("active_new_template_id", null)
                    // Any template id other than "MINIMAL", including a missing one, falls back to
                    // STANDARD.
                    activity.stampStyle =
                        if (newTemplateId == "MINIMAL") StampStyle.MINIMAL else StampStyle.STANDARD
                    activity.overlayView?.refreshTemplate()
                }
            }
        }
    }
}
