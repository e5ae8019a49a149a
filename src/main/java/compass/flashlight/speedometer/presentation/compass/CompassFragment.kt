/*
 * Drives a compass screen. Heading, tilt, gravity, field-strength and accuracy callbacks from
 * CompassSensorManager update a CompassView and its text readouts. Location updates from the
 * activity-scoped CompassViewModel feed the magnetic declination, coordinates, elevation, GPS
 * accuracy and a geocoded address. Readouts are written only when their shown value changes, using
 * cached last-shown values that onDestroyView resets so a recreated view is filled again. True
 * north, Vastu mode and night mode are stored in "compass_prefs", the 3D flag in PrefUtils, and
 * the theme index through ThemeUnlockManager, and the options sheet changes them through callbacks
 * into this fragment.
 */
package compass.flashlight.speedometer.presentation.compass

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.GeomagneticField
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.feature.FeatureAnalytics
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.CompassResultAction
import compass.flashlight.speedometer.ads.ThemeUnlockManager
import compass.flashlight.speedometer.customview.AccuracyView
import compass.flashlight.speedometer.customview.CalibrationOverlayView
import compass.flashlight.speedometer.customview.CompassView
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.MeasurementSystem
import compass.flashlight.speedometer.utils.NightModeHelper
import compass.flashlight.speedometer.utils.PrefUtils
import compass.flashlight.speedometer.utils.ShareUtils
import compass.flashlight.speedometer.customview.ElevationChartView
import compass.flashlight.speedometer.utils.GeoUtils
import measurements.DistanceUnit
import theme.CompassTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

class CompassFragment : Fragment() {

    private lateinit var compassView: CompassView
    private lateinit var tvDegree: TextView
    private lateinit var tvCardinal: TextView
    private lateinit var tvAddress: TextView
    private lateinit var tvMagneticStatus: TextView
    private lateinit var tvAddressCoordinates: TextView
    private lateinit var tvAddressUpdated: TextView
    private lateinit var btnCopyAddress: ImageView
    private lateinit var cardVastu: View
    private lateinit var tvVastuZone: TextView
    private lateinit var tvVastuTip: TextView
    private lateinit var calibrationOverlay: CalibrationOverlayView
    private lateinit var btnCompassOptions: TextView
    private lateinit var btnToggle3d: TextView
    private lateinit var cardAddress: View
    private lateinit var elevationChart: ElevationChartView
    private lateinit var accuracyView: AccuracyView
    private lateinit var tvElevation: TextView
    private lateinit var tvAccuracy: TextView
    private lateinit var sensors: CompassSensorManager
    private var nightMode: NightModeHelper? = null
    /**
     * Read on every heading event, so a toggle takes effect on the next sensor reading without
     * restarting the sensors.
     */
    private var useTrueNorth: Boolean = true
    private var vastuOn: Boolean = false
    private lateinit var compassPrefs: SharedPreferences

    /**
     * Scoped to the activity, so the location LiveData is shared with the activity and outlives
     * this fragment's view.
     */
    private val vm: CompassViewModel by lazy { ViewModelProvider(requireActivity()).get(CompassViewModel::class.java) }

    /**
     * Degrees east of magnetic north for the last non-null location. It stays 0 until a fix
     * arrives, so before then true-north headings equal magnetic ones.
     */
    private var declination: Float = 0f

    private val themes = CompassTheme.values()
    /**
     * Index into themes. restoreSavedTheme clamps it and checks that it is unlocked before it is
     * used.
     */
    private var currentThemeIndex = 0

    // Haptic detent tick
    private var tickArmed = true

    // Index of the zone whose text is currently displayed (-1 = not yet shown).
    private var lastVastuShown = -1

