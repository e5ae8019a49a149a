/*
 * Turns gravity readings into either a flat bubble level showing pitch and roll, or an upright
 * clinometer showing the angle from a reference and its slope in percent, switching between the
 * two by how flat the phone lies. Each sensor event goes through onSensorChanged, which updates
 * the custom views, the smoothed text readouts, the status text and its lock styling, and triggers
 * a short vibration when the reading becomes level. A camera preview can sit behind either mode:
 * startCamera gets the CameraX provider asynchronously, and bindCamera attaches it to the preview
 * that matches the current orientation. Camera mode and the clinometer toggle are saved in the
 * "compass_prefs" preferences, and sensors and camera are released in onPause and taken again in
 * onResume.
 */
package compass.flashlight.speedometer.tools

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Outline
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.measure.Axis
import app.measure.PhoneOrientation

import com.google.android.gms.ads.AdView

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.ads.AdFreeHelperKt.applyAdFree
import compass.flashlight.speedometer.presentation.BaseLocaleActivity

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt
import kotlin.math.tan

class BubbleLevelActivity : BaseLocaleActivity(), SensorEventListener {

    private lateinit var sensorManager: SensorManager
    /**
     * The gravity sensor is preferred and the accelerometer is the fallback; either is null on a
     * device without that sensor.
     */
    private var gravitySensor: Sensor? = null
    private var accelerometer: Sensor? = null

    /**
     * Raw flat-mode angles from the latest event, before offsets; calibrate copies them into
     * pitchOffset and rollOffset.
     */
    private var pitchAngle = Constants.DEFAULT_INT.toFloat()
    private var rollAngle = Constants.DEFAULT_INT.toFloat()

    private lateinit var bubbleView: BubbleLevelView
    private lateinit var tubePitch: BubbleTubeView
    private lateinit var tubeRoll: BubbleTubeView
    private lateinit var clinometerView: ClinometerView

    private lateinit var tvPitch: TextView
    private lateinit var tvRoll: TextView
    private lateinit var tvPitchLabel: TextView
    private lateinit var tvRollLabel: TextView
    private lateinit var tvAngleLabel: TextView
    private lateinit var tvTiltLabel: TextView
    private lateinit var tvStatus: TextView

    private lateinit var tvAccuracyValue: TextView
    private lateinit var tvAccuracyLabel: TextView
    private lateinit var tvUnit: TextView

    private lateinit var btnCalibrateView: View
    private lateinit var btnLockView: View
    private lateinit var btnCalibrate: View
    private lateinit var btnLock: View
    private lateinit var btnHaptic: View
    private lateinit var btnCamera: View
    private lateinit var btnClino: View
    private lateinit var tvCameraHint: TextView
    private lateinit var ivCamera: ImageView
    private lateinit var tvCameraLabel: TextView
    lateinit var cameraPreview: PreviewView
    private lateinit var cameraScrim: View
    private lateinit var clinoCameraWindow: View
    lateinit var clinoCameraPreview: PreviewView

    private var vibrator: Vibrator? = null
    /**
     * Subtracted from the raw flat angles, so the pose captured by calibrate reads as zero.
     */
    private var pitchOffset = 0f
    private var rollOffset = 0f
    /**
     * Reset by calibrate and applyOrientation; while true it blocks the level vibration.
     */
    private var wasHapticTriggered = false
    private var hapticEnabled = true
    var cameraMode = false
    private var clinometerEnabled = true
    /**
     * The near state from the previous event, so the vibration fires only on the change into near.
     */
    private var wasNear = false
    /**
     * Null means the styling state is unknown, so the next updateLockStatus call always repaints.
     */
    private var lockedState: Boolean? = null
    /**
     * Last rounded value shown per key ("pitch", "roll", "angle", "slope"); smoothedValues holds
     * the running smoothed value for the same keys.
     */
    private val displayedValues = HashMap<String, Float>()
    private val smoothedValues = HashMap<String, Float>()

    var levelOrientation = PhoneOrientation.FLAT
    /**
     * Gravity vector in device axes, either copied from the gravity sensor or estimated from the
     * accelerometer by a low-pass filter.
     */
    private val gravityValues = FloatArray(3)
    /**
     * Once set, accelerometer events are ignored and only gravity-sensor data is used.
     */
    private var gravityReceived = false

    var cameraProvider: ProcessCameraProvider? = null
    var cameraBinding: Camera? = null

