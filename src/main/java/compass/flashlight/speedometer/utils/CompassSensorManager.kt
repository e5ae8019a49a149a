package compass.flashlight.speedometer.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Reads the device sensors for the compass screens and reports a magnetic heading (degrees
 * 0..360), pitch and roll, gravity, magnetic field strength and the magnetometer's accuracy.
 * The heading comes from the rotation vector sensor, or from accelerometer plus magnetometer
 * when the device has no rotation vector. Callers add the declination themselves.
 */
class CompassSensorManager(context: Context) : SensorEventListener {

    /** Receives the readings; every callback is optional. */
    interface Listener {
        fun onHeading(degrees: Float) {}
        fun onOrientation(pitchDegrees: Float, rollDegrees: Float) {}
        fun onGravity(x: Float, y: Float, z: Float) {}
        /** Total magnetic field strength in µT. */
        fun onMagneticField(fieldStrength: Float) {}
        /** showWarning is true while the field lies outside the Earth's usual 25..65 µT (interference). */
        fun onFieldQuality(showWarning: Boolean, fieldStrength: Float) {}
        /** One of the SensorManager.SENSOR_STATUS_* values of the magnetometer. */
        fun onAccuracy(level: Int) {}
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val rotationSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
    private val accelSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val magnetSensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    private val gravitySensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)

    /** True when a heading can be computed: a magnetometer plus a rotation vector or accelerometer. */
    val hasCompassSensor: Boolean = magnetSensor != null && (rotationSensor != null || accelSensor != null)

    var listener: Listener? = null
        @JvmName("assignListener") set

    fun setListener(l: Listener?) {
        listener = l
    }

    private val rotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)
    private val accel = FloatArray(3)
    private val magnet = FloatArray(3)
    private var hasAccel = false
    private var hasMagnet = false
    private var lastAccuracy = -1
    private var running = false

    fun start() {
        if (running) return
        running = true
        lastAccuracy = -1
        hasAccel = false
        hasMagnet = false
        for (s in listOf(rotationSensor, accelSensor, magnetSensor, gravitySensor)) {
            if (s != null) sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_UI)
        }
    }

    fun stop() {
        if (!running) return
        running = false
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ROTATION_VECTOR -> {
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                emitOrientation()
            }
            Sensor.TYPE_GRAVITY -> listener?.onGravity(event.values[0], event.values[1], event.values[2])
            Sensor.TYPE_ACCELEROMETER -> {
                // Low-pass filter, so the fallback heading and the gravity estimate do not shake.
                if (!hasAccel) System.arraycopy(event.values, 0, accel, 0, 3)
                else for (i in 0..2) accel[i] += ALPHA * (event.values[i] - accel[i])
                hasAccel = true
                if (gravitySensor == null) listener?.onGravity(accel[0], accel[1], accel[2])
                if (rotationSensor == null) fallbackHeading()
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, magnet, 0, 3)
                hasMagnet = true
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]
                val strength = sqrt(x * x + y * y + z * z)
                listener?.onMagneticField(strength)
                listener?.onFieldQuality(strength < FIELD_MIN_UT || strength > FIELD_MAX_UT, strength)
                reportAccuracy(event.accuracy)
                if (rotationSensor == null) fallbackHeading()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (sensor.type == Sensor.TYPE_MAGNETIC_FIELD) reportAccuracy(accuracy)
    }

    private fun reportAccuracy(accuracy: Int) {
        if (accuracy == lastAccuracy) return
        lastAccuracy = accuracy
        listener?.onAccuracy(accuracy)
    }

    private fun fallbackHeading() {
        if (!hasAccel || !hasMagnet) return
        if (SensorManager.getRotationMatrix(rotationMatrix, null, accel, magnet)) emitOrientation()
    }

    private fun emitOrientation() {
        SensorManager.getOrientation(rotationMatrix, orientation)
        val azimuth = Math.toDegrees(orientation[0].toDouble()).toFloat()
        val l = listener ?: return
        l.onHeading((azimuth % 360f + 360f) % 360f)
        l.onOrientation(
            Math.toDegrees(orientation[1].toDouble()).toFloat(),
            Math.toDegrees(orientation[2].toDouble()).toFloat(),
        )
    }

    private companion object {
        const val ALPHA = 0.2f
        const val FIELD_MIN_UT = 25f
        const val FIELD_MAX_UT = 65f
    }
}