    // ── cached UI state for write-on-change ───────────────────────────
    private val cardinals = arrayOf("N","NE","E","SE","S","SW","W","NW")
    /**
     * True only while tvAddress holds a geocoded address. refreshAddressCard shows the address
     * card only when this is true.
     */
    private var addressResolved = false
    /**
     * Int.MIN_VALUE can never equal a rounded heading, so the first reading always writes the
     * text.
     */
    private var lastDegreeShown = Int.MIN_VALUE
    private var lastCardinalShown = -1
    /**
     * Field strength in tenths of a microtesla, matching the one decimal place shown, so changes
     * below display precision are ignored.
     */
    private var lastMagShown = Int.MIN_VALUE
    /**
     * Time of the last magnetic text write, used to limit writes to one every 200 ms while the
     * colour is unchanged.
     */
    private var lastMagAtMs = 0L
    /**
     * Starts at 0, so the first reading normally counts as a colour change and sets the icon.
     */
    private var lastMagColor = 0
    /**
     * Mutated once and reused, so tinting it does not alter other users of the same drawable
     * resource.
     */
    private var magIcon: Drawable? = null
    /**
     * The location last sent to the geocoder. It limits lookups by distance and supplies
     * coordinates for the copied map link.
     */
    private var lastGeo: Location? = null

