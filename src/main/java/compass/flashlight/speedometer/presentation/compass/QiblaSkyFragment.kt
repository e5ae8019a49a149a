/*
 * Shows a sky compass that turns with the device and marks the Qibla, sun and moon, with text
 * cards for heading, Qibla bearing, distance and alignment, sunrise, sunset and moon data.
 * CompassSensorManager callbacks drive the heading: each magnetic azimuth is corrected by the
 * stored declination, drawn on the compass, and compared with the Qibla bearing. Location updates
 * from the activity-scoped CompassViewModel supply the declination, the Qibla bearing and all sun
 * and moon values, so the Qibla status is not updated until a first location arrives. Sensors
 * listen only between onResume and onPause, and layout listeners keep the heading card anchored
 * above the compass's index tip.
 */
package compass.flashlight.speedometer.presentation.compass

import android.hardware.GeomagneticField
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.customview.CalibrationOverlayView
import compass.flashlight.speedometer.customview.QiblaCompassView
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.MeasurementSystem
import compass.flashlight.speedometer.utils.QiblaUtils
import compass.flashlight.speedometer.utils.SunMoonCalculator
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/** Sky compass with the Qibla, sun and moon data cards. */
class QiblaSkyFragment : Fragment() {

    /**
     * Scoped to the activity rather than the fragment, so the location LiveData comes from the
     * activity's CompassViewModel instance; it is created lazily on first access in onViewCreated.
     */
    private val vm: CompassViewModel by lazy { ViewModelProvider(requireActivity())[CompassViewModel::class.java] }
    private lateinit var sensors: CompassSensorManager
    private lateinit var compassView: QiblaCompassView

    /**
     * Degrees for the last location. It stays 0 until a location arrives, so until then the
     * heading shown is magnetic.
     */
    private var declination = 0f
    /**
     * Null until the first location, and refreshQiblaStatus returns early while it is null.
     */
    private var qiblaBearing: Double? = null
    /**
     * Kept magnetic, without declination, so refreshQiblaStatus can apply a newer declination
     * without waiting for the next sensor reading.
     */
    private var currentAzimuth = 0f
    private val timeFmt = SimpleDateFormat("h:mm a", Locale.getDefault())

    private lateinit var qsQiblaBearing: TextView
    private lateinit var qsQiblaDistance: TextView
    private lateinit var qsQiblaStatus: TextView
    private lateinit var qsHeadingDegree: TextView
    private lateinit var qsHeadingCardinal: TextView
    private lateinit var qsSunrise: TextView
    private lateinit var qsSunset: TextView
    private lateinit var qsSunAz: TextView
    private lateinit var qsMoonPhase: TextView
    private lateinit var qsMoonIllum: TextView
    private lateinit var qsMoonAz: TextView
    private lateinit var qsMoonPhasePremium: TextView
    private lateinit var qsMoonIllumPremium: TextView
    private lateinit var qsMoonAzPremium: TextView
    private lateinit var qsMoonNextFull: TextView
    private lateinit var qsMoonNextFullDate: TextView
    private lateinit var calibrationOverlay: CalibrationOverlayView
    /**
     * Latch so that one run of low-accuracy reports fades the overlay in only once; it is cleared
     * by the next report above LOW.
     */
    private var calibrationShownForCurrentLowAccuracy = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_qibla_sky, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        compassView = view.findViewById(R.id.sky_compass)
        qsHeadingDegree = view.findViewById(R.id.qs_heading_degree)
        qsHeadingCardinal = view.findViewById(R.id.qs_heading_cardinal)
        qsQiblaBearing = view.findViewById(R.id.qs_qibla_bearing)
        qsQiblaDistance = view.findViewById(R.id.qs_qibla_distance)
        qsQiblaStatus = view.findViewById(R.id.qs_qibla_status)
        qsSunrise = view.findViewById(R.id.qs_sunrise)
        qsSunset = view.findViewById(R.id.qs_sunset)
        qsSunAz = view.findViewById(R.id.qs_sun_az)
        qsMoonPhase = view.findViewById(R.id.qs_moon_phase)
        qsMoonIllum = view.findViewById(R.id.qs_moon_illum)
        qsMoonAz = view.findViewById(R.id.qs_moon_az)
        qsMoonPhasePremium = view.findViewById(R.id.qs_moon_phase_premium)
        qsMoonIllumPremium = view.findViewById(R.id.qs_moon_illum_premium)
        qsMoonAzPremium = view.findViewById(R.id.qs_moon_az_premium)
        qsMoonNextFull = view.findViewById(R.id.qs_moon_next_full)
        qsMoonNextFullDate = view.findViewById(R.id.qs_moon_next_full_date)
        calibrationOverlay = view.findViewById(R.id.calibration_overlay)

