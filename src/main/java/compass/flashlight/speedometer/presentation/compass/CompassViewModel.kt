package compass.flashlight.speedometer.presentation.compass

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the compass host and its tabs: the latest location fix. */
class CompassViewModel : ViewModel() {
    private val _location = MutableLiveData<Location?>()

    /** The latest fix, or null until one arrives. */
    val location: LiveData<Location?> get() = _location

    fun setLocation(location: Location?) {
        _location.value = location
    }

    /** Magnetic declination at the latest fix, in degrees (set by the all-in-one compass). */
    val declination = MutableLiveData<Float>()

    fun setDeclination(degrees: Float) {
        declination.value = degrees
    }

    /** Latest heading, pitch and roll in degrees (set by the all-in-one compass). */
    val orientation = MutableLiveData<FloatArray>()

    fun setOrientation(azimuth: Float, pitch: Float, roll: Float) {
        orientation.value = floatArrayOf(azimuth, pitch, roll)
    }
}
