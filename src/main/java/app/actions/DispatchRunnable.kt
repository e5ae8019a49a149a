/*
 * Packs a deferred call into a Runnable: a receiver, an integer and a payload are stored with a
 * kind code, and run() casts them to the types that kind expects before making a single call.
 * Kinds 0 to 9 each have their own branch, and any other kind value falls through to the camera
 * device error callback. None of the casts are checked, so whoever builds the runnable must pair
 * the kind with matching target and value types, or run() throws ClassCastException.
 */
package app.actions

import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import androidx.activity.result.ActivityResultRegistry
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import compass.flashlight.speedometer.data.SavedLocation
import compass.flashlight.speedometer.presentation.SavedLocationsActivity
import compass.flashlight.speedometer.presentation.compass.AddWaypointSheet
import compass.flashlight.speedometer.tools.BubbleLevelActivity
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations

/**
 * The primary constructor takes the receiver, the integer argument, the payload and the branch
 * code, in that order.
 */
class DispatchRunnable(
    val target: Any?,
    val arg: Int,
    val value: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Same fields with value and arg swapped in the parameter list, so callers can pass the
     * payload before the integer.
     */
    constructor(target: Any?, value: Any?, arg: Int, kind: Int) : this(target, arg, value, kind)
    /**
     * Builds a kind 0 runnable that animates the map to the given bounds; arg becomes the padding
     * passed to newLatLngBounds.
     */
    constructor(locations: ManualLocations, target: GoogleMap, value: LatLngBounds?, arg: Int) : this(target, arg, value, 0)
    /**
     * Builds a kind 2 runnable for AddWaypointSheet.configure.
     */
    constructor(arg: Int, target: AddWaypointSheet, value: kotlin.jvm.internal.s_2?) : this(target, arg, value, 2)

    override fun run() {
        // kind selects which deferred action this runnable performs
        when (kind) {
            0 -> {
                val map = target as GoogleMap
                val bounds = value as LatLngBounds
                // Both casts happen before the try, so a wrong target or value type still throws;
                // only a failure inside the camera update itself is caught here.
                try {
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, arg))
                } catch (e: Throwable) {
                }
            }
            1 -> {
                SavedLocationsActivity.onLocationSelected(target as SavedLocationsActivity, value as SavedLocation, arg)
            }
            2 -> {
                AddWaypointSheet.configure(arg, target as AddWaypointSheet, value as kotlin.jvm.internal.s_2)
            }
            3 -> {
                (target as ActivityResultRegistry).dispatchResult(arg, (value as b5.c_2).b)
            }
            // Result code 0 is Activity.RESULT_CANCELED, and the exception travels in the extra of
            // an intent-sender-request intent.
            4 -> {
                (target as ActivityResultRegistry).dispatchResult(
                    arg, 0,
                    Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", value as IntentSender.SendIntentException),
                )
            }
            5 -> {
                (target as h3.a_2).b.l(arg, value)
            }
            6 -> {
                (target as d0.j).c(arg, value as ka.e_2)
            }
            7 -> {
                (target as d0.j).b(arg, value as d0.p_2)
            }
            8 -> {
                val activity = target as BubbleLevelActivity
                activity.tvAccuracyValue.apply {
                    text = value as String
                    // In this branch arg is a color resource id, which getColor resolves against
                    // the activity.
                    setTextColor(activity.getColor(arg))
                }
            }
            9 -> {
                ((target as u.j).b as CameraCaptureSession.CaptureCallback).onCaptureSequenceAborted(value as CameraCaptureSession, arg)
            }
            else -> {
                ((target as u.q_2).b as CameraDevice.StateCallback).onError(value as CameraDevice, arg)
            }
        }
    }
}
