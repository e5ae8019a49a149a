/*
 * Shows a compass whose direction labels can use a language chosen apart from the app's own
 * language, plus an address card for the current location. CompassSensorManager callbacks feed
 * heading, accuracy and gravity into RegionalCompassView and the text views, while the
 * activity-scoped CompassViewModel's location drives the address and coordinates. The chosen
 * language is kept in private SharedPreferences and turned into a configuration Context,
 * regionalStrings, from which all cardinal strings are read. onViewCreated binds the views before
 * any callback can write to them, and sensors run only between onResume and onPause. Reverse
 * geocoding runs on a background thread and posts its result back to the fragment's view.
 */
package compass.flashlight.speedometer.presentation.compass

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.InterstitialAdManager
import compass.flashlight.speedometer.ads.ThemeUnlockManager
import compass.flashlight.speedometer.customview.CalibrationOverlayView
import compass.flashlight.speedometer.customview.RegionalCompassView
import compass.flashlight.speedometer.presentation.language.LanguageCatalog
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.LocaleManager
import theme.CompassTheme
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

class RegionalCompassFragment : Fragment() {

    /**
     * Scoped to the activity's ViewModelStore, so the location is shared with other fragments of
     * that activity; lazy defers requireActivity until first use in onViewCreated.
     */
    private val viewModel: CompassViewModel by lazy {
        val activity = requireActivity()
        ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
        )[CompassViewModel::class.java]
    }

    private lateinit var compassView: RegionalCompassView
    private lateinit var tvCardinal: TextView
    private lateinit var tvDegree: TextView
    private lateinit var appLanguageGlyph: TextView
    private lateinit var appLanguageCode: TextView
    private lateinit var appLanguageSelector: View
    private lateinit var languageList: LinearLayout
    private lateinit var addressCard: View
    private lateinit var tvAddress: TextView
    private lateinit var tvAddressCoordinates: TextView
    private lateinit var tvAddressUpdated: TextView
    private lateinit var btnCopyAddress: ImageView
    private lateinit var calibrationOverlay: CalibrationOverlayView
    private lateinit var sensors: CompassSensorManager

    /**
     * Set once the overlay has faded in for a low-accuracy spell, so repeated low reports don't
     * restart the fade; cleared when accuracy recovers.
     */
    private var calibrationShownForCurrentLowAccuracy = false
    private var languageSelectionClicks = 0
    /**
     * Latest heading, reused by applyRegionalLanguage to redraw the labels in a new language
     * without waiting for the next sensor event; starts at 0, north.
     */
    private var lastAzimuth = 0f
    /**
     * Location that last started a geocode; later locations closer than 30 m to it are not
     * geocoded again.
     */
    private var lastGeo: Location? = null

    private var selectedLanguageCode = "en"
    /**
     * Null until applyRegionalLanguage first runs; updateHeading falls back to the fragment's own
     * context meanwhile.
     */
    private var regionalStrings: Context? = null

    /**
     * Full names clockwise from north in 45° steps; the index in updateHeading and the eight-entry
     * arrays in applyRegionalLanguage depend on this order and size.
     */
    private val cardinalRes = intArrayOf(
        R.string.cardinal_n,
        R.string.cardinal_ne,
        R.string.cardinal_e,
        R.string.cardinal_se,
        R.string.cardinal_s,
        R.string.cardinal_sw,
        R.string.cardinal_w,
        R.string.cardinal_nw,
    )
    /**
     * Short dial labels, in the same order as cardinalRes.
     */
    private val cardinalShortRes = intArrayOf(
        R.string.cardinal_short_n,
        R.string.cardinal_short_ne,
        R.string.cardinal_short_e,
        R.string.cardinal_short_se,
        R.string.cardinal_short_s,
        R.string.cardinal_short_sw,
        R.string.cardinal_short_w,
        R.string.cardinal_short_nw,
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_regional_compass, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        compassView = view.findViewById(R.id.regionalCompassView)
        tvCardinal = view.findViewById(R.id.tv_cardinal)
        tvDegree = view.findViewById(R.id.tv_degree)
        appLanguageGlyph = view.findViewById(R.id.tv_app_language_glyph)
        appLanguageCode = view.findViewById(R.id.tv_app_language_code)
        appLanguageSelector = view.findViewById(R.id.layout_app_language_selector)
        languageList = view.findViewById(R.id.layout_language_list)
        addressCard = view.findViewById(R.id.layout_address_card)
        tvAddress = view.findViewById(R.id.tv_address)
        tvAddressCoordinates = view.findViewById(R.id.tv_address_coordinates)
        tvAddressUpdated = view.findViewById(R.id.tv_address_updated)
        btnCopyAddress = view.findViewById(R.id.btn_copy_address)
        calibrationOverlay = view.findViewById(R.id.calibration_overlay)

        applySavedTheme()
        val prefs = requireContext().getSharedPreferences(REGIONAL_LANGUAGE_PREFS, Context.MODE_PRIVATE)
        // A stored code is used only when the chosen flag is set and the code is still in
        // LanguageCatalog; otherwise the app language is used, so a stored code missing from the
        // catalog falls back too.
        selectedLanguageCode = if (prefs.getBoolean(REGIONAL_LANGUAGE_CHOSEN, false)) {
            prefs.getString(REGIONAL_LANGUAGE_KEY, null)
                ?.let { LanguageCatalog.byCode(it)?.code ?: appLanguage().code } ?: appLanguage().code
        } else {
            appLanguage().code
        }
        updateAppLanguageBadge()
        // Pills must exist before applyRegionalLanguage, because it ends with
        // refreshLanguageSelection, which highlights among the pills already added.
        renderLanguageSelector()
        applyRegionalLanguage(selectedLanguageCode)
        appLanguageSelector.setOnClickListener { activateAppLanguageForRegionalCompass() }
        btnCopyAddress.setOnClickListener { copyAddress() }
        // Interstitial ads are switched off in this build.
        if (false) InterstitialAdManager.preload(requireActivity())

        // Tied to viewLifecycleOwner, so updates stop after onDestroyView; a null location hides
        // the card and leaves the coordinate text as it was.
        viewModel.location.observe(viewLifecycleOwner) { location ->
            updateAddress(location)
            location?.let(::updateCoordinates)
        }
        sensors = CompassSensorManager(requireContext())
        sensors.setListener(object : CompassSensorManager.Listener {
            override fun onHeading(azimuthDegrees: Float) {
                lastAzimuth = azimuthDegrees
                updateHeading(azimuthDegrees)
            }

            override fun onAccuracy(level: Int) = handleAccuracy(level)

            override fun onGravity(ax: Float, ay: Float, az: Float) {
                // Non-finite readings are dropped so the view's tilt targets never become NaN or
                // infinite.
                if (!ax.isFinite() || !ay.isFinite() || !az.isFinite()) return
                compassView.targetAccelX = ax
                compassView.targetAccelY = ay
                compassView.targetAccelZ = az
                // The view reads the targets when it redraws; invalidate schedules that redraw.
                compassView.invalidate()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The theme is reapplied on every resume, so a theme picked on another screen shows on
        // return.
        sensors.start()
        applySavedTheme()
    }

    override fun onPause() {
        super.onPause()
        sensors.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing lastGeo makes the first location after the view is recreated geocode again,
        // however close it is.
        lastGeo = null
    }

    private fun activateAppLanguageForRegionalCompass() {
        selectRegionalLanguage(appLanguage().code)
    }

    private fun selectRegionalLanguage(code: String) {
        // Every choice is persisted through saveRegionalLanguage, which also sets the chosen flag,
        // even when the code equals the app language.
        val apply = { saveRegionalLanguage(code) }
        // Interstitial ads are switched off in this build, so the choice applies at once.
        if (false) {
            languageSelectionClicks++
            InterstitialAdManager.preload(requireActivity())
            if (languageSelectionClicks % FREE_LANGUAGE_SELECTIONS_PER_AD == 0) {
                InterstitialAdManager.showAndThen(requireActivity(), apply)
            } else {
                apply()
            }
        } else {
            apply()
        }
    }

    private fun updateHeading(azimuthDegrees: Float) {
        // Sensor events can arrive while the fragment is detached, where requireContext would
        // throw.
        if (!isAdded) return
        compassView.setAzimuth_degree(azimuthDegrees.roundToInt())
        tvDegree.text = String.format("%d°", azimuthDegrees.roundToInt())
        // Adding 22.5 centres each 45° sector on its direction: 350° gives 372.5/45 = 8.27,
        // truncated to 8, mod 8 = 0 (N); 30° gives 1.17, so 1 (NE).
        val index = (((azimuthDegrees + 22.5f) / 45f).toInt()) % 8
        tvCardinal.text = (regionalStrings ?: requireContext()).getString(cardinalRes[index])
    }

    private fun handleAccuracy(level: Int) {
        // SENSOR_STATUS_ACCURACY_LOW is 1, so low and unreliable (0) reports both count as low.
        if (level <= SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
            if (!calibrationShownForCurrentLowAccuracy) {
                calibrationShownForCurrentLowAccuracy = true
                calibrationOverlay.fadeIn()
            }
            return
        }

        // fadeOut runs on every good report; resetting the flag lets the next low spell show the
        // overlay again.
        calibrationShownForCurrentLowAccuracy = false
        calibrationOverlay.fadeOut()
    }

    /**
     * Tries the stored app language tag reduced to its language subtag, e.g. "pt-BR" to "pt", then
     * the device default language, then "en"; the final !! requires "en" to be in the catalog.
     */
    private fun appLanguage(): LanguageCatalog.Lang =
        LocaleManager.storedLanguageTag(requireContext())
            ?.takeIf { it.isNotBlank() }
            ?.let { LanguageCatalog.byCode(Locale.forLanguageTag(it).language) }
            ?: LanguageCatalog.byCode(Locale.getDefault().language)
            ?: LanguageCatalog.byCode("en")!!

    private fun updateAppLanguageBadge() {
        val appLanguage = appLanguage()
        appLanguageGlyph.text = appLanguage.glyph
        appLanguageCode.text = appLanguage.code.uppercase()
        // These descriptions are fixed English text, not resources.
        appLanguageGlyph.contentDescription = "App language: ${appLanguage.english}. Tap to use it here."
        appLanguageSelector.contentDescription = "Use ${appLanguage.english} in Regional Compass"
    }

    private fun updateAddress(loc: Location?) {
        if (loc == null) {
            addressCard.visibility = View.GONE
            return
        }
        val previous = lastGeo
        // Geocodes the first location, or any location at least 30 m from the last geocoded one;
        // lastGeo is set before the thread starts so nearby updates don't start another lookup.
        if (previous == null || loc.distanceTo(previous) >= 30f) {
            lastGeo = loc
            val ctx = requireContext().applicationContext
            val fragment = this
            Thread { reverseGeocodeAddress(ctx, loc, fragment) }.start()
        }
    }

    private fun updateCoordinates(loc: Location) {
        // Absolute values are printed with a hemisphere letter, zero counting as N or E; Locale.US
        // keeps a dot as decimal separator, e.g. latitude -33.86882 gives "33.8688° S".
        val lat = abs(loc.latitude)
        val lng = abs(loc.longitude)
        tvAddressCoordinates.text = String.format(
            Locale.US,
            "%.4f° %s   %.4f° %s",
            lat,
            if (loc.latitude >= 0) "N" else "S",
            lng,
            if (loc.longitude >= 0) "E" else "W",
        )
        tvAddressUpdated.text = addressUpdateStatus(loc)
    }

    private fun addressUpdateStatus(loc: Location): String {
        // The fix time is used only when positive and not in the future; otherwise now is used,
        // which always reads as updated now.
        val updatedAt = loc.time.takeIf { it > 0L && it <= System.currentTimeMillis() }
            ?: System.currentTimeMillis()
        val elapsed = System.currentTimeMillis() - updatedAt
        // Under one minute old reads as now; older shows the fix's clock time in the device
        // locale, e.g. "3:05 PM".
        val updatedText = if (elapsed < 60_000L) {
            getString(R.string.address_updated_now)
        } else {
            val time = SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(updatedAt))
            getString(R.string.address_updated_at, time)
        }
        val accuracyText = if (loc.hasAccuracy()) {
            // Accuracy is shown in whole metres, e.g. 12.6 m gives 13.
            getString(R.string.address_accuracy_meters, loc.accuracy.roundToInt())
        } else {
            getString(R.string.address_accuracy_unknown)
        }
        return "$updatedText   |   $accuracyText"
    }

    private fun copyAddress() {
        val address = tvAddress.text?.toString().orEmpty()
        // Nothing is copied while the address is blank or the "--" placeholder.
        if (address.isBlank() || address == "--") return

        val loc = lastGeo
        val text = buildString {
            append("Address: ")
            append(address)
            // The map link uses lastGeo, the location whose geocode produced the address, not
            // necessarily the newest fix.
            if (loc != null) {
                append("\n\nLocation URL: https://maps.google.com/?q=")
                append(loc.latitude)
                append(',')
                append(loc.longitude)
            }
        }

        val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Address", text))
        // Android 13 (TIRAMISU) and later show their own clipboard confirmation, so the toast
        // appears only on older versions.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(requireContext(), getString(R.string.address_copied), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * One pill per catalog language, tagged with its code; refreshLanguageSelection finds pills by
     * that tag and recolours child 1, the native-name text.
     */
    private fun renderLanguageSelector() {
        languageList.removeAllViews()
        LanguageCatalog.all.forEach { lang ->
            val pill = LinearLayout(requireContext()).apply {
                tag = lang.code
                // -1 is MATCH_PARENT: each pill is 56 dp wide and fills the row's height.
                layoutParams = LinearLayout.LayoutParams(getDp(56), -1).apply { marginEnd = getDp(5) }
                gravity = Gravity.CENTER
                orientation = LinearLayout.VERTICAL
                contentDescription = lang.english
                setPadding(getDp(3), getDp(2), getDp(3), getDp(2))
                setOnClickListener { selectRegionalLanguage(lang.code) }
            }
            pill.addView(TextView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(-1, getDp(27))
                gravity = Gravity.CENTER
                text = lang.glyph
                textSize = 17f
                setTextColor(resources.getColor(R.color.compass_ink, null))
            })
            pill.addView(TextView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(-1, getDp(20))
                gravity = Gravity.CENTER
                isSingleLine = true
                text = lang.native
                textSize = 9f
                setTextColor(resources.getColor(R.color.compass_gray_text, null))
            })
            languageList.addView(pill)
        }
    }

    private fun refreshLanguageSelection() {
        for (i in 0 until languageList.childCount) {
            val child = languageList.getChildAt(i)
            // Compares the Any? tag with the code through equals, so a pill without a tag is never
            // selected.
            val selected = child.tag == selectedLanguageCode
            child.setBackgroundResource(
                if (selected) R.drawable.bg_regional_language_selected else R.drawable.bg_regional_language_normal
            )
            (child as? LinearLayout)
                ?.getChildAt(1)
                ?.let { it as? TextView }
                ?.setTextColor(
                    resources.getColor(
                        if (selected) R.color.compass_red else R.color.compass_gray_text,
                        null
                    )
                )
        }
    }

    /**
     * Written with apply, which commits asynchronously, then shown at once without waiting for the
     * write.
     */
    private fun saveRegionalLanguage(code: String) {
        requireContext()
            .getSharedPreferences(REGIONAL_LANGUAGE_PREFS, Context.MODE_PRIVATE)
            .edit()
            .putString(REGIONAL_LANGUAGE_KEY, code)
            .putBoolean(REGIONAL_LANGUAGE_CHOSEN, true)
            .apply()
        applyRegionalLanguage(code)
    }

    private fun applyRegionalLanguage(code: String) {
        // Codes not in the catalog fall back to "en".
        selectedLanguageCode = LanguageCatalog.byCode(code)?.code ?: "en"
        regionalStrings = localizedContext(selectedLanguageCode)
        // regionalStrings is a mutable property, so it is read once into a non-null local for the
        // lambdas below.
        val strings = checkNotNull(regionalStrings)
        // Index i maps to the same direction in both arrays, 0 = N up to 7 = NW.
        compassView.setCardinals(Array(8) { index -> strings.getString(cardinalShortRes[index]) })
        compassView.setCardinalsFull(Array(8) { index -> strings.getString(cardinalRes[index]) })
        // Redraws the cardinal text for the last heading in the new language.
        updateHeading(lastAzimuth)
        refreshLanguageSelection()
    }

    private fun localizedContext(code: String): Context {
        // Copies the current configuration so only the locale changes; the new context resolves
        // strings in that language without altering the fragment's own resources.
        val config = Configuration(requireContext().resources.configuration)
        config.setLocale(Locale.forLanguageTag(code))
        return requireContext().createConfigurationContext(config)
    }

    private fun applySavedTheme() {
        val themes = CompassTheme.values()
        // The stored index is clamped, so an out-of-range value selects the first or last theme.
        val themeIndex = ThemeUnlockManager.getThemeIndex(requireContext())
            .coerceIn(0, themes.size - 1)
        compassView.setTheme(themes[themeIndex])
    }

    /**
     * Converts dp to pixels, e.g. 56 dp at density 2.75 gives 154 px.
     */
    private fun getDp(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

    companion object {
        private const val FREE_LANGUAGE_SELECTIONS_PER_AD = 2
        // Renaming the file or keys below loses every stored choice.
        private const val REGIONAL_LANGUAGE_PREFS = "regional_compass_preferences"
        private const val REGIONAL_LANGUAGE_KEY = "regional_display_language"
        private const val REGIONAL_LANGUAGE_CHOSEN = "regional_display_language_chosen"

        /** Stores and applies the chosen language (called when the choice's ad closes). */
        @JvmStatic
        fun saveRegionalLanguage(fragment: RegionalCompassFragment, code: String) = fragment.saveRegionalLanguage(code)

        // Static forwarders to private instance methods; JvmStatic makes them callable as plain
        // static methods from Java.
        @JvmStatic
        fun onAppLanguageClicked(fragment: RegionalCompassFragment, view: View) = fragment.activateAppLanguageForRegionalCompass()

        @JvmStatic
        fun onCopyAddressClicked(fragment: RegionalCompassFragment, view: View) = fragment.copyAddress()

        /** A location from the shared view model: the address and the coordinates follow it. */
        @JvmStatic
        fun onLocationUpdated(fragment: RegionalCompassFragment, location: Location?) {
            // Mirrors the observer in onViewCreated: null hides the card, non-null also updates
            // the coordinates.
            fragment.updateAddress(location)
            location?.let(fragment::updateCoordinates)
        }
    }

    /**
     * Runs on the worker thread, as Geocoder blocks. Prefers the joined address lines
     * (maxAddressLineIndex is -1 when there are none, giving an empty range); if they are blank,
     * joins sub-locality or locality, admin area and country, dropping nulls and duplicates. Any
     * exception yields null.
     */
    private fun reverseGeocodeAddress(context: Context, location: Location, fragment: RegionalCompassFragment) {
        val fullAddress: String? = try {
            @Suppress("DEPRECATION")
            val address = Geocoder(context, Locale.getDefault())
                .getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()

            address?.let { found ->
                (0..found.maxAddressLineIndex)
                    .mapNotNull { found.getAddressLine(it) }
                    .joinToString(", ")
                    .takeIf { it.isNotBlank() } ?: listOfNotNull(
                    found.subLocality ?: found.locality,
                    found.adminArea,
                    found.countryName,
                ).distinct().joinToString(", ")
            }
        } catch (e: Exception) {
            null
        }

        // If the view is already gone the result is dropped; otherwise it is applied on the main
        // thread.
        fragment.view?.post { postAddressText(fragment, fullAddress) }
    }

    private fun postAddressText(fragment: RegionalCompassFragment, fullAddress: String?) {
        // The fragment can be detached between posting and running.
        if (!fragment.isAdded) return
        // A null or blank result hides the card without clearing the previous address text.
        if (fullAddress.isNullOrBlank()) {
            fragment.addressCard.visibility = View.GONE
        } else {
            fragment.tvAddress.text = fullAddress
            fragment.addressCard.visibility = View.VISIBLE
        }
    }
}
