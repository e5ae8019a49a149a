/*
 * Combines three compass tools on one screen: an inclinometer, a location card with a looked-up
 * street address, and a two-point bearing capture. A CompassSensorManager listener stores each
 * heading in currentAzimuth, which the bearing buttons read, and sends pitch and roll to
 * updateInclinometer. Location comes from the activity-shared view model's LiveData into
 * updateLocation, which throttles by displacement and starts a background thread; geocodeAddress
 * then posts the address back to showAddress on the UI thread. Sensors run only between onResume
 * and onPause, and the native ad lives from onViewCreated to onDestroyView.
 */
package compass.flashlight.speedometer.presentation.compass

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.NativeAdLoader
import compass.flashlight.speedometer.tools.CompassCalibrationActivity
import compass.flashlight.speedometer.tools.EnvironmentalDashboardActivity
import compass.flashlight.speedometer.utils.BearingAngleHelper
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.ShareUtils

import compass.flashlight.speedometer.utils.MeasurementSystem
import measurements.DistanceUnit
import measurements.MeasurementUtils

import java.util.Locale

/**
 * Tools tab, tools merged into one page:
 *  · Inclinometer (pitch / roll + level status)
 *  · Current location + fix <-> address
 *  · Compass 2: two bearing (direction angle) points with a result
 */
class ToolsFragment : Fragment() {