    private var adView: AdView? = null

    internal companion object Constants {
        const val DEFAULT_INT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureAdManager.preload(this)
        setContentView(R.layout.activity_bubble_level)

        bubbleView = findViewById(R.id.bubbleView)
        tubePitch = findViewById(R.id.tubePitch)
        tubePitch.orientation = Axis.VERTICAL
        tubeRoll = findViewById(R.id.tubeRoll)
        tubeRoll.orientation = Axis.HORIZONTAL
        clinometerView = findViewById(R.id.clinometerView)
        btnLockView = findViewById(R.id.btnBubbleLock)
        btnCalibrateView = findViewById(R.id.btnBubbleCalibrate)
        tvAngleLabel = findViewById(R.id.tvBubbleAngle)
        tvTiltLabel = findViewById(R.id.tvBubbleTilt)
        tvPitch = findViewById(R.id.tvPitch)
        tvRoll = findViewById(R.id.tvRoll)
        tvPitchLabel = findViewById(R.id.tvPitchLabel)
        tvRollLabel = findViewById(R.id.tvRollLabel)
        tvStatus = findViewById(R.id.tvLevelStatus)
        tvAccuracyValue = findViewById(R.id.tvAccuracyValue)
        tvAccuracyLabel = findViewById(R.id.tvAccuracyLabel)
        tvUnit = findViewById(R.id.tvUnit)
        tvAccuracyValue.text = "\u2014"

        btnCalibrate = findViewById(R.id.btnCalibrate)
        btnLock = findViewById(R.id.btnLockLevel)
        btnHaptic = findViewById(R.id.btnHapticLevel)
        btnCamera = findViewById(R.id.btnCameraMode)
        btnClino = findViewById(R.id.btnClinoMode)
        tvCameraHint = findViewById(R.id.tvCameraHint)
        ivCamera = findViewById(R.id.ivCameraMode)
        tvCameraLabel = findViewById(R.id.tvCameraLabel)
        cameraPreview = findViewById(R.id.cameraPreview)
        cameraScrim = findViewById(R.id.cameraScrim)
        clinoCameraWindow = findViewById(R.id.clinoCameraWindow)
        clinoCameraPreview = findViewById(R.id.clinoCameraPreview)
        // COMPATIBLE mode renders through a TextureView, which follows the oval clip set on the
        // window below.
        clinoCameraPreview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        // An oval outline the size of the window; with clipToOutline the preview appears as a
        // circle.
        clinoCameraWindow.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clinoCameraWindow.clipToOutline = true
        // Keeps the dial's inner hole as wide as the round camera window each time the clinometer
        // is laid out again.
        clinometerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            clinometerView.setInnerHoleRadius(clinoCameraWindow.width / 2f)
        }

        findViewById<View>(R.id.btnLevelBack)?.setOnClickListener { finish() }
        btnCalibrate.setOnClickListener { calibrate() }
        btnLock.setOnClickListener { toggleLock() }

        btnHaptic.setOnClickListener {
            hapticEnabled = !hapticEnabled
            btnHaptic.isSelected = hapticEnabled
        }
        btnHaptic.isSelected = hapticEnabled

