/*
 * Turns activity transition broadcasts into recording commands. For each IN_VEHICLE event, ENTER
 * starts AutoTripRecordingService through startSafely and EXIT sends ACTION_STOP through
 * requestStop, while other activity types are skipped. Events are handled in delivered order, so
 * ENTER then EXIT in one batch starts and then stops the service.
 */
package compass.flashlight.speedometer.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity

class AutoTripTransitionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Intents that carry no transition result are ignored.
        if (!ActivityTransitionResult.hasResult(intent)) return
        val result = ActivityTransitionResult.extractResult(intent) ?: return
        for (event in result.transitionEvents) {
            if (event.activityType != DetectedActivity.IN_VEHICLE) continue
            when (event.transitionType) {
                ActivityTransition.ACTIVITY_TRANSITION_ENTER -> {
                    Log.d(TAG, "IN_VEHICLE enter — starting trip recording")
                    AutoTripRecordingService.startSafely(context)
                }
                ActivityTransition.ACTIVITY_TRANSITION_EXIT -> {
                    Log.d(TAG, "IN_VEHICLE exit — stopping trip recording")
                    AutoTripRecordingService.requestStop(context)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AutoTripTransitionRx"
    }
}