    /**
     * Copies the shown address, plus a map URL built from lastGeo's coordinates when one exists,
     * with ShareUtils adding its promo text.
     */
    private fun copyAddress() {
        val addr = tvAddress.text?.toString().orEmpty()
        // Skips copying when no address has been shown: the text is blank or still the "--" value.
        if (addr.isBlank() || addr == "--") return
        val loc = lastGeo
        val clip = buildString {
            append("Address:").append(addr)
            if (loc != null) {
                append("\n\nLocation URL: https://maps.google.com/?q=")
                append(loc.latitude).append(",").append(loc.longitude)
            }
        }
        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Address", ShareUtils.appendPromo(requireContext(), clip)))
        // From Android 13 the platform shows its own copy confirmation, so the toast is shown only
        // on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(requireContext(), getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_compass, container, false)

    /**
     * restoreSavedTheme applies the theme and 3D mode to compassView and btnToggle3d, so it must
     * run after both are bound and after the preferences are loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        compassView = view.findViewById(R.id.compass_view)
        btnCompassOptions = view.findViewById(R.id.btn_compass_options)
        btnToggle3d = view.findViewById(R.id.btn_toggle_3d)
        btnToggle3d.setOnClickListener { toggle3dMode() }
        tvDegree   = view.findViewById(R.id.tv_degree)
        tvCardinal = view.findViewById(R.id.tv_cardinal)
        tvAddress  = view.findViewById(R.id.tv_address)
        cardAddress = view.findViewById(R.id.card_address)
        btnCopyAddress = view.findViewById(R.id.btn_copy_address)
        elevationChart = view.findViewById(R.id.elevation_chart)
        accuracyView = view.findViewById(R.id.accuracy_view)
        tvElevation = view.findViewById(R.id.tv_elevation)
        tvAccuracy = view.findViewById(R.id.tv_accuracy)
        tvMagneticStatus = view.findViewById(R.id.tv_magnetic_status)
        tvAddressCoordinates = view.findViewById(R.id.tv_address_coordinates)
        tvAddressUpdated = view.findViewById(R.id.tv_address_updated)
        btnCopyAddress.setOnClickListener { copyAddress() }
        calibrationOverlay = view.findViewById(R.id.calibration_overlay)
        cardVastu = view.findViewById(R.id.card_vastu)
        tvVastuZone = view.findViewById(R.id.tv_vastu_zone)
        tvVastuTip = view.findViewById(R.id.tv_vastu_tip)

        // Each location update feeds the address lookup, the stats card and the declination in
        // turn. A null location only clears the address card.
        vm.location.observe(viewLifecycleOwner) { loc ->
            updateAddress(loc)
            updateLocationStats(loc)
            if (loc != null) {
                // Uses the fix's altitude in metres, or sea level when the fix has none, with the
                // current time, so the declination follows both place and date.
                declination = GeomagneticField(
                    loc.latitude.toFloat(),
                    loc.longitude.toFloat(),
                    if (loc.hasAltitude()) loc.altitude.toFloat() else 0f,
                    System.currentTimeMillis()
                ).declination
            }
        }


        compassPrefs = requireContext().getSharedPreferences("compass_prefs", Context.MODE_PRIVATE)
        useTrueNorth = compassPrefs.getBoolean("use_true_north", true)
        vastuOn = compassPrefs.getBoolean("vastu_mode", false)
        cardVastu.visibility = if (vastuOn) View.VISIBLE else View.GONE
        // Vastu mode hides the address card, so visibility is refreshed once vastuOn is known.
        refreshAddressCard()

        nightMode = NightModeHelper(requireActivity())
        // Night mode is re-enabled from the stored flag because NightModeHelper is created fresh
        // for every view.
        if (compassPrefs.getBoolean("night_mode", false)) nightMode?.enable()

        // Restore saved theme
        restoreSavedTheme()

        btnCompassOptions.setOnClickListener {
            showOptionsSheet()
        }

        sensors = CompassSensorManager(requireContext())
        sensors.setListener(object : CompassSensorManager.Listener {
            override fun onHeading(azimuthDegrees: Float) {
                if (azimuthDegrees.isNaN() || azimuthDegrees.isInfinite()) return
                // Adds the declination and wraps into [0, 360). For example, azimuth 350 with
                // declination 15 gives 365 % 360 = 5. Azimuth 2 with declination −5 gives −3, then
                // +360 gives 357.
                val heading = if (useTrueNorth) ((azimuthDegrees + declination) % 360f + 360f) % 360f else azimuthDegrees
                compassView.setAzimuth(heading)

                // Degree readout — only write when the integer changes.
                val deg = heading.roundToInt()
                if (deg != lastDegreeShown) {
                    lastDegreeShown = deg
                    tvDegree.text = "$deg°"
                }
                // Shifting by 22.5° centres each sector on its point. Heading 350 gives 372.5 / 45
                // = 8.27, then 8 % 8 = 0, "N". Heading 100 gives 122.5 / 45 = 2.72, so index 2,
                // "E".
                val idx = (((heading + 22.5f) / 45f).toInt() % 8)
                if (idx != lastCardinalShown) {
                    lastCardinalShown = idx
                    tvCardinal.setText(cardinals[idx])
                }
                tickOnPoint(heading)

                // Vastu: only re-bind the two text views when the zone crosses a
                // 45° boundary (idx already changed above) — not every sensor event.
                if (vastuOn && idx != lastVastuShown) {
                    lastVastuShown = idx
                    // The shown zone comes from VastuZones.indexFor(heading), while the re-bind
                    // check uses the cardinal sector index.
                    val z = VastuZones.zones[VastuZones.indexFor(heading)]
                    tvVastuZone.setText(z.nameRes)
                    tvVastuTip.setText(z.tipRes)
                }
            }
            // The sensor reports roll then pitch, but CompassView.setTilt takes pitch first, so
            // the arguments are swapped here.
            override fun onOrientation(rollDegrees: Float, pitchDegrees: Float) {
                compassView.setTilt(pitchDegrees, rollDegrees)
            }
            override fun onGravity(x: Float, y: Float, z: Float) {
                // Non-finite samples are dropped so they never reach the view's gravity targets.
                // invalidate then asks the view to redraw toward the new values.
                if (x.isFinite() && y.isFinite() && z.isFinite()) {
                    compassView.targetGravityX = x
                    compassView.targetGravityY = y
                    compassView.targetGravityZ = z
                    compassView.invalidate()
                }
            }
            override fun onMagneticField(magnitudeMicroT: Float) {
                updateMagneticField(magnitudeMicroT)
            }
            override fun onAccuracy(status: Int) {
                handleAccuracy(status)
            }
        })

        // Without a compass sensor, tell the user in a bottom sheet.
        val hasCompassSensor = sensors.hasCompassSensor
        // handleAccuracy reads this flag, so a device without the sensor never shows the
        // calibration overlay.
        noCompassSensor = !hasCompassSensor
        if (!hasCompassSensor) {
            // Posting defers the sheet until after the current layout pass instead of showing it
            // during view creation.
            view.post { showNoCompassSensorSheet() }
        }
    }

    private fun showNoCompassSensorSheet() {
        // Shows nothing if the host is not an AppCompatActivity or is already finishing.
        // Dismissing the sheet by its action closes the activity.
        val act = activity as? AppCompatActivity ?: return
        if (act.isFinishing) return
        NoCompassSensorSheet.show(act) { finishActivity() }
    }

    private fun finishActivity() {
        activity?.takeIf { !it.isFinishing }?.finish()
    }

    private fun handleAccuracy(accuracy: Int) {
        if (noCompassSensor) return
        // Any status at or below LOW, including unreliable, counts as needing calibration.
        if (accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            // The overlay fades in once per low-accuracy stretch. Later low readings do not
            // restart it until accuracy recovers, which clears the flag.
            if (!calibrationShownForCurrentLowAccuracy) {
                calibrationShownForCurrentLowAccuracy = true
                calibrationOverlay.fadeIn()
            }
        } else {
            calibrationShownForCurrentLowAccuracy = false
            calibrationOverlay.fadeOut()
        }
    }

    private var calibrationShownForCurrentLowAccuracy = false
    private var noCompassSensor = false

    /**
     * Updates the elevation, coordinates, update status and GPS accuracy readouts. Parts whose
     * data the fix lacks are left as they were.
     */
    private fun updateLocationStats(loc: Location?) {
        val location = loc ?: return
        if (location.hasAltitude()) {
            val altitude = location.altitude.toFloat()
            tvElevation.text = GeoUtils.formatDistance(requireContext(), altitude.toDouble())
            // Each altitude reading is also added to the elevation chart, so every location update
            // with altitude adds a sample.
            elevationChart.setElevationSample(altitude)
        }
        // The hemisphere letter replaces the sign. For example, latitude −12.5 shows "12.5000° S".
        tvAddressCoordinates.text =
            "${coordinateText(location.latitude, "N", "S")}   ${coordinateText(location.longitude, "E", "W")}"
        tvAddressUpdated.text = addressUpdateStatus(location)
        if (location.hasAccuracy()) {
            val accuracy = location.accuracy.roundToInt()
            // accuracyView receives the rounded metres for its scale, plus the accuracy divided by
            // the chosen unit's factor and the unit label for its text.
            val unit = if (MeasurementSystem.isImperial(requireContext())) DistanceUnit.FEET else DistanceUnit.METRES
            val value = (location.accuracy / unit.factor).roundToInt()
            accuracyView.animateReading(accuracy, value, getString(unit.labelRes))
            // Graded on whole metres. An accuracy of 7.6 m rounds to 8 and reads as good, and
            // anything over 50 m reads as poor.
            tvAccuracy.text = when {
                accuracy <= 5  -> getString(R.string.cx_accuracy_1_excellent)
                accuracy <= 10 -> getString(R.string.cx_accuracy_2_good)
                accuracy <= 20 -> getString(R.string.cx_accuracy_3_fair)
                accuracy <= 50 -> getString(R.string.cx_accuracy_4_moderate)
                else           -> getString(R.string.cx_accuracy_5_poor)
            }
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale.
     */
    private fun coordinateText(value: Double, positive: String, negative: String): String =
        "%.4f° %s".format(Locale.US, abs(value), if (value >= 0) positive else negative)

    private fun addressUpdateStatus(location: Location): String {
        // A missing (0) or future fix time is replaced by now, so such fixes read as updated just
        // now.
        val eventTime = location.time.takeIf { it > 0L && it <= System.currentTimeMillis() }
            ?: System.currentTimeMillis()
        val age = System.currentTimeMillis() - eventTime
        // Fixes younger than a minute read "just now". Older ones show the fix's clock time, e.g.
        // a fix 90 s old shows its h:mm a time.
        val lastUpdated = if (age < 60_000L) {
            getString(R.string.cx_address_updated_just_now)
        } else {
            getString(
                R.string.cx_address_updated_at,
                SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(eventTime))
            )
        }
        val accuracy = if (location.hasAccuracy()) {
            getString(
                R.string.cx_address_accuracy,
                GeoUtils.formatDistance(requireContext(), location.accuracy.toDouble())
            )
        } else {
            getString(R.string.cx_address_accuracy_unknown)
        }
        return "$lastUpdated   |   $accuracy"
    }

    private fun updateMagneticField(magnitudeMicroT: Float) {
        // At 60 µT or more the colour is a hard-coded red, from 45 µT it is yellow, and below that
        // green. For example, 47.3 µT is yellow and stored as 473 tenths.
        val color = when {
            magnitudeMicroT >= 60f -> Color.parseColor("#EB3A3A")
            magnitudeMicroT >= 45f -> requireContext().getColor(R.color.compass_yellow)
            else                   -> requireContext().getColor(R.color.compass_green)
        }
        val shown = (magnitudeMicroT * 10f).roundToInt()
        val now = System.currentTimeMillis()
        val color0 = color != lastMagColor
        // With the colour unchanged, the write is skipped if the tenths value is the same or less
        // than 200 ms have passed. A colour change always writes.
        if (!color0 && (shown == lastMagShown || now - lastMagAtMs < 200)) return
        lastMagShown = shown
        lastMagAtMs = now
        val stateLabel = getString(R.string.cx_status_state)
        // Formatted with Locale.US so the value always uses a dot, e.g. "47.3 µT • Active".
        val status = String.format(Locale.US, "%.1f µT • Active", magnitudeMicroT)
        tvMagneticStatus.text = statusCardText(stateLabel, status, color)
        // The icon is re-tinted and set again only when the colour band changes, not on every text
        // update.
        if (color0) {
            lastMagColor = color
            val d = magIcon ?: requireContext().getDrawable(R.drawable.compass_status_dot_24)?.mutate()
                .also { magIcon = it }
            d?.setTint(color)
            tvMagneticStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null)
        }
    }

    /**
     * The label spans from 0 to its length. The value starts at label.length + 1 to skip the
     * newline and runs to the end.
     */
    private fun statusCardText(label: String, value: String, valueColor: Int): CharSequence {
        val text = SpannableString("$label\n$value")
        text.setSpan(
            ForegroundColorSpan(requireContext().getColor(R.color.compass_text_secondary)),
            0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.setSpan(ForegroundColorSpan(valueColor), label.length + 1, text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private fun tickOnPoint(heading: Float) {
        // Cardinal points = multiples of 90°.
        val toPoint = Math.abs(((heading + 45f) % 90f + 90f) % 90f - 45f) // 0 on a point
        // Within 1.5° of N, E, S or W a single tick fires, then it is disarmed.
        if (tickArmed && toPoint <= 1.5f) {
            tickArmed = false
            compassView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        } else if (!tickArmed && toPoint > 5f) {
            tickArmed = true // re-arm once we've clearly left the point
        }
    }

    /**
     * Builds the sheet's state from the live fields, with the 3D flag read from preferences and
     * true as its default.
     */
    private fun currentOptionsState(): CompassOptionsSheet.State {
        val themeName = getString(themes[currentThemeIndex].titleRes)
        return CompassOptionsSheet.State(
            useTrueNorth = useTrueNorth,
            themeName = themeName,
            nightMode = nightMode?.isEnabled() == true,
            display3d = PrefUtils(requireContext()).getBooleanFromPreference("key_compass_3d", true),
            vastuMode = vastuOn
        )
    }

    private var optionsSheet: CompassOptionsSheet? = null

    /**
     * A fresh sheet is built each time. Its callbacks call back into this fragment, and
     * optionsSheet keeps it so toggle3dMode and theme changes can push updated state.
     */
    private fun showOptionsSheet() {
        val sheet = CompassOptionsSheet()
        sheet.setState(currentOptionsState())
        sheet.setOnToggleReference { toggleTrueNorth() }
        sheet.setOnToggleVastu { setVastuMode(it) }
        sheet.setOnToggleNight { toggleNightMode() }
        sheet.setOnToggle3d { set3dFromSheet(it) }
        sheet.setOnCycleTheme { showThemeSheet() }
        optionsSheet = sheet
        sheet.show(childFragmentManager, "CompassOptionsSheet")
    }

    /**
     * Saves the flag and swaps the Vastu card for the address card, or back.
     */
    private fun setVastuMode(on: Boolean) {
        vastuOn = on
        compassPrefs.edit { putBoolean("vastu_mode", vastuOn) }
        cardVastu.visibility = if (vastuOn) View.VISIBLE else View.GONE
        refreshAddressCard()
        // Force the vastu labels to re-bind on the next reading so the
        // current zone shows immediately instead of waiting for idx to change.
        lastVastuShown = -1

        // Log the toggle together with the device country.
        FeatureAnalytics.getAnalytics().logEvent("vastu_mode", Bundle().apply {
            putString("state", if (vastuOn) "on" else "off")
            putString("locale", Locale.getDefault().country)
        })
    }

    private fun toggleNightMode() {
        nightMode?.toggle()
        compassPrefs.edit { putBoolean("night_mode", nightMode?.isEnabled() == true) }
    }

    /**
     * The sheet passes the new value directly, so it is saved and applied without reading the
     * current value first.
     */
    private fun set3dFromSheet(enabled: Boolean) {
        PrefUtils(requireContext()).saveBoolean("key_compass_3d", enabled)
        apply3dMode()
    }

    private fun toggle3dMode() {
        val prefs = PrefUtils(requireContext())
        // Flips the stored value, treating a missing key as true, so the first toggle turns 3D
        // off.
        prefs.saveBoolean("key_compass_3d", !prefs.getBooleanFromPreference("key_compass_3d", true))
        apply3dMode()
        // Keeps an open options sheet in step with the on-screen toggle button.
        optionsSheet?.updateState(currentOptionsState())
    }

    /**
     * Always reads the stored flag, so the view and the button label follow the saved state. The
     * button names the mode a tap switches to.
     */
    private fun apply3dMode() {
        val enabled = PrefUtils(requireContext()).getBooleanFromPreference("key_compass_3d", true)
        compassView.set3dEnabled(enabled)
        btnToggle3d.setText(if (enabled) R.string.cx_mode_2d else R.string.cx_mode_3d)
    }

    private fun showThemeSheet() {
        val act = activity as? AppCompatActivity ?: return
        CompassThemeSheet.show(act, currentThemeIndex) { selectTheme(it) }
    }

    /**
     * A locked theme opens the unlock flow instead of being applied.
     */
    private fun selectTheme(index: Int) {
        if (ThemeUnlockManager.isThemeUnlocked(index, requireContext())) applyTheme(index)
        else promptUnlockThemes(index)
    }

    /**
     * CompassResultAction carries this fragment and the index so the theme can be applied once
     * unlocking succeeds.
     */
    private fun promptUnlockThemes(index: Int) {
        ThemeUnlockManager.requestUnlock(requireActivity() as AppCompatActivity, index, "compass_themes",
            CompassResultAction(index, 2, this))
    }

    private fun updateThemeButtonLabel() {
        optionsSheet?.updateState(currentOptionsState())
    }

    /**
     * Applies the theme, refreshes the sheet, and saves the index so restoreSavedTheme picks it up
     * on the next resume.
     */
    private fun applyTheme(index: Int) {
        currentThemeIndex = index
        compassView.setTheme(themes[currentThemeIndex])
        updateThemeButtonLabel()
        ThemeUnlockManager.saveThemeIndex(requireContext(), index)
        Toast.makeText(requireContext(),
            getString(R.string.cx_theme_toast, getString(themes[index].titleRes)), Toast.LENGTH_SHORT).show()
    }

    /**
     * Flips the reference and saves it. The next heading event uses the new value.
     */
    private fun toggleTrueNorth() {
        useTrueNorth = !useTrueNorth
        compassPrefs.edit { putBoolean("use_true_north", useTrueNorth) }
    }

    /**
     * A null location clears the resolved flag and hides the card, but lastGeo is kept.
     */
    private fun updateAddress(location: Location?) {
        if (location == null) {
            addressResolved = false
            refreshAddressCard()
            return
        }
        val last = lastGeo
        // Fixes within 30 m of the last geocoded location are ignored, so small movements cause no
        // new lookup.
        if (last != null && location.distanceTo(last) < 30f) return
        // Set before the lookup, so a failed lookup still blocks retries until the device moves 30
        // m.
        lastGeo = location
        // Geocoder gets the application context rather than the fragment's context.
        val app = requireContext().applicationContext
        // Geocoder blocks, so resolve off the main thread.
        Thread { resolveAddress(app, location, this@CompassFragment) }.start()
    }

    /**
     * Runs on the background thread. It tries the first result's joined address lines, then falls
     * back to area names. Any exception leaves the address null, which hides the card.
     */
    @Suppress("DEPRECATION")
    private fun resolveAddress(app: Context, location: Location, fragment: CompassFragment) {
        var address: String? = null
        try {
            val addresses = Geocoder(app, Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)
            val first = addresses?.firstOrNull()
            if (first != null) {
                // Join all address lines, skipping missing ones.
                val full = (0..first.maxAddressLineIndex)
                    .mapNotNull { first.getAddressLine(it) }
                    .joinToString(", ")
                address = if (full.isNotBlank()) full else
                    listOfNotNull(first.subLocality ?: first.locality, first.adminArea, first.countryName)
                        .distinct()
                        .joinToString(", ").ifBlank { null }
            }
        } catch (_: Exception) { /* keep null */ }
        // The result is posted to the view's main-thread queue. If the view is already gone,
        // nothing is posted.
        fragment.view?.post { applyResolvedAddress(fragment, address) }
    }

    private fun applyResolvedAddress(fragment: CompassFragment, address: String?) {
        // The view can be detached by the time the lookup finishes, so results for a removed
        // fragment are dropped.
        if (!fragment.isAdded) return
        if (!address.isNullOrBlank()) {
            fragment.tvAddress.text = address
            fragment.addressResolved = true
        } else {
            fragment.addressResolved = false
        }
        fragment.refreshAddressCard()
    }

    /**
     * The address card is visible only when an address is resolved and Vastu mode is off, because
     * the Vastu card takes its place.
     */
    private fun refreshAddressCard() {
        cardAddress.visibility = if (addressResolved && !vastuOn) View.VISIBLE else View.GONE
    }

    private fun restoreSavedTheme() {
        val saved = ThemeUnlockManager.getThemeIndex(requireContext())
            .coerceIn(0, themes.size - 1)
        currentThemeIndex = if (ThemeUnlockManager.isThemeUnlocked(saved, requireContext())) saved else 0
        compassView.setTheme(themes[currentThemeIndex])
        updateThemeButtonLabel()
        apply3dMode()
    }

    /**
     * Steps to the next theme and wraps after the last one. With N themes, index N−1 goes to 0.
     */
    private fun cycleTheme() {
        val next = (currentThemeIndex + 1) % themes.size
        if (ThemeUnlockManager.isThemeUnlocked(next, requireContext())) {
            applyTheme(next)
        } else {
            promptUnlockThemes(next)
        }
    }

    override fun onResume() {
        super.onResume()
        sensors.start()
        // Restoring again on resume re-checks the unlock state and re-reads the stored 3D flag in
        // case either changed while paused.
        restoreSavedTheme()
    }

    /**
     * Stopping here pairs with the start in onResume, so sensors are registered only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        sensors.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // cleanup is called before the helper is dropped. A new NightModeHelper is created in the
        // next onViewCreated.
        nightMode?.cleanup()
        nightMode = null
        optionsSheet = null
        // Cached display state belongs to the destroyed views; reset it so a new view is filled.
        addressResolved = false
        lastGeo = null
        lastDegreeShown = Int.MIN_VALUE
        lastCardinalShown = -1
        lastVastuShown = -1
        lastMagShown = Int.MIN_VALUE
        lastMagAtMs = 0L
        lastMagColor = 0
        magIcon = null
    }

    /**
     * Gives CompassResultAction a static entry point for applying a theme after it is unlocked.
     */
    companion object {
        /** A theme whose unlock video was watched is applied. */
        @JvmStatic
        fun onThemeUnlocked(fragment: CompassFragment, index: Int): Any {
            fragment.applyTheme(index)
            // Returns Unit as Any to fit the caller's expected return type.
            return Unit
        }
    }
}
