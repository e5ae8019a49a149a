/*
 * Runs the compass screen: fused location fixes and accelerometer plus magnetometer readings feed
 * views for heading, target and waypoint directions, Qibla, sun and moon, golden hour, tilt and
 * street address. Each fix goes from onLocationChanged into lat, lng and altitude, and then
 * through updateUI, which refreshes every location-based panel. Each orientation reading goes from
 * onSensorChanged into currentAzimuth, and then through onOrientationUpdated on the UI thread. The
 * heading, Qibla, waypoint and target calculations share the declination from the latest fix and
 * currentAzimuth. Listener objects and the companion object's static functions route clicks,
 * switches, insets and background results back into the private methods.
 */
package compass.flashlight.speedometer.presentation

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.ads.AdView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.InterstitialAdManager
import compass.flashlight.speedometer.ads.ThemeUnlockManager
import compass.flashlight.speedometer.ads.AdFreeHelperKt.applyAdFree
import compass.flashlight.speedometer.listeners.MySensorEventListener
import compass.flashlight.speedometer.presentation.compass.CompassViewModel
import compass.flashlight.speedometer.utils.AccordionCardManager
import compass.flashlight.speedometer.utils.BearingAngleHelper
import compass.flashlight.speedometer.utils.CompassHapticHelper
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.CustomTypefaceSpan
import compass.flashlight.speedometer.utils.GeoUtils
import compass.flashlight.speedometer.utils.GoldenHourUtils
import compass.flashlight.speedometer.utils.NightModeHelper
import compass.flashlight.speedometer.utils.QiblaUtils
import compass.flashlight.speedometer.utils.ShareUtils
import compass.flashlight.speedometer.utils.Waypoint
import compass.flashlight.speedometer.utils.WaypointStore
import app.billing.ProBenefitsSheet
import app.databinding.CompassBindingBase
import theme.CompassTheme
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Objects
import java.util.TimeZone

/**
 * The activity is its own GoogleApiClient connection and location listener, the click listener for
 * the address and target buttons, the CompassSensorManager listener, and a second
 * SensorEventListener that derives azimuth, pitch and roll.
 */
