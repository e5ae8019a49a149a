package compass.flashlight.speedometer.tools

import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import app.measure.InsetsPaddingListener
import android.view.View
import android.widget.TextView
import app.measure.CalibrationSensorListener
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.utils.CompassSensorManager

/**
 * Compass calibration: shows the magnetometer's accuracy status, the field strength and an
 * interference warning while the user moves the phone in a figure of eight.
 */
class CompassCalibrationActivity : BaseLocaleActivity() {

    lateinit var tvAccuracy: TextView
    lateinit var tvField: TextView
    lateinit var success: View
    lateinit var warning: View
    private lateinit var sensors: CompassSensorManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass_calibration)
        // Drawn under the system bars; the content keeps its own padding inside the safe insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        ViewCompat.setOnApplyWindowInsetsListener(root, InsetsPaddingListener(root.paddingTop, root.paddingBottom, 0))
        tvAccuracy = findViewById(R.id.tv_calib_accuracy)
        tvField = findViewById(R.id.tv_calib_field)
        success = findViewById(R.id.calib_success)
        warning = findViewById(R.id.calib_warning)
        findViewById<View>(R.id.btn_calib_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_calib_done).setOnClickListener { finish() }
        sensors = CompassSensorManager(this)
        sensors.setListener(CalibrationSensorListener(this))
        if (!sensors.hasCompassSensor) tvAccuracy.setText(R.string.calib_no_sensor)
    }

    override fun onResume() {
        super.onResume()
        sensors.start()
    }

    override fun onPause() {
        super.onPause()
        sensors.stop()
    }

    companion object {
        /** Read by the merged insets listener only, which loads this class through it. */
        const val INITIAL_STATE = 0
    }
}