        // Must run after compassView is assigned, because the repositioning reads it.
        anchorHeadingCardToIndex(view.findViewById(R.id.heading_number_card))

        sensors = CompassSensorManager(requireContext()).apply {
            setListener(object : CompassSensorManager.Listener {
                override fun onHeading(azimuthDeg: Float) {
                    currentAzimuth = azimuthDeg
                    val magnetic = azimuthDeg
                    // The outer modulo handles negative sums, which Kotlin's % keeps negative: 2 +
                    // (-5) = -3, -3 % 360 = -3, +360 = 357. With 355 + 10 = 365 the result is 5.
                    val trueHeading = ((magnetic + declination) % 360f + 360f) % 360f
                    compassView.setAzimuth_degree(trueHeading.roundToInt())
                    qsHeadingDegree.text = "${trueHeading.roundToInt()}°"
                    qsHeadingCardinal.text = headingCardinal(trueHeading)
                    refreshQiblaStatus()
                }
                override fun onAccuracy(status: Int) {
                    handleAccuracy(status)
                }
                // Gravity data is not used here.
                override fun onGravity(x: Float, y: Float, z: Float) {}
            })
        }

        // Bound to viewLifecycleOwner so updates stop when the view is destroyed and no late
        // callback touches released views.
        vm.location.observe(viewLifecycleOwner, ::updateLocation)
    }

    /**
     * Sensor listening is paired with resume and pause, so no heading or accuracy callbacks arrive
     * while the fragment is paused.
     */
    override fun onResume() { super.onResume(); sensors.start() }
    override fun onPause()  { super.onPause(); sensors.stop() }

    /**
     * Places the heading card 2mm above the compass's index tip.
     * Recomputed via layout listeners, since the tip height and both
     * layout heights can change.
     */
    private fun anchorHeadingCardToIndex(card: View) {
        // Physical 2 mm converted to pixels for this display's density.
        val gapPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_MM, 2f, resources.displayMetrics
        )
        val reposition = QiblaSkyCallback(this, card, gapPx)
        compassView.addOnLayoutChangeListener(QiblaLayoutListener(reposition, 0))
        card.addOnLayoutChangeListener(QiblaLayoutListener(reposition, 1))
        // Invoked once immediately and then again on every layout change of either the compass or
        // the card.
        reposition.invoke()
    }

    private fun handleAccuracy(status: Int) {
        // LOW and anything below it, including unreliable, counts as needing calibration.
        if (status <= android.hardware.SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            if (!calibrationShownForCurrentLowAccuracy) {
                calibrationShownForCurrentLowAccuracy = true
                calibrationOverlay.fadeIn()
            }
        } else {
            calibrationShownForCurrentLowAccuracy = false
            calibrationOverlay.fadeOut()
        }
    }

    private fun headingCardinal(deg: Float): String {
        // Shifts by half a sector so each label covers ±22.5°: 350 gives 372.5/45 = 8, then 8 % 8
        // = 0, which is N; 100 gives 122.5/45 = 2, which is E.
        val idx = (((deg + 22.5f) / 45f).toInt()) % 8
        val ids = intArrayOf(
            R.string.cardinal_short_n, R.string.cardinal_short_ne,
            R.string.cardinal_short_e, R.string.cardinal_short_se,
            R.string.cardinal_short_s, R.string.cardinal_short_sw,
            R.string.cardinal_short_w, R.string.cardinal_short_nw
        )
        return getString(ids[idx])
    }

    private fun refreshQiblaStatus() {
        val b = qiblaBearing ?: return
        // Builds the true heading from the stored magnetic azimuth, wrapping once into 0..360,
        // e.g. 355 + 10 becomes 5.
        var hd = currentAzimuth + declination
        if (hd < 0f) hd += 360f
        if (hd >= 360f) hd -= 360f
        var diff = (b - hd).toFloat()
        // Brings the difference into -180..180 so the status names the shorter turn: bearing 290
        // with heading 10 gives 280, which becomes -80, so "turn left 80".
        while (diff > 180f) diff -= 360f
        while (diff < -180f) diff += 360f
        val (text, color) = when {
            // Counts as aligned within 5° either side. A positive difference means the Qibla lies
            // clockwise, so the user turns right.
            abs(diff) <= 5f -> getString(R.string.qibla_status_aligned) to R.color.qibla_aligned
            diff > 0        -> getString(R.string.qibla_status_turn_right, abs(diff).toInt()) to R.color.qibla_gold
            else            -> getString(R.string.qibla_status_turn_left,  abs(diff).toInt()) to R.color.qibla_gold
        }
        qsQiblaStatus.text = text
        qsQiblaStatus.setTextColor(requireContext().getColor(color))
    }

    private fun updateLocation(loc: Location?) {
        loc ?: return
        // Altitude defaults to 0 when the fix has none. The current time is passed because the
        // field model varies over time.
        val gf = GeomagneticField(
            loc.latitude.toFloat(), loc.longitude.toFloat(),
            if (loc.hasAltitude()) loc.altitude.toFloat() else 0f,
            System.currentTimeMillis()
        )
        declination = gf.declination

        val b = QiblaUtils.qiblaBearing(loc.latitude, loc.longitude)
        qiblaBearing = b
        qsQiblaBearing.text = String.format("%.0f°", b)

        val distKm = QiblaUtils.distanceToKaabaKm(loc.latitude, loc.longitude)
        val distStr = if (MeasurementSystem.isImperial(requireContext())) {
            // Converts km to metres, then metres to statute miles: 5000 km gives 3106.86, shown as
            // 3106 mi after truncation.
            val mi = (distKm * 1000.0) / 1609.344
            String.format("%d %s", mi.toInt(), getString(R.string.unit_mi))
        } else {
            getString(R.string.qibla_distance_km, distKm.toInt())
        }
        qsQiblaDistance.text = distStr
        compassView.setQiblaAzimuth(b.toFloat())
        refreshQiblaStatus()

        val sun = SunMoonCalculator.computeSunData(loc.latitude, loc.longitude)
        val moon = SunMoonCalculator.computeMoonData(loc.latitude, loc.longitude)

        compassView.setSunAzimuth(sun.sunAzimuth.toFloat())
        compassView.setMoonAzimuth(moon.moonAzimuth.toFloat())

        qsSunrise.text = timeFmt.format(Date(sun.sunriseMillis))
        qsSunset.text  = timeFmt.format(Date(sun.sunsetMillis))
        qsSunAz.text   = "%.0f°".format(sun.sunAzimuth)

        qsMoonPhase.text = getString(moon.phaseNameRes)
        qsMoonIllum.text = "${moon.illuminationPercent}%"

        // The same moon data, mirrored into the premium card.
        qsMoonPhasePremium.text = getString(moon.phaseNameRes)
        qsMoonIllumPremium.text = "${moon.illuminationPercent}%"
        qsMoonAzPremium.text    = "%.0f°".format(moon.moonAzimuth)

        qsMoonNextFull.text = getString(
            R.string.sky_moon_next_full_value, moon.daysToFullMoon
        )
        // Today's date moved forward by daysToFullMoon days, using the device's default time zone.
        val cal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, moon.daysToFullMoon) }
        qsMoonNextFullDate.text = SimpleDateFormat(
            "MMM d, yyyy", Locale.getDefault()
        ).format(cal.time)
        qsMoonAz.text = "%.0f°".format(moon.moonAzimuth)
    }

    companion object {
        @JvmStatic
        fun positionHeadingCard(fragment: QiblaSkyFragment, card: View, gapPx: Float): Any {
            val compassView = fragment.compassView
            // Skips the placement until both views have been measured, because a zero height would
            // put the card in the wrong place.
            if (compassView.height <= 0 || card.height <= 0) return Unit
            // Puts the card's bottom edge gapPx above the tip: compass y 100, tip 40, gap 12 and
            // card height 60 give y = 68, so the bottom sits at 128.
            card.y = compassView.y + compassView.indexTipY - gapPx - card.height
            return Unit
        }

        @JvmStatic
        fun forwardIndexLayoutChange(reposition: QiblaSkyCallback, view: View, left: Int, top: Int, right: Int, bottom: Int,
                                     oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Only the fact that a layout changed matters; the old and new bounds are ignored and
            // the full placement is recomputed.
            reposition.invoke()
        }

        @JvmStatic
        fun forwardCardLayoutChange(reposition: QiblaSkyCallback, view: View, left: Int, top: Int, right: Int, bottom: Int,
                                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            reposition.invoke()
        }
    }
}