class CompassActivity : BaseLocaleActivity(),
    CompassSensorManager.Listener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener, View.OnClickListener,
    SensorEventListener {
    // ── Themes ──
    private val themes = CompassTheme.values()
    /**
     * Index into themes of the theme shown on compassView; restoreSavedTheme keeps it in range and
     * falls back to 0 when the stored theme is locked.
     */
    private var currentThemeIndex = 0

    // ── Waypoints ──
    private val waypoints = ArrayList<Waypoint>()
    /**
     * Position in waypoints of the waypoint shown in the hero card and hero arrow, or -1 for none;
     * onWaypointRemoved shifts it down when an earlier entry is removed.
     */
    private var activeWaypoint: Int = -1

    // ── Accordion ──
    private lateinit var accordion: AccordionCardManager

    /**
     * Holds the activity itself; it is the context for the API client, the permission checks and
     * Geocoder.
     */
    private var mContext: Context = this@CompassActivity
    private lateinit var binding: CompassBindingBase
    private var googleApiClient: GoogleApiClient? = null
    /**
     * lat and lng stay null until the first location fix, and most location-based methods return
     * early while either one is null.
     */
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * Null when the last fix carried no altitude; updateUI then passes 0.0 to the declination
     * model and shows "-- m".
     */
    private var altitude: Double? = null
    /**
     * Manual target typed into the latitude and longitude fields; only setWaypoint sets it, after
     * range checks, and clearWaypoint nulls it again.
     */
    private var targetLat: Double? = null
    private var targetLng: Double? = null
    /**
     * Magnetic heading in degrees, from 0 up to but not including 360, written by onSensorChanged
     * and read by every direction calculation.
     */
    private var currentAzimuth = 0f
    /**
     * Last address line from geocoding; copyAddress and shareAddress return without doing anything
     * until it is set.
     */
    private var sAdd: String? = null
    /**
     * Started in onStart and stopped in onStop, independently of the sensors registered in
     * onResume.
     */
    private var sensorListener: CompassSensorManager? = null

    // ── New feature state ──
    private var declination = 0f
    /**
     * Qibla bearing from the latest fix; while it is null, refreshQiblaStatus returns without
     * touching the status text.
     */
    private var qiblaBearing: Double? = null
    /**
     * Set by the true-north switch and read only by refreshAzimuthDisplay; the Qibla, waypoint and
     * target code add the declination regardless.
     */
    private var useTrueNorth = false

    /**
     * Fetched again on every registerAllSensors call, so it is null before the first onResume.
     */
    private var sensorManager: SensorManager? = null
    /**
     * Both flags must be true before onSensorChanged computes a rotation, because
     * getRotationMatrix needs at least one reading from each sensor.
     */
    private var gravitySet = false
    private var geomagSet = false
    /**
     * gravity and geomagnetic keep the latest three-axis reading of each sensor, so a new event
     * from one sensor can be paired with the stored reading of the other.
     */
    private var gravity = FloatArray(3)
    private var geomagnetic = FloatArray(3)
    /**
     * rotMatrix is a 3x3 rotation matrix in row order, filled by getRotationMatrix; orientation
     * then receives azimuth, pitch and roll in radians from getOrientation.
     */
    private var rotMatrix = FloatArray(9)
    private var orientation = FloatArray(3)

    // ── Compass sensor listener ──
    private var compassSensorListener: SensorEventListener? = null

    /**
     * Receives copies of the orientation, location and declination; the code here only writes to
     * it.
     */
    private val compassVm: CompassViewModel by viewModels()
    private lateinit var nightMode: NightModeHelper
    private lateinit var hapticHelper: CompassHapticHelper
    private lateinit var bearingAngle: BearingAngleHelper

    /**
     * Order matters here: binding must exist before any view setup, and initNewFeatures creates
     * hapticHelper, nightMode and bearingAngle, which onOrientationUpdated and onDestroy later
     * use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CompassBindingBase.inflate(layoutInflater)
        setContentView(this@CompassActivity.binding.root)
        // Back always finishes the activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
        // Lets the layout draw under the system bars; the inset listeners below then pad the top
        // container by the status bar height and the bottom navigation by the navigation bar
        // height.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(binding.topContainer) { v: View, insets: WindowInsetsCompat ->
            CompassActivity.Companion.onApplyTopInsets(v, insets)
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomNav) { v: View, insets: WindowInsetsCompat ->
            CompassActivity.Companion.onApplyBottomInsets(v, insets)
        }
        // The root view's insets go to a CompassMenuListener; the companion's onApplyWindowInsets
        // pads compassView only at the left and right.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, CompassMenuListener(this@CompassActivity))
        // The client is only built here. Connecting happens in onResume and disconnecting in
        // onPause and onDestroy.
        buildGoogleApiClient()
        initializeControls()
        initNewFeatures()
        // showTab calls accordion.expandOnly, so the accordion is built before the bottom
        // navigation is wired.
        initAccordion()
        setupWaypoints()
        setupBottomNav()
        // Both ad managers are asked to preload once per activity creation.
        InterstitialAdManager.preload(this@CompassActivity)
        AdFreeManager.preload(this@CompassActivity)
    }

    private fun setupBottomNav() {
        // The same listener class that handles the root insets also handles navigation selection;
        // the companion's onNavigationItemSelected forwards the item id to showTab.
        binding.bottomNav.setOnItemSelectedListener(CompassMenuListener(this@CompassActivity))
        binding.bottomNav.setSelectedItemId(R.id.nav_compass)
    }

    /**
     * Hides all five sections first, so that only the chosen tab's sections stay visible. The
     * numbers passed to expandOnly are card positions in the order initAccordion adds them: 0
     * waypoints, 1 sun and moon, 2 qibla, 3 level, 4 location. For example, nav_tools shows both
     * the tools and location sections and expands cards 3 and 4.
     */
    private fun showTab(id: Int) {
        binding.waypointsSection.setVisibility(View.GONE)
        binding.qiblaSection.setVisibility(View.GONE)
        binding.skySection.setVisibility(View.GONE)
        binding.toolsSection.setVisibility(View.GONE)
        binding.locationSection.setVisibility(View.GONE)

        // The compass tab shows none of the five sections, leaving only the views outside them.
        if (id == R.id.nav_compass) {
        } else if (id == R.id.nav_waypoints) {
            binding.waypointsSection.setVisibility(View.VISIBLE)
            accordion.expandOnly(0)
        } else if (id == R.id.nav_qibla) {
            binding.qiblaSection.setVisibility(View.VISIBLE)
            accordion.expandOnly(2)
        } else if (id == R.id.nav_sky) {
            binding.skySection.setVisibility(View.VISIBLE)
            accordion.expandOnly(1)
        } else if (id == R.id.nav_tools) {
            binding.toolsSection.setVisibility(View.VISIBLE)
            binding.locationSection.setVisibility(View.VISIBLE)
            accordion.expandOnly(3, 4)
        }
    }

    /**
     * The order of addCard calls defines the indices used by showTab, so adding or reordering
     * cards must be matched there. Only the waypoints card is given true as the last argument, and
     * init runs after all five cards are added.
     */
    private fun initAccordion() {
        accordion = AccordionCardManager()
        accordion.addCard(binding.waypointsCardHeader, binding.waypointsCardBody, binding.waypointsCardTitle, binding.waypointsCardSummary, true)
        accordion.addCard(binding.sunMoonCardHeader, binding.sunMoonCardBody, binding.sunMoonCardTitle, binding.sunMoonCardSummary, false)
        accordion.addCard(binding.qiblaCardHeader, binding.qiblaCardBody, binding.qiblaCardTitle, binding.qiblaCardSummary, false)
        accordion.addCard(binding.levelCardHeader, binding.levelCardBody, binding.levelCardTitle, binding.levelCardSummary, false)
        accordion.addCard(binding.locationCardHeader, binding.locationCardBody, binding.locationCardTitle, binding.locationCardSummary, false)
        accordion.init()
    }

    /**
     * Replaces the in-memory list with the stored waypoints; the list, meta and hero methods all
     * read this list.
     */
    private fun setupWaypoints() {
        waypoints.clear()
        waypoints.addAll(WaypointStore.load(this@CompassActivity))
        binding.btnAddWaypoint.setOnClickListener(CompassClickListener2(this@CompassActivity, 5))
        renderWaypointList()
    }

    // ─── Theme ───

    private fun restoreSavedTheme() {
        // A stored index outside the theme range is clamped, so 7 with five themes becomes 4. A
        // theme that is not unlocked falls back to index 0.
        val saved = ThemeUnlockManager.getThemeIndex(this@CompassActivity)
        val idx = saved.coerceIn(0, themes.size - 1)
        currentThemeIndex = if (ThemeUnlockManager.isThemeUnlocked(idx, this@CompassActivity)) idx else 0
        binding.compassView.setTheme(themes[currentThemeIndex])
        updateThemeButtonLabel()
    }

    private fun cycleTheme() {
        // Wraps to 0 after the last theme. A locked next theme is not applied here but handed to
        // the unlock prompt with its index.
        val next = (currentThemeIndex + 1) % themes.size
        if (ThemeUnlockManager.isThemeUnlocked(next, this@CompassActivity)) {
            applyTheme(next)
        } else {
            promptUnlockThemes(next)
        }
    }

    private fun applyTheme(idx: Int) {
        // Sets the index before calling updateThemeButtonLabel, which reads it, and saves it so
        // that restoreSavedTheme brings it back later.
        currentThemeIndex = idx
        val t = themes[idx]
        binding.compassView.setTheme(t)
        updateThemeButtonLabel()
        ThemeUnlockManager.saveThemeIndex(this@CompassActivity, idx)
        Toast.makeText(this@CompassActivity, getString(R.string.toast_compass_theme_applied, getString(t.titleRes)), Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * CompassResultAction carries pendingIndex, so the theme the user tried to reach can be
     * applied once unlocking succeeds; the companion's onThemeUnlocked applies a given index.
     */
    private fun promptUnlockThemes(pendingIndex: Int) {
        ThemeUnlockManager.requestUnlock(this@CompassActivity,
                pendingIndex, "compass_themes_legacy", CompassResultAction(pendingIndex, 0, this@CompassActivity))
    }

    private fun updateThemeButtonLabel() {
        var label = getString(R.string.btn_compass_theme, getString(themes[currentThemeIndex].titleRes))
        // A theme shown while still locked gets its label wrapped in the locked format string.
        if (!ThemeUnlockManager.isThemeUnlocked(currentThemeIndex, this@CompassActivity)) {
            label = getString(R.string.format_compass_theme_locked_label, label)
        }
        binding.btnTheme.setText(label)
    }

    // ─── New Feature Init ───

    private fun initNewFeatures() {
        hapticHelper = CompassHapticHelper(this)
        // Haptics start enabled and the switch is checked to match before its listener is
        // attached, so this setChecked call fires no callback.
        hapticHelper.setEnabled(true)
        binding.hapticSwitch.setChecked(true)
        // The integer given to CompassCheckedListener and CompassClickListener2 tells the controls
        // apart: 0 is the haptic switch here and 1 the true-north switch, while click codes 0 to 5
        // go to night mode, theme, bearing A, bearing B, bearing clear and add waypoint.
        binding.hapticSwitch.setOnCheckedChangeListener(CompassCheckedListener(this@CompassActivity, 0))

        nightMode = NightModeHelper(this)
        binding.btnNightMode.setOnClickListener(CompassClickListener2(this@CompassActivity, 0))

        // Needs binding.compassView and btnTheme, which exist once binding is inflated.
        restoreSavedTheme()
        binding.btnTheme.setOnClickListener(CompassClickListener2(this@CompassActivity, 1))

        bearingAngle = BearingAngleHelper()
        binding.btnBearingA.setOnClickListener(CompassClickListener2(this@CompassActivity, 2))
        binding.btnBearingB.setOnClickListener(CompassClickListener2(this@CompassActivity, 3))
        binding.btnBearingClear.setOnClickListener(CompassClickListener2(this@CompassActivity, 4))
    }

    private fun initializeControls() {
        binding.magneticLabelText.setSelected(true)
        binding.btnCopyAddress.setOnClickListener(this@CompassActivity)
        binding.btnShareAddress.setOnClickListener(this@CompassActivity)
        binding.btnSetWaypoint.setOnClickListener(this@CompassActivity)
        binding.btnClearWaypoint.setOnClickListener(this@CompassActivity)
        binding.trueNorthSwitch.setOnCheckedChangeListener(CompassCheckedListener(this@CompassActivity, 1))
        // Only shows a dialog when the compass feature is missing; setup continues either way.
        checkCompassSupport()
        // requireNonNull fails at once if there is no application context, instead of passing null
        // on.
        sensorListener = CompassSensorManager(Objects.requireNonNull<Context>(applicationContext))
        sensorListener?.setListener(this@CompassActivity)
    }

    // ─── New Feature Updates ───

    private fun updateDeclination(latitude: Double, longitude: Double, alt: Double) {
        // The field model takes the fix position, the altitude in metres and the current time. Its
        // declination is in degrees, and a positive value means magnetic north lies east of true
        // north.
        val gmf = GeomagneticField(
            latitude.toFloat(), longitude.toFloat(), alt.toFloat(),
            System.currentTimeMillis()
        )
        // Stored for the heading, Qibla, waypoint and target calculations, which all add it to the
        // magnetic azimuth.
        declination = gmf.declination
        binding.tvDeclination.setText(getString(R.string.magnetic_declination, declination))
        compassVm.setDeclination(declination)
    }

    /**
     * Converts the magnetic heading to a true heading only when the switch is on, and wraps it
     * once into 0 to 360. For example, 355 plus a declination of 10 gives 365, shown as 5° and N.
     * One wrap is enough because the declination stays far below 360 in size.
     */
    private fun refreshAzimuthDisplay() {
        var azi: Float = this.currentAzimuth
        if (this.useTrueNorth) {
            azi += this.declination
            if (azi < 0) azi += 360f
            if (azi >= 360) azi -= 360f
        }
        binding.tvAzimuth.text = String.format("%.0f°", azi)
        binding.tvCardinal.setText(degreesToCardinal(azi))
        // The Qibla status and the hero arrow depend on the same heading, so they refresh with
        // every heading display update.
        refreshQiblaStatus()
        updateWaypointArrow()
    }

    private fun updateQibla(latitude: Double, longitude: Double) {
        val bearing = QiblaUtils.qiblaBearing(latitude, longitude)
        val dist = QiblaUtils.distanceToKaabaKm(latitude, longitude)
        // Stored so that refreshQiblaStatus can compare it with each new heading without
        // recomputing it.
        qiblaBearing = bearing

        binding.compassView.setQiblaAzimuth(bearing.toFloat())
        // The distance is truncated to an integer before formatting, and the bearing is truncated
        // for the card header too.
        val distStr = getString(R.string.format_qibla_distance, dist.toInt())
        binding.tvQiblaBearing.text = String.format("%.0f°", bearing)
        binding.tvQiblaDistance.setText(distStr)
        binding.qiblaCardSummary.text = getString(R.string.format_qibla_card_header, bearing.toInt(), distStr)
        refreshQiblaStatus()
    }

    /**
     * Always works from the true heading, whatever the true-north switch says. The difference is
     * brought into -180 to 180 so the text names the shorter turn: a bearing of 10 with a heading
     * of 350 gives -340, then 20, shown as a right turn of 20°. Within 5° either way it counts as
     * aligned.
     */
    private fun refreshQiblaStatus() {
        val qb = qiblaBearing ?: return
        // The sum is wrapped only once, which covers a magnetic azimuth in 0 to 360 plus a small
        // declination.
        var azi: Float = this.currentAzimuth + this.declination
        if (azi < 0) azi += 360f
        if (azi >= 360) azi -= 360f
        var delta = (qb - azi).toFloat()
        while (delta > 180f) delta -= 360f
        while (delta < -180f) delta += 360f

        val (text, color) = when {
            Math.abs(delta) <= 5f -> getString(R.string.qibla_status_aligned) to "#19D6A5"
            delta > 0 -> getString(R.string.qibla_status_right, Math.abs(delta).toInt()) to "#E7A33E"
            else -> getString(R.string.qibla_status_left, Math.abs(delta).toInt()) to "#E7A33E"
        }
        binding.tvQiblaStatus.text = text
        binding.tvQiblaStatus.setTextColor(Color.parseColor(color))
    }

    private fun updateSunMoon(latitude: Double, longitude: Double) {
        // The sun and moon values all use the current date and clock; one Julian day number feeds
        // each calculation.
        val now = Calendar.getInstance()
        val jd = toJulianDay(now)

        val sunriseMin = calcSunriseSet(true, jd, latitude, longitude)
        val sunsetMin = calcSunriseSet(false, jd, latitude, longitude)
        val sunAzi = calcSunAzimuth(jd, latitude, longitude)
        val moonAzi = calcMoonAzimuthApprox(jd, latitude, longitude)
        val sr = minutesToTime(sunriseMin)
        val ss = minutesToTime(sunsetMin)

        binding.tvSunrise.text = sr
        binding.tvSunset.text = ss
        binding.tvSunAzimuth.text = String.format("%.0f°", sunAzi)
        binding.tvMoonrise.setText(calcMoonriseApprox())
        binding.sunMoonCardSummary.text = getString(R.string.format_sunrise_sunset_pair, sr, ss)

        binding.compassView.setSunAzimuth(sunAzi.toFloat())
        binding.compassView.setMoonAzimuth(moonAzi.toFloat())
    }

    // Julian day number of the calendar date
    private fun toJulianDay(calendar: Calendar): Double {
        // Every term uses Int arithmetic with truncating division, so the result is a whole day
        // number and the time of day is ignored. a is 1 for January and February and 0 otherwise,
        // which counts those two months at the end of the previous year for the 153-day month
        // pattern.
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val a = (14 - month) / 12
        val y = year + 4800 - a
        val dayOfYearPart = y * 365 + (((a * 12 + month - 3) * 153 + 2) / 5 + day)
        val leapPart = y / 4 + dayOfYearPart - y / 100
        return y / 400 + leapPart - 32045.0
    }

    // Sunrise (or sunset) in local minutes after midnight, NaN when the sun does not rise or set
    private fun calcSunriseSet(sunrise: Boolean, jd: Double, latitude: Double, longitude: Double): Double {
        // The offset of the default time zone at this instant, daylight saving included, turned
        // from milliseconds into hours.
        val tzHours = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3.6E06
        // t is the day offset from the constant epoch divided by 36525, that is, in Julian
        // centuries. The series below derives the sun's declination and the equation of time in
        // minutes from it.
        val t = (jd - 2.451545E06) / 36525.0
        val meanLong = ((0.0003032 * t + 36000.76983) * t + 280.46646) % 360
        val meanAnomaly = Math.toRadians((35999.05029 - 0.0001537 * t) * t + 357.52911)
        val center1 = (1.914602 - (1.4e-05 * t + 0.004817) * t) * Math.sin(meanAnomaly)
        val two = 2.0
        val doubleAnomaly = two * meanAnomaly
        val center2 = (0.019993 - 0.000101 * t) * Math.sin(doubleAnomaly) + center1
        val trueLong = Math.sin(3 * meanAnomaly) * 0.000289 + center2 + meanLong
        val omega = 125.04 - 1934.136 * t
        val apparentLong = trueLong - 0.00569 - Math.sin(Math.toRadians(omega)) * 0.00478
        val obliquity = Math.toRadians(Math.cos(Math.toRadians(omega)) * 0.00256
                + (((21.448 - ((0.00059 - 0.001813 * t) * t + 46.815) * t) / 60.0 + 26.0) / 60.0 + 23.0))
        val sinObliquity = Math.sin(obliquity)
        val decl = Math.asin(Math.sin(Math.toRadians(apparentLong)) * sinObliquity)
        val y = Math.pow(Math.tan(obliquity / 2.0), two)
        val meanLongRad = Math.toRadians(meanLong)
        val doubleMeanLong = two * meanLongRad
        val eq1 = Math.sin(doubleMeanLong) * y - Math.sin(meanAnomaly) * 0.033417268
        val eq2 = Math.sin(meanAnomaly) * (0.066834536 * y)
        val eq3 = Math.cos(doubleMeanLong) * eq2 + eq1 - Math.sin(4 * meanLongRad) * (0.5 * y * y)
        val eq4 = Math.pow(0.016708634, two) * 1.25
        val eqTime = Math.toDegrees(eq3 - Math.sin(doubleAnomaly) * eq4) * 4.0
        val latRad = Math.toRadians(latitude)
        val cosZenith = Math.cos(Math.toRadians(90.833))
        val cosLat = Math.cos(latRad)
        val ratio = cosZenith / (Math.cos(decl) * cosLat)
        val tanLat = Math.tan(latRad)
        val cosHourAngle = ratio - Math.tan(decl) * tanLat
        // A cosine outside -1..1 means the sun never crosses the zenith limit that day, so NaN is
        // returned, which minutesToTime shows as "N/A".
        if (!(cosHourAngle > 1.0) && !(cosHourAngle < -1.0)) {
            val hourAngle = Math.toDegrees(Math.acos(cosHourAngle))
            // Solar noon in local minutes is 720, minus 4 minutes per degree of longitude, minus
            // the equation of time, plus the zone offset. With longitude 0, zone 0 and eqTime 0 it
            // is 720 (12:00); an hour angle of 90° gives halfDay 360, so sunrise is at 360 (06:00)
            // and sunset at 1080 (18:00).
            val solarNoon = tzHours * 60.0 + (720.0 - longitude * 4.0 - eqTime)
            val halfDay = hourAngle * 4.0
            if (sunrise) {
                return solarNoon - halfDay
            }
            return halfDay + solarNoon
        }
        return Double.NaN
    }

    /**
     * Repeats the sun-position series with a fixed obliquity constant. The hour angle uses only
     * the current whole hour, since minutes are not read, so the result moves in one-hour steps.
     */
    private fun calcSunAzimuth(jd: Double, latitude: Double, longitude: Double): Double {
        val t = (jd - 2.451545E06) / 36525.0
        val meanAnomaly = Math.toRadians((35999.05029 - 0.0001537 * t) * t + 357.52911)
        val center1 = (1.914602 - (1.4e-05 * t + 0.004817) * t) * Math.sin(meanAnomaly)
        val center2 = (0.019993 - 0.000101 * t) * Math.sin(2 * meanAnomaly) + center1
        val meanLong = 36000.76983 * t + 280.46646
        val omega = Math.toRadians(125.04 - t * 1934.136)
        val apparentLong = Math.toRadians(center2 + meanLong - 0.00569 - Math.sin(omega) * 0.00478)
        val sinObliquity = Math.sin(Math.toRadians(Math.cos(omega) * 0.00256 + 23.439))
        val decl = Math.asin(Math.sin(apparentLong) * sinObliquity)
        // Subtracting the zone offset in hours from the local hour gives the UTC hour before it is
        // turned into degrees at 15 per hour.
        val hourAngle = Math.toRadians((Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3.6E06 - 12.0) * 15.0 + longitude
                + GoldenHourUtils.equationOfTime(jd) / 4.0)
        val latRad = Math.toRadians(latitude)
        val sinLat = Math.sin(latRad)
        val sinPart = Math.sin(decl) * sinLat
        val cosLat = Math.cos(latRad)
        val cosPart = Math.cos(decl) * cosLat
        val elevation = Math.asin(Math.cos(hourAngle) * cosPart + sinPart)
        val sinDecl = Math.sin(decl)
        val sinElevation = Math.sin(elevation)
        val numerator = sinDecl - Math.sin(latRad) * sinElevation
        val cosElevation = Math.cos(elevation)
        // The acos input is clamped to -1..1 so that rounding cannot yield NaN. acos alone covers
        // only 0 to 180, and a positive sine of the hour angle selects the other half, 360 minus
        // the angle.
        val azimuth = Math.toDegrees(Math.acos((numerator / (Math.cos(latRad) * cosElevation)).coerceIn(-1.0, 1.0)))
        if (Math.sin(hourAngle) > 0.0) {
            return 360.0 - azimuth
        }
        return azimuth
    }

    // Moon azimuth estimated from the lunar phase offset to the sun
    private fun calcMoonAzimuthApprox(jd: Double, latitude: Double, longitude: Double): Double {
        val newMoonEpoch = GregorianCalendar(2000, 0, 6, 18, 14).timeInMillis
        return ((System.currentTimeMillis() - newMoonEpoch) / 8.64E07 % 29.53059 / 29.53059 * 180.0
                + calcSunAzimuth(jd, latitude, longitude)) % 360.0
    }

    /**
     * Depends only on the clock, not on position: the phase days times a constant, kept within one
     * day, then shifted by the zone offset in minutes. Adding 1440 before the final modulo keeps a
     * negative offset inside the day.
     */
    private fun calcMoonriseApprox(): String {
        val newMoonEpoch = GregorianCalendar(2000, 0, 6, 18, 14).timeInMillis
        val minutes = (System.currentTimeMillis() - newMoonEpoch) / 8.64E07 % 29.53059 * 48.76299457613275 % 1440.0
        return minutesToTime((TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000.0 + minutes + 1440.0)
                % 1440.0)
    }

    /**
     * Wraps any value into one day: -30 gives -30 + 1440 = 1410, that is 23:30, and 1500 gives
     * 2940 % 1440 = 60, that is 01:00. A NaN from calcSunriseSet becomes "N/A".
     */
    private fun minutesToTime(minutes: Double): String {
        if (minutes.isNaN()) {
            return "N/A"
        }
        val dayMinutes = 1440.0
        val total = (minutes % dayMinutes + dayMinutes).toInt() % 1440
        return String.format("%02d:%02d", total / 60, total % 60)
    }

    /**
     * Both ends must be numbers; one NaN end turns the whole window into "N/A".
     */
    private fun formatWindow(start: Double, end: Double): String {
        if (!start.isNaN() && !end.isNaN()) {
            return minutesToTime(start) + "–" + minutesToTime(end)
        }
        return "N/A"
    }

    // ─── Waypoint ───

    private fun renderWaypointList() {
        // Rebuilds every row from waypoints, so each click lambda captures the row's current
        // index. Any change to the list must be followed by this method, or the captured indices
        // would refer to other entries.
        binding.waypointList.removeAllViews()
        binding.waypointsEmptyView.visibility = if (waypoints.isEmpty()) View.VISIBLE else View.GONE
        val inflater = LayoutInflater.from(this@CompassActivity)
        for ((i, wp) in waypoints.withIndex()) {
            val row = inflater.inflate(R.layout.item_waypoint, binding.waypointList, false)
            row.findViewById<TextView>(R.id.item_wp_name)?.text = wp.name
            row.findViewById<TextView>(R.id.item_wp_meta)?.text = waypointMeta(wp)
            val tv_use = row.findViewById<TextView>(R.id.item_wp_use)
            // Only the active row gets the active marker text; the others show "›".
            tv_use?.text = if (i == activeWaypoint) getString(R.string.waypoint_active_dot) else "›"
            row.setOnClickListener(View.OnClickListener { v: View -> CompassActivity.Companion.onWaypointSelected(this@CompassActivity, i, v) })
            row.findViewById<ImageView>(R.id.item_wp_menu)?.setOnClickListener(View.OnClickListener { v: View -> CompassActivity.Companion.onWaypointRemoved(this@CompassActivity, i, v) })
            binding.waypointList.addView(row)
        }
        updateWaypointHero()
    }

    private fun promptAddWaypoint() {
        // The waypoint limit only applies without Pro
        val isPro = true

        if (!isPro && waypoints.size >= 5) {
            ProBenefitsSheet.showProSheet(this@CompassActivity, "save_limit_waypoints")
            return
        }
        // Copies the fix into locals before the dialog opens, so the saved waypoint gets the
        // position from when the dialog was shown, not from when Save is pressed.
        val wLat = this.lat
        val wLng = this.lng
        if (wLat == null || wLng == null) {
            Toast.makeText(this, getString(R.string.toast_waiting_for_gps), Toast.LENGTH_SHORT).show()
            return
        }

        val input = EditText(this@CompassActivity).apply {
            hint = getString(R.string.placeholder_waypoint_name_example)
            setSingleLine()
        }
        // Cancel only dismisses the dialog. Saving goes through CompassSaveDialogListener, which
        // gets the text field and the captured position.
        MaterialAlertDialogBuilder(this@CompassActivity)
                .setTitle(getString(R.string.title_save_waypoint))
                .setView(input)
                .setPositiveButton(getString(R.string.button_save), CompassSaveDialogListener(input, this@CompassActivity, wLat, wLng))
                .setNegativeButton(getString(R.string.button_cancel), null).show()
    }

    private fun setWaypoint() {
        val tLat = binding.etTargetLat.text.toString().trim().toDoubleOrNull()
        val tLng = binding.etTargetLng.text.toString().trim().toDoubleOrNull()
        if (tLat == null || tLng == null || !(tLat >= -90.0 && tLat <= 90.0) || !(tLng >= -180.0 && tLng <= 180.0)) {
            Toast.makeText(this@CompassActivity, getString(R.string.toast_invalid_lat_lng), Toast.LENGTH_SHORT)
                .show(); return
        }
        targetLat = tLat; targetLng = tLng
        binding.targetInfoLayout.setVisibility(View.VISIBLE); binding.targetArrow.setVisibility(View.VISIBLE)
        binding.btnClearWaypoint.setVisibility(View.VISIBLE); binding.tvTargetDirectionShort.setVisibility(View.VISIBLE)
        binding.waypointsCardSummary.text = String.format("%.2f, %.2f", tLat, tLng)
        hideKeyboard()
        // Computes the bearing at once when a fix exists; otherwise the next fix fills it in
        // through updateUI.
        updateWaypointBearing()
    }

    private fun clearWaypoint() {
        // Nulling the target makes updateWaypointBearing return early, so the hidden target views
        // stop changing.
        targetLat = null; targetLng = null
        binding.targetInfoLayout.setVisibility(View.GONE); binding.targetArrow.setVisibility(View.GONE)
        binding.btnClearWaypoint.setVisibility(View.GONE); binding.tvTargetDirectionShort.setVisibility(View.GONE)
        binding.waypointsCardSummary.setText("")
        binding.etTargetLat.text?.clear()
        binding.etTargetLng.text?.clear()
    }

    private fun refreshWaypointMetas() {
        // Updates only the distance text of existing rows instead of inflating them again; a row
        // past the end of waypoints is skipped.
        for (i in 0..<binding.waypointList.childCount) {
            if (i >= waypoints.size) continue
            val v = binding.waypointList.getChildAt(i)
            (v.findViewById(R.id.item_wp_meta) as TextView?)?.setText(waypointMeta(waypoints[i]))
        }
        updateWaypointHero()
    }

    private fun waypointMeta(wp: Waypoint): String {
        // Returns a dash until the first fix arrives.
        if (lat == null || lng == null) return "—"
        val dist = GeoUtils.distanceMeters(lat!!, lng!!, wp.lat, wp.lng)
        val bear = GeoUtils.bearing(lat!!, lng!!, wp.lat, wp.lng)
        return getString(R.string.format_waypoint_distance_cardinal, GeoUtils.formatDistance(this@CompassActivity, dist), bear.toInt(), GeoUtils.cardinal(bear))
    }

    private fun updateWaypointHero() {
        // The hero card is hidden when there is no fix, when activeWaypoint is -1, or when it is
        // past the end of the list.
        val lt = lat ?: run { binding.waypointHero.setVisibility(View.GONE); return }
        val lg = lng ?: run { binding.waypointHero.setVisibility(View.GONE); return }
        if (activeWaypoint < 0 || activeWaypoint >= waypoints.size) {
            binding.waypointHero.setVisibility(View.GONE); return
        }
        val wp = waypoints[activeWaypoint]
        val dist = GeoUtils.distanceMeters(lt, lg, wp.lat, wp.lng)
        val bear = GeoUtils.bearing(lt, lg, wp.lat, wp.lng)
        binding.waypointHero.setVisibility(View.VISIBLE)
        binding.tvHeroName.setText("⚑ ${wp.name}")
        binding.tvHeroDistance.setText(GeoUtils.formatDistance(this@CompassActivity, dist))
        binding.tvHeroBearing.text = getString(R.string.format_waypoint_bearing_cardinal, bear.toInt(), GeoUtils.cardinal(bear))
        updateWaypointArrow()
    }

    /**
     * Rotates the hero arrow by the bearing minus the true heading: a bearing of 90 with a heading
     * of 60 turns it 30° clockwise. setRotation accepts any angle, so the value is not wrapped.
     */
    private fun updateWaypointArrow() {
        val lt = lat ?: return
        val lg = lng ?: return
        if (activeWaypoint < 0 || activeWaypoint >= waypoints.size) return
        val wp = waypoints[activeWaypoint]
        val bear = GeoUtils.bearing(lt, lg, wp.lat, wp.lng)
        var azi: Float = this.currentAzimuth + this.declination
        if (azi < 0) azi += 360f
        if (azi >= 360) azi -= 360f
        binding.heroArrow.setRotation((bear - azi).toFloat())
    }

    // ─── Bearing Angle ───

    private fun updateBearingAngleUI() {
        binding.tvBearingAngle.setText(bearingAngle.formattedResult)
        // The angle text and the clear button both depend on whether point A has been set.
        binding.tvBearingAngle.setVisibility(if (bearingAngle.hasA) View.VISIBLE else View.GONE)
        binding.btnBearingClear.setVisibility(if (bearingAngle.hasA) View.VISIBLE else View.GONE)
    }

    // ─── Utilities ───

    private fun updateAddressUI(address: String?) {
        // A null address, as getAddress returns on failure, leaves the last shown address in
        // place.
        if (address == null) return
        sAdd = address
        val boldFont = ResourcesCompat.getFont(this, R.font.montserrat_semibold)
        val full = getString(R.string.address_label) + ": " + address
        val spanned = SpannableString(full)
        // Both span ranges are clamped to the text length, so a short label and address cannot
        // push a span past the end.
        spanned.setSpan(ForegroundColorSpan(Color.parseColor("#EB3A3A")), 0, Math.min(12, spanned.length), 17)
        if (boldFont != null) {
            spanned.setSpan(CustomTypefaceSpan("", boldFont), Math.min(4, spanned.length), Math.min(20, spanned.length), 17)
        }
        binding.tvAddress.setText(spanned, TextView.BufferType.SPANNABLE)
        binding.tvAddress.setMovementMethod(LinkMovementMethod.getInstance())
        binding.addressLayout.setVisibility(View.VISIBLE)
        // The card summary keeps the first two comma-separated parts, so "A, B, C" becomes "A, B";
        // text without a comma is shown whole.
        val parts = address.split(",")
        binding.locationCardSummary.setText(
            if (parts.size >= 2) parts[0].trim() + ", " + parts[1].trim() else parts[0].trim()
        )
    }

    private fun copyAddress() {
        // Needs a fix and a resolved address, and returns silently otherwise.
        val lt = lat ?: return
        val lg = lng ?: return
        if (sAdd == null) return
        val text = getString(R.string.app_name) +
                "\n\nLocation URL: http://maps.google.com/maps?saddr=$lt,$lg\n\nMy Location: $sAdd"
        val cb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        cb.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), text))
        Toast.makeText(this@CompassActivity, getString(R.string.toast_address_copied), Toast.LENGTH_SHORT)
            .show()
    }

    private fun shareAddress() {
        // Has the same preconditions as copyAddress; the text is passed through
        // ShareUtils.appendPromo before the chooser opens.
        var lt = lat ?: return
        var lg = lng ?: return
        if (sAdd == null) return
        val text = getString(R.string.app_name) + "\n\nLocation URL: http://maps.google.com/maps?saddr=" + lt + "," + lg + "\n\nMy Location: " + sAdd
        val finalText = ShareUtils.appendPromo(this, text)
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_TEXT, finalText)
        startActivity(Intent.createChooser(intent, "Share via"))
    }

    private fun updateInclinometer(pitch: Double, roll: Double) {
        binding.tvPitch.text = String.format("%.1f°", pitch)
        binding.tvRoll.text = String.format("%.1f°", roll)
        // The status uses roll only: its absolute value below 2 is level, below 10 near level,
        // otherwise tilted. For example, a roll of -5 shows "~Level".
        val absR = Math.abs(roll)
        val (text, color) = when {
            absR < 2 -> "LEVEL ✓" to "#00FF88"
            absR < 10 -> "~Level" to "#FFD700"
            else -> "Tilted" to "#FF4444"
        }
        binding.tvLevelStatus.setText(text)
        binding.tvLevelStatus.setTextColor(Color.parseColor(color))
        binding.levelCardSummary.setText(text)
        binding.levelCardSummary.setTextColor(Color.parseColor(color))
    }

    private fun updateGoldenHour(latitude: Double, longitude: Double) {
        val windows   = GoldenHourUtils.getWindows(latitude, longitude)
        val phase     = GoldenHourUtils.getCurrentPhase(latitude, longitude)
        binding.tvGoldenPhase.setText(phase.label)
        // If hexColor cannot be parsed, the exception is caught and the previous colours stay; the
        // background uses alpha 80 of the phase colour.
        try {
            val color = Color.parseColor(phase.hexColor)
            binding.tvGoldenPhase.setBackgroundColor(Color.argb(80,
                Color.red(color), Color.green(color), Color.blue(color)))
            binding.tvGoldenPhase.setTextColor(color)
        } catch (e: Exception) {}
        val mins  = phase.minutesUntilNext
        // Whole hours and the rest in minutes: 135 gives "in 2h 15m", and 45 gives only "in 45m".
        val hours = mins / 60; val m = mins % 60
        binding.tvNextPhase.text = if (hours > 0) 
            "Next: ${phase.nextPhaseName}  (in ${hours}h ${m}m)"
        else 
            "Next: ${phase.nextPhaseName}  (in ${m}m)"
        binding.tvMorningBlue.text = formatWindow(windows.morningBlueStart,   windows.morningBlueEnd)
        binding.tvMorningGolden.text = formatWindow(windows.morningGoldenStart, windows.morningGoldenEnd)
        binding.tvEveningGolden.text = formatWindow(windows.eveningGoldenStart, windows.eveningGoldenEnd)
        binding.tvEveningBlue.text = formatWindow(windows.eveningBlueStart,   windows.eveningBlueEnd)
    }

    private fun updateMapHeader(latitude: Double, longitude: Double) {
        // Uses the magnetic heading without the declination.
        val azi = currentAzimuth.toInt()
        val cardinal = degreesToCardinal(currentAzimuth)
        binding.tvMapHeading.text = getString(R.string.format_map_heading, azi, cardinal)
    }

    // ─── Helpers ───

    private fun checkCompassSupport() {
        if (!this.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            MaterialAlertDialogBuilder(this@CompassActivity)
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.compass_not_supported))
                    .setPositiveButton("OK", null).show()
        }
    }

    /**
     * Each of the 16 sectors is 22.5° wide and centred on its direction. 350 gives (361.25 / 22.5)
     * = 16, and 16 % 16 = 0, so N; 100 gives 4, so E.
     */
    private fun degreesToCardinal(degrees: Float): String {
        val directions = arrayOf("N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW",
            "NW", "NNW", "N")
        return directions[((degrees + 11.25f) / 22.5f).toInt() % 16]
    }

    /**
     * Does nothing when no view has focus.
     */
    private fun hideKeyboard() {
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val focused = currentFocus
        if (focused != null) {
            manager.hideSoftInputFromWindow(focused.windowToken, 0)
        }
    }

    /**
     * Geocoder.getFromLocation blocks, so this runs from updateLocation, not from the UI thread.
     * An IOException or an empty result gives null.
     */
    private fun getAddress(latitude: Double, longitude: Double): String? {
        try {
            val results = Geocoder(mContext, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
            if (results != null) {
                val address: Address? = results.firstOrNull()
                if (address != null) {
                    return address.getAddressLine(0)
                }
            }
        } catch (e: IOException) {
        }
        return null
    }

    private fun updateUI(location: Location) {
        // onLocationChanged sets lat and lng just before calling this, so the early return only
        // guards against missing values.
        if(lat == null || lng == null) return
        val lt = lat !!
        val lg = lng!!
        val alt = altitude ?: 0.0
        binding.tvLatitude.setText(convertLatitude(lt))
        binding.tvLongitude.setText(convertLongitude(lg))
        binding.tvAltitude.setText(if (altitude != null) String.format("%.0f m", altitude!!) else "-- m")
        // Fused speed is in metres per second; times 3.6 gives km/h, so 10 m/s shows as 36.0 km/h.
        binding.tvSpeed.setText(
            if (location.hasSpeed()) String.format(
                "%.1f km/h",
                location.speed * 3.6f
            ) else "0.0 km/h"
        )
        // The GPS heading is shown only while moving faster than 0.5 m/s, since a bearing at rest
        // is not meaningful.
        binding.tvGpsHeading.setText(
            if (location.hasBearing() && location.speed > 0.5f) String.format(
                "%.0f° %s",
                location.bearing, degreesToCardinal(location.bearing)
            ) else "--°"
        )

        // The declination is updated first, so the Qibla, waypoint and target values computed
        // after it use the new fix.
        updateDeclination(lt, lg, alt)
        updateSunMoon(lt, lg)
        updateQibla(lt, lg)
        refreshWaypointMetas()
        updateGoldenHour(lt, lg)
        updateWaypointBearing()
        updateMapHeader(lt, lg)

        val finalLt = lt; val finalLg = lg
        // The runnable runs on a new thread, keeping work for this fix off the UI thread;
        // updateLocation in the companion shows the geocoding step, which posts its result back
        // with runOnUiThread.
        Thread(BaseLocaleLocationRunnable(this, finalLt, finalLg, 0)).start()
    }

    /**
     * Needs both a fix and a manual target, and returns silently otherwise.
     */
    private fun updateWaypointBearing() {
        val lt = lat ?: return
        val lg = lng ?: return
        val tLat = targetLat ?: return
        val tLng = targetLng ?: return
        val results = FloatArray(3)
        // results[0] receives the distance in metres and results[1] the initial bearing in
        // degrees, which can be negative and is shifted into 0 to 360.
        Location.distanceBetween(lt, lg, tLat, tLng, results)
        val distance = results[0]
        var bearing = results[1]
        if (bearing < 0) bearing += 360f
        val distStr = if (distance >= 1000) String.format("%.2f km", distance / 1000) else String.format(
            "%.0f m",
            distance
        )
        // Adding 540 before the modulo keeps the value positive, and subtracting 180 maps it into
        // -180 to 180. A bearing of 30 with a true heading of 350 gives 220 - 180 = 40, shown as a
        // right turn of 40°; under 10° either way counts as ahead.
        val delta = (bearing - (this.currentAzimuth + this.declination) + 540f) % 360f - 180f
        val dirText = when {
            Math.abs(delta) < 10 -> "↑ Ahead"
            delta > 0 -> "→ Right " + Math.abs(delta).toInt() + "°"
            else -> "← Left " + Math.abs(delta).toInt() + "°"
        }
        binding.tvTargetBearing.text = String.format("%.0f° %s", bearing, degreesToCardinal(bearing))
        binding.tvTargetDistance.setText(distStr)
        binding.tvTargetDirection.setText(dirText)
        binding.tvTargetDirectionShort.setText(dirText)
        // The arrow rotates relative to the true heading, like the hero arrow, and the angle is
        // not wrapped.
        binding.targetArrow.setRotation(bearing - currentAzimuth - declination)
    }

    /**
     * Location.convert gives degrees, minutes and seconds separated by colons; the fractional
     * seconds are dropped and the sign becomes a hemisphere letter. For example, 48.8584 gives
     * 48°51'30" N.
     */
    private fun convertLatitude(lat: Double) = run {
        Location.convert(Math.abs(lat), Location.FORMAT_SECONDS).split(":")
            .let { p -> "${p[0]}°${p[1]}'${p[2].split(".")[0]}\"${if (lat < 0) " S" else " N"}" }
    }

    /**
     * Same as convertLatitude, with W for negative values and E otherwise.
     */
    private fun convertLongitude(lng: Double) = run {
        Location.convert(Math.abs(lng), Location.FORMAT_SECONDS).split(":")
            .let { p -> "${p[0]}°${p[1]}'${p[2].split(".")[0]}\"${if (lng < 0) " W" else " E"}" }
    }

    /**
     * Only builds the client; onResume connects it.
     */
    @Synchronized
    private fun buildGoogleApiClient() {
        googleApiClient = GoogleApiClient.Builder(mContext)
            .addConnectionCallbacks(this@CompassActivity)
            .addOnConnectionFailedListener(this@CompassActivity)
            .addApi(LocationServices.API)
            .build()
    }

    override fun onStart() {
        // The CompassSensorManager runs from start to stop, a wider window than the sensors
        // registered in onResume.
        super.onStart(); sensorListener?.start()
    }

    override fun onStop() {
        super.onStop();sensorListener?.stop()
    }

    override fun onResume() {
        super.onResume()
        // Sensors and the location client are attached on each resume and released in onPause, so
        // updates arrive only while the screen is resumed.
        registerAllSensors()
        googleApiClient?.connect()

        // Ad-free state is refreshed on every resume before it is applied to the banner.
        AdFreeManager.init(this)
        applyAdFree(binding.adView)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering both listeners and disconnecting here stops sensor and location callbacks
        // while the screen is not resumed.
        unregisterAllSensors()
        googleApiClient?.disconnect()
        binding.adView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client is also disconnected here when the activity is destroyed.
        googleApiClient?.disconnect()
        // nightMode is created in onCreate, so it is always initialised by this point.
        nightMode.cleanup()
        binding.adView.destroy()
    }

    // ─── Sensor registration ───

    private fun registerAllSensors() {
        // Both sensor kinds must exist, otherwise neither listener is registered and the heading
        // never updates.
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        val sm = sensorManager!!
        val accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val mag = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        if (accel != null && mag != null) {
            // A new MySensorEventListener is made on every resume; the previous one was
            // unregistered in onPause.
            compassSensorListener = MySensorEventListener(
                this, sm,
                binding.compassView, binding.tvAzimuth, binding.tvCardinal, binding.tvAccuracy, binding.tvSensorDetail
            )
            sm.registerListener(compassSensorListener, accel, SensorManager.SENSOR_DELAY_NORMAL)
            sm.registerListener(compassSensorListener, mag, SensorManager.SENSOR_DELAY_NORMAL)
            // Orientation sensor (accel + mag)
            sensorManager!!.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME)
            // This activity gets the same two sensors at the faster GAME rate for its own azimuth,
            // pitch and roll.
            sensorManager!!.registerListener(this, mag, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    private fun unregisterAllSensors() {
        // Both listeners are removed from both sensors; before the first registration the manager
        // is null and nothing happens.
        sensorManager?.unregisterListener(compassSensorListener)
        sensorManager?.unregisterListener(this)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSensorChanged(event: SensorEvent?) {
        // Each event's values are copied into the activity's own arrays, so the latest reading of
        // each sensor stays available for pairing with the other.
        if (event == null) return
        when (event.sensor.getType()) {
            Sensor.TYPE_ACCELEROMETER -> {
                System.arraycopy(event.values, 0, this.gravity, 0, 3)
                this.gravitySet = true
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                System.arraycopy(event.values, 0, this.geomagnetic, 0, 3)
                this.geomagSet = true
            }

            else -> return
        }
        // No orientation can be computed until one reading from each sensor has arrived.
        if (!this.gravitySet || !this.geomagSet) return
        // getRotationMatrix reports failure when it cannot build a matrix from the readings, and
        // that event is then dropped.
        val success = SensorManager.getRotationMatrix(this.rotMatrix, null, this.gravity, this.geomagnetic)
        if (!success) return
        SensorManager.getOrientation(this.rotMatrix, orientation)
        // The azimuth comes back in -180 to 180 and is shifted into 0 to 360, so -90 becomes 270.
        // Pitch and roll stay signed.
        var azi = Math.toDegrees(orientation[0].toDouble()).toFloat()
        if (azi < 0) azi += 360f
        val pitch = Math.toDegrees(orientation[1].toDouble())
        val roll = Math.toDegrees(orientation[2].toDouble())

        val finalAzi = azi
        // Stored before posting, so any method reading currentAzimuth already sees the new value.
        currentAzimuth = finalAzi
        runOnUiThread {
            CompassActivity.Companion.onOrientationUpdated(this@CompassActivity, finalAzi, pitch, roll)
        }
    }

    /**
     * Handles the four buttons this activity was set on directly, matching on the view id; other
     * ids are ignored.
     */
    override fun onClick(v: View) {
        if (v.getId() == binding.btnCopyAddress.getId()) {
            copyAddress()
            return
        }
        if (v.getId() == binding.btnShareAddress.getId()) {
            shareAddress()
            return
        }
        if (v.getId() == binding.btnSetWaypoint.getId()) {
            setWaypoint()
            return
        }
        if (v.getId() == binding.btnClearWaypoint.getId()) {
            clearWaypoint()
            return
        }
    }

    override fun onMagneticField(intensity: Float) {
    }

    override fun onConnected(connectionHint: Bundle?) {
        // Asks for high-accuracy updates about once per second.
        val mLocationRequest = LocationRequest.create()
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        mLocationRequest.setInterval(1000)

        val fineLocationCheck = ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        val coarseLocationCheck = ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // Updates are requested only when one of the location permissions is already granted;
        // nothing here asks for a permission.
        if ((fineLocationCheck == PackageManager.PERMISSION_GRANTED) || (coarseLocationCheck == PackageManager.PERMISSION_GRANTED)) {
            val client = googleApiClient
            if (client != null) {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                    client,
                    mLocationRequest,
                    this
                )
            }
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // A failed connection simply calls connect again.
        googleApiClient?.connect()
    }

    override fun onConnectionSuspended(p0: Int) {
    }

    override fun onLocationChanged(location: Location) {
        // Stores the fix before updateUI, since updateUI reads these fields and not the Location
        // object for its position.
        lat = location.getLatitude()
        lng = location.getLongitude()
        altitude = if (location.hasAltitude()) location.getAltitude() else null
        compassVm.setLocation(location)
        updateUI(location)
    }
    // ─── Companion ───
    companion object {
        /**
         * Static entry points that the listener and runnable classes call with the activity, to
         * reach its private members.
         */
        @JvmStatic
        fun onNavigationItemSelected(activity: CompassActivity, item: MenuItem): Boolean {
            activity.showTab(item.itemId)
            return true
        }

        @JvmStatic
        fun onAddressResolved(activity: CompassActivity, address: String?) {
            // Called with the geocoding result; a null address is ignored by updateAddressUI.
            activity.updateAddressUI(address)
        }

        @JvmStatic
        fun onSetBearingBClick(activity: CompassActivity, v: View?) {
            // Marks point B at the current magnetic heading; both markers are copied to
            // compassView and it is redrawn.
            activity.bearingAngle.setBearingB(activity.currentAzimuth)
            val compass = activity.binding.compassView
            compass.markerAAzimuth = activity.bearingAngle.bearingA
            compass.markerBAzimuth = activity.bearingAngle.bearingB
            compass.invalidate()
            activity.updateBearingAngleUI()
        }

        @JvmStatic
        fun onSetBearingAClick(activity: CompassActivity, v: View?) {
            // Marks point A at the current magnetic heading and redraws both markers, so point B
            // keeps its earlier value.
            activity.bearingAngle.setBearingA(activity.currentAzimuth)
            val compass = activity.binding.compassView
            compass.markerAAzimuth = activity.bearingAngle.bearingA
            compass.markerBAzimuth = activity.bearingAngle.bearingB
            compass.invalidate()
            activity.updateBearingAngleUI()
        }

        @JvmStatic
        fun onClearBearingClick(activity: CompassActivity, v: View?) {
            // NaN marker angles are set after clearing the helper, along with a redraw of
            // compassView.
            activity.bearingAngle.clear()
            val compass = activity.binding.compassView
            compass.markerAAzimuth = java.lang.Float.NaN
            compass.markerBAzimuth = java.lang.Float.NaN
            compass.invalidate()
            activity.updateBearingAngleUI()
        }

        @JvmStatic
        fun onAddWaypointConfirmed(input: EditText, activity: CompassActivity, wLat: Double?, wLng: Double?, d: DialogInterface, w: Int) {
            // A blank name becomes "Waypoint" plus the count before saving plus one, so with two
            // saved it is "Waypoint 3". The list is replaced by what the store returns, and the
            // new last entry becomes active. promptAddWaypoint only opens the dialog with a
            // non-null position, so the !! holds.
            val nameStr = input.text.toString().trim()
            val finalName = if (nameStr.isBlank()) "Waypoint ${activity.waypoints.size + 1}" else nameStr
            activity.waypoints.clear()
            activity.waypoints.addAll(WaypointStore.add(activity, Waypoint(name = finalName, lat = wLat!!, lng = wLng!!)))
            activity.activeWaypoint = activity.waypoints.size - 1
            activity.renderWaypointList()
        }

        @JvmStatic
        fun onHapticToggled(activity: CompassActivity, button: CompoundButton?, isChecked: Boolean) {
            // Only switches the haptic helper; the switch state itself is kept by the view.
            activity.hapticHelper.setEnabled(isChecked)
        }

        @JvmStatic
        fun onApplyTopInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Pads only the top, by the status bar height, and returns the insets unchanged so
            // other views still receive them.
            val st = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(0, st.top, 0, 0)
            return insets
        }

        @JvmStatic
        fun onApplyBottomInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Pads only the bottom, by the navigation bar height.
            val sb = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(0, 0, 0, sb.bottom)
            return insets
        }

        @JvmStatic
        fun onApplyWindowInsets(activity: CompassActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Pads compassView at the left and right by the system bars, for example in landscape.
            val sm = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            activity.binding.compassView.setPadding(sm.left, 0, sm.right, 0)
            return insets
        }

        @JvmStatic
        fun onOrientationUpdated(activity: CompassActivity, azimuth: Float, pitch: Double, roll: Double) {
            // Runs on the UI thread, posted by onSensorChanged; it updates the view model, level
            // card, heading text, target direction and haptics with the same reading.
            activity.compassVm.setOrientation(azimuth, pitch.toFloat(), roll.toFloat())
            activity.updateInclinometer(pitch, roll)
            activity.refreshAzimuthDisplay()
            activity.updateWaypointBearing()

            activity.hapticHelper.onAzimuthChanged(azimuth)
            // tvAccuracy is one of the views handed to MySensorEventListener; when its text is
            // exactly "Low" the overlay gets 1, and 2 for any other text.
            val rawAcc = activity.binding.tvAccuracy.text == "Low"
            activity.binding.calibrationOverlay.setAccuracy(if (rawAcc) 1 else 2)
        }

        @JvmStatic
        fun onNightModeClick(activity: CompassActivity, v: View?) {
            // The button text follows the state after toggling: it offers Day while night mode is
            // on.
            activity.nightMode.toggle()
            activity.binding.btnNightMode.setText(if (activity.nightMode.isEnabled()) "☀ Day" else "🌙 Night")
        }

        @JvmStatic
        fun onThemeButtonClick(activity: CompassActivity, v: View?) = activity.cycleTheme()

        @JvmStatic
        fun onThemeClick(activity: CompassActivity, index: Int, v: View?) = activity.applyTheme(index)

        @JvmStatic
        fun onThemeUnlockClick(activity: CompassActivity, index: Int, v: View?) = activity.promptUnlockThemes(index)

        @JvmStatic
        fun onThemeUnlocked(activity: CompassActivity, index: Int): Any {
            // Returns Unit typed as Any, as the unlock callback expects a value.
            activity.applyTheme(index)
            return Unit
        }

        @JvmStatic
        fun onAddWaypointClick(activity: CompassActivity, v: View?) = activity.promptAddWaypoint()

        @JvmStatic
        fun onWaypointSelected(activity: CompassActivity, index: Int, v: View?) {
            // Selecting a row re-renders the list so the active marker and hero card move to it.
            activity.activeWaypoint = index
            activity.renderWaypointList()
        }

        @JvmStatic
        fun onWaypointRemoved(activity: CompassActivity, index: Int, v: View?) {
            // The list is replaced with what the store returns after removal. The active index
            // becomes -1 if that entry was removed and moves down by one if it came after: with
            // active 3, removing 1 gives 2, and removing 4 leaves 3.
            activity.waypoints.clear()
            activity.waypoints.addAll(WaypointStore.removeAt(activity, index))
            when {
                activity.activeWaypoint == index -> activity.activeWaypoint = -1
                activity.activeWaypoint > index -> activity.activeWaypoint--
            }
            Toast.makeText(activity, activity.getString(R.string.toast_waypoint_removed), Toast.LENGTH_SHORT).show()
            activity.renderWaypointList()
        }

        @JvmStatic
        fun onUseTrueNorthChanged(activity: CompassActivity, b: CompoundButton?, chk: Boolean) {
            // Only the heading display changes; the Qibla, waypoint and target calculations add
            // the declination in either case.
            activity.useTrueNorth = chk
            activity.refreshAzimuthDisplay()
        }

        @JvmStatic
        fun updateLocation(activity: CompassActivity, latitude: Double, longitude: Double) {
            // Blocks on geocoding, so it must run off the UI thread, and the result is posted back
            // to the UI thread.
            val address = activity.getAddress(latitude, longitude)
            activity.runOnUiThread(DispatchRunnable(activity, address, 1))
        }
    }
}