    /**
     * Scoped to the activity's ViewModelStore, so every fragment of the same activity gets the
     * same CompassViewModel. Lazy, so requireActivity runs on first use in onViewCreated, when the
     * fragment is attached.
     */
    private val vm by lazy {
        val activity = requireActivity()
        ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory
        )[CompassViewModel::class.java]
    }

    /**
     * Assigned in onViewCreated, which the lifecycle runs before onResume and onPause use it.
     */
    private lateinit var sensors: CompassSensorManager

    // ---- Inclinometer UI ----
    private lateinit var tvPitch: TextView
    private lateinit var tvRoll: TextView
    private lateinit var tvLevel: TextView

    // ---- Geo UI ----
    private lateinit var tvCoords: TextView
    private lateinit var tvAddress: TextView
    private lateinit var addressGroup: View
    private lateinit var cardLocation: View
    private lateinit var tvAltitude: TextView

    // Last azimuth used for the bearing-point capture
    private var currentAzimuth = 0f

    // 2 bearing points
    private val bearingAngle = BearingAngleHelper()
    /**
     * Hidden by updateBearingUI until bearing A has been captured.
     */
    private lateinit var tvBearingResult: TextView

    // Throttle reverse-geocoding: only refresh the address once this much
    // displacement has been seen (~30 m).
    private var lastGeoLat = Double.NaN
    /**
     * Only lastGeoLat is tested for NaN, so both are set together in updateLocation and stay
     * paired.
     */
    private var lastGeoLng = Double.NaN
    /**
     * Nullable so onDestroyView can release it and drop the reference.
     */
    private var nativeAd: NativeAdLoader? = null

    // Level-status hysteresis (so the label doesn't flicker right at the
    // boundary)
    private var levelZone: LevelZone? = null

    /**
     * levelZone starts null, so the first reading uses the entry limits 1.5 and 10.5, not the
     * wider ones.
     */
    enum class LevelZone { LEVEL, NEAR, OFF }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_tools, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvPitch = view.findViewById(R.id.tv_pitch)
        tvRoll = view.findViewById(R.id.tv_roll)
        tvLevel = view.findViewById(R.id.tv_level)
        tvCoords = view.findViewById(R.id.tv_coords)
        tvAddress = view.findViewById(R.id.tv_address)
        addressGroup = view.findViewById(R.id.address_group)
        cardLocation = view.findViewById(R.id.card_location)
        tvAltitude = view.findViewById(R.id.tv_altitude)

        // Nullable lookups: a layout without this button simply gets no listener.
        view.findViewById<TextView?>(R.id.btn_calibrate)?.setOnClickListener { startActivity(Intent(requireContext(), CompassCalibrationActivity::class.java)) }

        view.findViewById<TextView?>(R.id.btn_dashboard)?.setOnClickListener { startActivity(Intent(requireContext(), EnvironmentalDashboardActivity::class.java)) }

        view.findViewById<View?>(R.id.btn_copy)?.setOnClickListener { copyLocation() }

        // ---- Compass 2 UI ----
        tvBearingResult = view.findViewById(R.id.tv_bearing_result)
        // Captures whatever heading arrived last; before any sensor reading that is 0.
        view.findViewById<TextView?>(R.id.btn_bearing_a)?.setOnClickListener { bearingAngle.setBearingA(currentAzimuth); updateBearingUI() }
        view.findViewById<TextView?>(R.id.btn_bearing_b)?.setOnClickListener { bearingAngle.setBearingB(currentAzimuth); updateBearingUI() }
        view.findViewById<TextView?>(R.id.btn_bearing_clear)?.setOnClickListener { bearingAngle.clear(); updateBearingUI() }

        // Bound to viewLifecycleOwner, so the observer is removed with the view and cannot touch
        // the view fields afterwards.
        vm.location.observe(viewLifecycleOwner) { loc -> updateLocation(loc) }

        nativeAd = NativeAdLoader(
            requireContext(),
            view.findViewById(R.id.native_ad_container),
        )
        nativeAd?.load()

        sensors = CompassSensorManager(requireContext())
        // Both callbacks come from the sensor manager between start and stop; headings only update
        // state, orientation redraws.
        sensors.setListener(object : CompassSensorManager.Listener {
            override fun onHeading(azimuthDeg: Float) {
                currentAzimuth = azimuthDeg
            }

            override fun onOrientation(pitchDeg: Float, rollDeg: Float) {
                updateInclinometer(pitchDeg.toDouble(), rollDeg.toDouble())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        sensors.start()
    }

    override fun onPause() {
        super.onPause()
        sensors.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        nativeAd?.destroy()
        nativeAd = null
    }

    // ---------- Inclinometer ----------

    private fun updateInclinometer(pitch: Double, roll: Double) {
        // Drops readings that arrive while the fragment is detached, since getString and
        // requireContext would fail.
        if (!isAdded) return
        tvPitch.text = "%.1f°".format(pitch)
        tvRoll.text = "%.1f°".format(roll)

        // The zone boundaries depend on the previous zone (hysteresis) so
        // the label stays stable.
        val absRoll = kotlin.math.abs(roll)
        // Only roll picks the zone; pitch is only shown. Leaving LEVEL needs |roll| of 2.5 or
        // more, entering it needs under 1.5: at roll 2.0 a LEVEL label stays LEVEL, while a NEAR
        // label stays NEAR.
        val levelLimit = if (levelZone == LevelZone.LEVEL) 2.5 else 1.5
        // Same band at the OFF edge: at roll 10.0 an OFF label stays OFF (not under 9.5), while a
        // NEAR label stays NEAR (under 10.5).
        val offLimit = if (levelZone == LevelZone.OFF) 9.5 else 10.5
        val newZone = when {
            absRoll < levelLimit -> LevelZone.LEVEL
            absRoll < offLimit -> LevelZone.NEAR
            else -> LevelZone.OFF
        }
        levelZone = newZone

        val (text, color) = when (newZone) {
            LevelZone.LEVEL -> getString(R.string.tool_level_ok) to R.color.level_status_ok
            LevelZone.NEAR -> getString(R.string.tool_level_near) to R.color.level_status_near
            LevelZone.OFF -> getString(R.string.tool_level_off) to R.color.level_status_off
        }
        tvLevel.text = text
        tvLevel.setTextColor(requireContext().getColor(color))
    }

    // ---------- Compass 2: two bearing points ----------

    private fun updateBearingUI() {
        tvBearingResult.text = bearingAngle.formattedResult
        // The result text comes from the helper; the view is shown once A is set, whether or not B
        // is.
        tvBearingResult.visibility = if (bearingAngle.hasA) View.VISIBLE else View.GONE
    }

    // ---------- Location + address ----------

    private fun copyLocation() {
        val loc = vm.location.value
        // Clipboard text: address plus a map link
        val address = tvAddress.text?.toString().orEmpty()
        // Uses the address text on screen, which is empty before any lookup succeeds or shows an
        // older address.
        val sb = StringBuilder("Address:$address", )
        if (loc != null) {
            sb.append(
                "\n\nLocation URL: https://maps.google.com/?q=${loc.latitude},${loc.longitude}"
            )
        }
        // The full text goes through ShareUtils.appendPromo before it becomes the clip.
        val clip = ClipData.newPlainText(
            "Location", ShareUtils.appendPromo(requireContext(), sb.toString())
        )
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(clip)
        // From Android 13 the system shows its own clipboard confirmation, so the toast only
        // appears on older versions.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) Toast.makeText(
            requireContext(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT
        ).show()
    }

    private fun updateLocation(loc: Location?) {
        // A null location hides the card but keeps the throttle state, so the next fix is compared
        // with the last geocoded point.
        if (loc == null) {
            cardLocation.visibility = View.GONE
            return
        }
        cardLocation.visibility = View.VISIBLE
        tvCoords.text = "%.5f, %.5f".format(loc.latitude, loc.longitude)
        // Fixes without altitude show a dash instead of a value.
        tvAltitude.text = if (loc.hasAltitude()) MeasurementUtils.formatDistanceShort(
            requireContext(), loc.altitude, DistanceUnit.AUTO
        ) else "--"

        // 0.0003 degrees of latitude is about 33 m. Going from 52.00000 to 52.00020 does not
        // trigger a lookup; 52.00040 does. Either axis alone is enough. The first fix always
        // triggers because lastGeoLat starts as NaN.
        val move = lastGeoLat.isNaN() || kotlin.math.abs(loc.latitude - lastGeoLat) > 0.0003 || kotlin.math.abs(
            loc.longitude - lastGeoLng
        ) > 0.0003

        if (!move) return

        // Stored before the lookup starts, so fixes that follow during the lookup are measured
        // from this point and do not start more threads.
        lastGeoLat = loc.latitude
        lastGeoLng = loc.longitude

        // Reverse-geocode off the main thread (the Geocoder is a blocking
        // network call)
        reverseGeocode(loc.latitude, loc.longitude)
    }

    @Suppress("DEPRECATION")
    private fun reverseGeocode(lat: Double, lng: Double) {
        // Returns with no lookup if the fragment has no context. The Geocoder gets the application
        // context.
        val appCtx = context?.applicationContext ?: return
        // Each lookup gets its own thread, and none is cancelled. The address shown is from
        // whichever thread finishes last.
        Thread {
            geocodeAddress(
                appCtx, lat, lng, this@ToolsFragment
            )
        }.start()
    }

    companion object {
        /**
         * These static entry points do the same as the click listeners and the observer, for
         * callers that hold a fragment reference; the view argument is unused.
         */
        @JvmStatic
        fun onCopyClick(fragment: ToolsFragment, view: View) = fragment.copyLocation()

        @JvmStatic
        fun onCalibrateClick(fragment: ToolsFragment, view: View) =
            fragment.startActivity(Intent(fragment.requireContext(), CompassCalibrationActivity::class.java))

        @JvmStatic
        fun onDashboardClick(fragment: ToolsFragment, view: View) =
            fragment.startActivity(Intent(fragment.requireContext(), EnvironmentalDashboardActivity::class.java))

        /** Captures the current heading as bearing A. */
        @JvmStatic
        fun onSetBearingAClick(fragment: ToolsFragment, view: View) {
            fragment.bearingAngle.setBearingA(fragment.currentAzimuth)
            fragment.updateBearingUI()
        }

        /** Captures the current heading as bearing B. */
        @JvmStatic
        fun onSetBearingBClick(fragment: ToolsFragment, view: View) {
            fragment.bearingAngle.setBearingB(fragment.currentAzimuth)
            fragment.updateBearingUI()
        }

        @JvmStatic
        fun onClearBearingClick(fragment: ToolsFragment, view: View) {
            fragment.bearingAngle.clear()
            fragment.updateBearingUI()
        }

        /** A location from the shared view model. */
        @JvmStatic
        fun onLocationUpdate(fragment: ToolsFragment, location: Location?) = fragment.updateLocation(location)

        @JvmStatic
        private fun showAddress(
            fragment: ToolsFragment,
            address: String?,
        ) {
            // The result can arrive after the fragment is detached, so late results are dropped.
            if (!fragment.isAdded) return
            // A null or blank result hides the address group but leaves the old text in tvAddress,
            // and copyLocation still reads that text.
            if (address != null && !address.isBlank()) {
                fragment.tvAddress.text = address
                fragment.addressGroup.visibility = View.VISIBLE
            } else fragment.addressGroup.visibility = View.GONE
        }

        @JvmStatic
        fun geocodeAddress(
            appCtx: Context,
            lat: Double,
            lng: Double,
            fragment: ToolsFragment,
        ) {
            var result: String? = null
            try {
                // A blocking call asking for at most one result; this overload is why
                // reverseGeocode suppresses deprecation.
                val addresses = Geocoder(appCtx, Locale.getDefault()).getFromLocation(lat, lng, 1)
                if (addresses != null) {
                    val a = addresses.firstOrNull()
                    if (a != null) result = a.getAddressLine(0)
                }
            } catch (_: Exception) {
            }
            // If the fragment has no activity when the lookup ends, the result is discarded.
            val act: Activity? = fragment.activity
            if (act != null) {
                act.runOnUiThread { showAddress(fragment, result) }
            }
        }
    }
}