        btnCamera.setOnClickListener { toggleCamera() }
        btnClino.setOnClickListener { toggleClinometer() }

        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // From API 31 the vibrator comes from VibratorManager; older versions use the deprecated
        // service, and the safe cast gives null if it is missing.
        vibrator =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vm = getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vm.defaultVibrator
            } else {
                @Suppress("DEPRECATION")
                getSystemService(VIBRATOR_SERVICE) as? Vibrator
            }

        // With neither sensor no events arrive, so this status stays shown and calibrate and lock
        // are disabled.
        if (gravitySensor == null && accelerometer == null) {
            tvStatus.text = getString(R.string.level_sensor_unavailable)
            btnCalibrate.isEnabled = false
            btnLock.isEnabled = false
        }

        // A saved camera mode is restored only if camera permission is still granted; otherwise it
        // stays off and no prompt is shown.
        val prefs = getSharedPreferences("compass_prefs", Context.MODE_PRIVATE)
        if (prefs.getBoolean("level_camera_mode", false)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraMode = true
            }
        }
        clinometerEnabled = prefs.getBoolean("level_clinometer_enabled", true)
        btnClino.isSelected = clinometerEnabled
        updateCameraUi()
        levelOrientation = PhoneOrientation.FLAT
        smoothedValues.clear()
        displayedValues.clear()
        // On the main thread runOnUiThread runs the block at once, so the views are in flat layout
        // before onCreate returns.
        runOnUiThread { applyOrientation(levelOrientation) }
        AdFreeManager.init(this)
        adView = findViewById(R.id.adView)
        adView?.let { applyAdFree(it) }
        val btnRemoveAds = findViewById<View>(R.id.btnRemoveAds)
        if (btnRemoveAds != null) {
            if (true) {
                btnRemoveAds.visibility = View.GONE
                return
            }
            btnRemoveAds.setOnClickListener {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        adView?.let { applyAdFree(it) }
        // Only one sensor is registered, and the gravity sensor wins, so accelerometer events
        // arrive only when no gravity sensor exists.
        val sensor = gravitySensor ?: accelerometer
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
        }
        // onPause released the provider, so the camera must be started again here.
        if (cameraMode) startCamera()
    }

    override fun onPause() {
        super.onPause()
        adView?.pause()
        sensorManager.unregisterListener(this)
        // Nulling the provider makes bindCamera do nothing until startCamera gets a new one.
        cameraProvider?.unbindAll()
        cameraProvider = null
        cameraBinding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.destroy()
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_GRAVITY -> {
                // Only the first three components (x, y, z) are copied.
                System.arraycopy(event.values, 0, gravityValues, 0, 3)
                gravityReceived = true
            }
            Sensor.TYPE_ACCELEROMETER -> {
                if (!gravityReceived) {
                    // Low-pass filter to estimate gravity when no gravity sensor reports
                    val alpha = 0.8f
                    // With alpha 0.8 each sample moves the estimate 20% toward the raw reading;
                    // from 0 with a steady 9.8 it goes 1.96, 3.53, 4.78 and so on.
                    gravityValues[0] = alpha * gravityValues[0] + (1 - alpha) * event.values[0]
                    gravityValues[1] = alpha * gravityValues[1] + (1 - alpha) * event.values[1]
                    gravityValues[2] = alpha * gravityValues[2] + (1 - alpha) * event.values[2]
                } else {
                    return
                }
            }
            else -> return
        }
        val gx = gravityValues[0]
        val gy = gravityValues[1]
        val gz = gravityValues[2]
        val magnitude = sqrt(gx * gx + gy * gy + gz * gz)
        // A very small vector, for example while the filter is still rising from zero, gives
        // meaningless angles, so the event is skipped.
        if (magnitude < 0.1f) return
        // 1 when the screen faces straight up or down and 0 when the phone stands on an edge; a
        // 45° tilt gives about 0.707.
        val flatness = abs(gz) / magnitude
        // Switch to upright below 0.7 flatness, back to flat only above 0.85
        val clinoWanted =
            clinometerEnabled && when (levelOrientation) {
                PhoneOrientation.FLAT -> flatness < 0.7f
                PhoneOrientation.UPRIGHT -> !(flatness > 0.85f)
            }
        val newOrientation = if (clinoWanted) PhoneOrientation.UPRIGHT else PhoneOrientation.FLAT
        // A mode change clears both smoothing caches so values from one mode never blend into the
        // other.
        if (newOrientation != levelOrientation) {
            levelOrientation = newOrientation
            smoothedValues.clear()
            displayedValues.clear()
            runOnUiThread { applyOrientation(newOrientation) }
        }
        if (levelOrientation == PhoneOrientation.UPRIGHT) {
            // Angle of gravity in the screen plane, in degrees: gx 0 and gy 9.8 give 180, and gx
            // 9.8 and gy 0 give 90.
            val rawAngle = Math.toDegrees(atan2(gx.toDouble(), -gy.toDouble())).toFloat()
            clinometerView.setAngle(rawAngle)
            // Distance from the reference angle that the clinometer stores when calibrated, capped
            // at 90°.
            var delta = abs(clinometerView.currentAngle - clinometerView.referenceAngle)
            if (delta > 90f) delta = 90f
            tvPitch.text = getString(R.string.format_degrees, smoothValue("angle", delta))
            // Slope percent is tan(delta) × 100, so 45° is 100% and 5° is about 8.7%; near 90° tan
            // grows without bound, so it is capped at 999.
            var slope = (tan(Math.toRadians(delta.toDouble())) * 100).toFloat()
            if (slope > 999f) slope = 999f
            tvRoll.text = "%.1f%%".format(smoothValue("slope", slope))
        } else {
            // Each angle is the tilt of one axis out of the horizontal plane, from −90 to 90; gx
            // 1.7 and gz 9.65 with gy 0 give a roll of about 10°.
            val roll = Math.toDegrees(atan2(gx.toDouble(), sqrt((gy * gy + gz * gz).toDouble()))).toFloat()
            val pitch = Math.toDegrees(atan2(gy.toDouble(), sqrt((gx * gx + gz * gz).toDouble()))).toFloat()
            pitchAngle = pitch
            rollAngle = roll
            val adjRoll = roll
            val adjPitch = pitch - pitchOffset
            val adjRollVal = adjRoll - rollOffset
            // While locked, the bubble's targets stay fixed, but the tubes and text still get new
            // values.
            if (!bubbleView.isLocked) {
                // A 0.25° dead band keeps small sensor noise from moving the bubble's target.
                if (abs(adjPitch - bubbleView.targetPitch) > 0.25f) bubbleView.targetPitch = adjPitch
                if (abs(adjRollVal - bubbleView.targetRoll) > 0.25f) bubbleView.targetRoll = adjRollVal
                bubbleView.startAnimation()
            }
            tubePitch.setAngle(adjPitch)
            tubeRoll.setAngle(adjRollVal)
            // The readouts come from the bubble view's tiltX and tiltY, not straight from adjPitch
            // and adjRollVal.
            tvPitch.text = getString(R.string.format_degrees, smoothValue("pitch", bubbleView.tiltX))
            tvRoll.text = getString(R.string.format_degrees, smoothValue("roll", bubbleView.tiltY))
        }
        // Upright counts as near within 0.5° of the reference; flat mode uses the bubble view's
        // own isLevel.
        val near =
            if (levelOrientation == PhoneOrientation.UPRIGHT) {
                abs(clinometerView.currentAngle - clinometerView.referenceAngle) <= 0.5f
            } else {
                bubbleView.isLevel
            }
        tvStatus.setText(
            if (levelOrientation == PhoneOrientation.UPRIGHT) {
                if (near) R.string.clinometer_status_plumb else R.string.clinometer_status_off
            } else {
                if (near) R.string.level_status_near else R.string.level_status_off
            },
        )
        // Passing near here also gives the status the locked styling whenever the reading is near
        // level; updateLockStatus does nothing when the state is unchanged.
        updateLockStatus(near)
        // Vibrates only on the change from not near to near, so holding level does not buzz again.
        if (near && !wasNear && hapticEnabled && !wasHapticTriggered) vibrateOnLevel()
        wasNear = near
    }

    /**
     * Maps the sensor accuracy to a label and color, with any other value shown as a dash; the UI
     * update is posted to the main thread.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        val label =
            when (accuracy) {
                SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> getString(R.string.compass_accuracy_high)
                SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> getString(R.string.compass_accuracy_medium)
                SensorManager.SENSOR_STATUS_ACCURACY_LOW -> getString(R.string.compass_accuracy_low)
                else -> "\u2014"
            }
        val color =
            when (accuracy) {
                SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> R.color.lv_accent
                SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> R.color.lv_warn
                SensorManager.SENSOR_STATUS_ACCURACY_LOW -> R.color.lv_alert
                else -> R.color.lv_action_off
            }
        runOnUiThread {
            tvAccuracyValue.text = label
            tvAccuracyValue.setTextColor(ContextCompat.getColor(this, color))
            tvAccuracyLabel.visibility = View.VISIBLE
            tvUnit.text = ""
        }
    }

    /**
     * In flat mode the current raw angles become the offsets: with pitchAngle 2.3 the offset is
     * 2.3, and a later raw 3.0 shows 0.7. The bubble and tube smoothing is zeroed so they jump to
     * center instead of sliding there.
     */
    private fun calibrate() {
        if (levelOrientation == PhoneOrientation.UPRIGHT) {
            clinometerView.calibrate()
            wasHapticTriggered = false
            tvStatus.setText(R.string.level_status_off)
        } else {
            pitchOffset = pitchAngle
            rollOffset = rollAngle
            bubbleView.smoothX = 0f
            bubbleView.smoothY = 0f
            bubbleView.targetPitch = 0f
            bubbleView.targetRoll = 0f
            wasHapticTriggered = false
            arrayOf(tubePitch, tubeRoll).forEach {
                it.pixelOffset = 0f
                it.smoothPixel = 0f
            }
            tvStatus.setText(R.string.level_status_off)
        }
    }

    /**
     * The bubble view's lock flag decides the new state; the clinometer copies it only in upright
     * mode, and applyOrientation unlocks both on a mode switch.
     */
    private fun toggleLock() {
        val locked = !bubbleView.isLocked
        bubbleView.isLocked = locked
        btnLockView.isSelected = locked
        if (levelOrientation == PhoneOrientation.UPRIGHT) {
            clinometerView.locked = locked
        }
        updateLockStatus(locked)
    }

    /**
     * Caching the last state avoids setting the drawable and color on every sensor event.
     */
    private fun updateLockStatus(locked: Boolean) {
        if (locked == lockedState) return
        lockedState = locked
        tvStatus.setBackgroundResource(if (locked) R.drawable.bg_level_status_locked else R.drawable.bg_level_status)
        tvStatus.setTextColor(getColor(if (locked) R.color.lv_lock else R.color.lv_text_primary))
    }

    /**
     * Turning off unbinds the camera but keeps the provider. Turning on without permission asks
     * for it and leaves the mode off until onRequestPermissionsResult, so the value saved below is
     * still false.
     */
    private fun toggleCamera() {
        if (cameraMode) {
            cameraMode = false
            cameraProvider?.unbindAll()
            cameraBinding = null
            updateCameraUi()
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraMode = true
                startCamera()
                updateCameraUi()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 5050)
            }
        }
        getSharedPreferences("compass_prefs", Context.MODE_PRIVATE).edit().putBoolean("level_camera_mode", cameraMode).apply()
    }

    /**
     * getInstance returns a future. If it throws at once, camera mode is turned off with a toast;
     * otherwise the listener runs on the main thread and binds the preview for the orientation
     * current at that moment.
     */
    private fun startCamera() {
        val providerFuture =
            try {
                ProcessCameraProvider.getInstance(this)
            } catch (t: Throwable) {
                Toast.makeText(this, R.string.level_camera_permission_needed, Toast.LENGTH_SHORT).show()
                cameraMode = false
                updateCameraUi()
                return
            }
        providerFuture.addListener(
            {
                cameraProvider = providerFuture.get()
                bindCamera(if (levelOrientation == PhoneOrientation.UPRIGHT) clinoCameraPreview else cameraPreview)
            },
            ContextCompat.getMainExecutor(this),
        )
    }

    /**
     * Does nothing until a provider exists; unbinding first leaves only one preview use case
     * bound, tied to this activity's lifecycle.
     */
    private fun bindCamera(previewView: PreviewView) {
        val provider = cameraProvider ?: return
        provider.unbindAll()
        val preview = Preview.Builder().build().apply { setSurfaceProvider(previewView.surfaceProvider) }
        cameraBinding = provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview)
    }

    /**
     * Flat mode shows the full-screen preview with its scrim, and upright mode shows the round
     * window. The bind is posted so it runs after layout; if the provider is not ready yet it does
     * nothing, and startCamera's listener binds later.
     */
    fun updateCameraUi() {
        val clinoCamera = cameraMode && levelOrientation == PhoneOrientation.UPRIGHT
        val flatCamera = cameraMode && levelOrientation == PhoneOrientation.FLAT
        cameraPreview.visibility = if (flatCamera) View.VISIBLE else View.GONE
        cameraScrim.visibility = if (flatCamera) View.VISIBLE else View.GONE
        clinoCameraWindow.visibility = if (clinoCamera) View.VISIBLE else View.GONE
        if (cameraMode) {
            val target = if (levelOrientation == PhoneOrientation.UPRIGHT) clinoCameraPreview else cameraPreview
            target.post { bindCamera(target) }
        }
        bubbleView.setCameraMode(cameraMode)
        tubePitch.setCameraMode(cameraMode)
        tubeRoll.setCameraMode(cameraMode)
        clinometerView.cameraMode = cameraMode
        ivCamera.setImageResource(if (cameraMode) R.drawable.ic_level_camera_off else R.drawable.ic_level_camera)
        tvCameraLabel.setText(if (cameraMode) R.string.level_camera_off else R.string.level_camera_on)
        btnCamera.isSelected = cameraMode
    }

    /**
     * Only flips the flag; any mode switch happens on the next sensor event through clinoWanted.
     */
    private fun toggleClinometer() {
        clinometerEnabled = !clinometerEnabled
        btnClino.isSelected = clinometerEnabled
        getSharedPreferences("compass_prefs", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("level_clinometer_enabled", clinometerEnabled)
            .apply()
        updateCameraUi()
    }

    /**
     * Shows the views for one mode and resets the readouts to N/A, the lock, near and haptic
     * state, and the status styling. Setting lockedState to null makes the next updateLockStatus
     * repaint, and updateCameraUi moves the camera feed to the matching preview.
     */
    private fun applyOrientation(orientation: PhoneOrientation) {
        val clino = orientation == PhoneOrientation.UPRIGHT
        bubbleView.visibility = if (clino) View.GONE else View.VISIBLE
        tubePitch.visibility = if (clino) View.GONE else View.VISIBLE
        tubeRoll.visibility = if (clino) View.GONE else View.VISIBLE
        clinometerView.visibility = if (clino) View.VISIBLE else View.GONE
        btnLockView.visibility = if (clino) View.VISIBLE else View.INVISIBLE
        btnCalibrateView.visibility = if (clino) View.VISIBLE else View.INVISIBLE
        tvAngleLabel.visibility = if (clino) View.VISIBLE else View.GONE
        tvTiltLabel.visibility = if (clino) View.VISIBLE else View.GONE
        tvPitch.text = getString(R.string.field_na)
        tvRoll.text = getString(R.string.field_na)
        bubbleView.isLocked = false
        btnLock.isSelected = false
        if (clino) {
            clinometerView.resetAngle()
            tvPitchLabel.setText(R.string.angle_label)
            tvRollLabel.setText(R.string.tilt_label_vertical)
            tvStatus.setText(R.string.clinometer_status_off)
        } else {
            clinometerView.locked = false
            tvPitchLabel.text = getString(R.string.pitch_label)
            tvRollLabel.text = getString(R.string.roll_label)
            tvStatus.setText(R.string.level_status_off)
        }
        wasNear = false
        wasHapticTriggered = false
        lockedState = null
        btnLock.isSelected = false
        tvStatus.setBackgroundResource(R.drawable.bg_level_status)
        tvStatus.setTextColor(getColor(R.color.lv_text_primary))
        updateCameraUi()
    }

    /**
     * A 30 ms pulse, using VibrationEffect from API 26 and the deprecated call before that; it
     * returns quietly when there is no vibrator.
     */
    private fun vibrateOnLevel() {
        val vib = vibrator ?: return
        if (!vib.hasVibrator()) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.vibrate(VibrationEffect.createOneShot(30L, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vib.vibrate(30L)
        }
    }

    /**
     * Adaptive smoothing followed by display hysteresis. With stored 10.0 and new 10.4, diff 0.4
     * gives factor 0.275 and smoothed 10.11; that is 0.11 from the shown 10.0, so 10.1 is shown. A
     * key's first value passes through unsmoothed.
     */
    private fun smoothValue(key: String, newValue: Float): Float {
        val stored = smoothedValues[key]
        val smoothed =
            if (stored != null) {
                val diff = abs(newValue - stored)
                // The factor runs from 0.05 for tiny changes to 0.5 for jumps of 0.8 or more, so
                // large moves follow fast and jitter is damped.
                val factor = (0.05f + 0.45f * (diff / 0.8f).coerceAtMost(1f))
                stored + (newValue - stored) * factor
            } else {
                newValue
            }
        smoothedValues[key] = smoothed
        val previous = displayedValues[key]
        // A change under 0.06 keeps the old display value, which stops the last digit from
        // flickering.
        if (previous != null && abs(smoothed - previous) < 0.06f) return previous
        // Rounded to one decimal place, the precision the readouts show.
        val rounded = Math.round(smoothed * 10) / 10f
        displayedValues[key] = rounded
        return rounded
    }

    /**
     * Handles only request code 5050 from toggleCamera. A grant turns camera mode on and saves it;
     * a denial only shows a toast and the mode stays off.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5050) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraMode = true
                startCamera()
                updateCameraUi()
                getSharedPreferences("compass_prefs", Context.MODE_PRIVATE).edit().putBoolean("level_camera_mode", true).apply()
            } else {
                Toast.makeText(this, R.string.level_camera_permission_needed, Toast.LENGTH_LONG).show()
            }
        }
    }
}
