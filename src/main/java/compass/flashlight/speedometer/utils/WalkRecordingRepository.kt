package compass.flashlight.speedometer.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Walk mode of the area calculator: while recording, every location fix becomes a vertex of the
 * walked shape. The screen observes the points, the recording state, the last fix's accuracy and
 * altitude, and any error.
 */
object WalkRecordingRepository {

    /**
     * start moves any state to RECORDING, pause and resume switch only between RECORDING and
     * PAUSED, and stop returns to IDLE.
     */
    enum class RecordingState { IDLE, RECORDING, PAUSED }

    private val _points = MutableStateFlow<List<LatLng>>(emptyList())
    val points: StateFlow<List<LatLng>> = _points.asStateFlow()

    private val _state = MutableStateFlow(RecordingState.IDLE)
    val state: StateFlow<RecordingState> = _state.asStateFlow()

    private val _accuracy = MutableStateFlow<Float?>(null)
    val accuracy: StateFlow<Float?> = _accuracy.asStateFlow()

    private val _elevations = MutableStateFlow<List<Double>>(emptyList())
    val elevations: StateFlow<List<Double>> = _elevations.asStateFlow()

    private val _lastError = MutableStateFlow<String?>(null)
    val lastError: StateFlow<String?> = _lastError.asStateFlow()

    private var client: FusedLocationProviderClient? = null

    private val callback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            // One result can batch several fixes; they are handled in delivery order.
            result.locations.forEach { onFix(it) }
        }
    }

    private fun onFix(location: Location) {
        _accuracy.value = location.accuracy
        // A paused walk keeps its points; fixes only update the accuracy readout.
        if (_state.value != RecordingState.RECORDING) return
        // A new list is assigned because StateFlow emits only when the value changes; mutating the
        // list in place would notify no one.
        _points.value = _points.value + LatLng(location.latitude, location.longitude)
        // Fixes without altitude add a point but no elevation, so elevations can be shorter than
        // points and their indices need not line up.
        if (location.hasAltitude()) _elevations.value = _elevations.value + location.altitude
    }

    /** Starts a new walk: clears earlier points and asks for a fix every second. */
    @SuppressLint("MissingPermission")
    fun start(context: Context) {
        _points.value = emptyList()
        _elevations.value = emptyList()
        _state.value = RecordingState.RECORDING
        // The client is created once and reused; it takes the application context, so this
        // singleton holds no activity.
        val c = client ?: LocationServices.getFusedLocationProviderClient(context.applicationContext).also { client = it }
        try {
            val request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000L)
                .setFastestInterval(500L)
            // Callbacks arrive on the main looper, so the flows are only written from the main
            // thread.
            c.requestLocationUpdates(request, callback, Looper.getMainLooper())
        } catch (e: SecurityException) {
            // Without the location permission the walk ends at once, and the points cleared above
            // stay empty.
            _lastError.value = e.message ?: e.toString()
            _state.value = RecordingState.IDLE
        }
    }

    fun pause() {
        if (_state.value == RecordingState.RECORDING) _state.value = RecordingState.PAUSED
    }

    fun resume() {
        if (_state.value == RecordingState.PAUSED) _state.value = RecordingState.RECORDING
    }

    /** Ends the walk; the points stay until the next start or [clear]. */
    fun stop() {
        // If start never ran, the client is null and this does nothing.
        client?.removeLocationUpdates(callback)
        _state.value = RecordingState.IDLE
    }

    /**
     * This does not stop updates; while recording, new fixes keep appending to the emptied lists.
     */
    fun clear() {
        _points.value = emptyList()
        _elevations.value = emptyList()
    }

    fun clearError() {
        _lastError.value = null
    }
}
