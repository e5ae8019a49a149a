/*
 * Runs the home screen. It wires each tile, chip and navigation item to a click listener that
 * carries a case number, renders the view model's dashboard state, and keeps the location current.
 * Location follows one path: a permission check in onResume, then the fused client's last and
 * current fixes, then onLocationFix, which feeds the view model, saves the coordinates and starts
 * a geocoder lookup on a worker thread. That lookup returns its city name on the UI thread. The
 * handlers are static companion functions that take the activity as an explicit argument, so
 * helper objects built with the activity and a case number can reach its private launchers,
 * binding and exitAd. The back button runs through a rating prompt or an exit dialog, and a native
 * ad is loaded ahead of that dialog unless ad-free mode is active.
 */
package compass.flashlight.speedometer.presentation

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.billing.ProBenefitsSheet
import app.databinding.HomeFragmentBinding
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.presentation.compass.CompassHostActivity
import compass.flashlight.speedometer.presentation.home.viewmodel.HomeViewModel
import compass.flashlight.speedometer.presentation.language.LanguageActivity
import compass.flashlight.speedometer.presentation.rating.InAppRatingDialog
import compass.flashlight.speedometer.tools.ArMeasureActivity
import compass.flashlight.speedometer.tools.BubbleLevelActivity
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.tools.FlashlightActivity
import compass.flashlight.speedometer.tools.GoldenHourActivity
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity
import compass.flashlight.speedometer.tools.trail.TrailListActivity
import compass.flashlight.speedometer.utils.DeepLinks
import compass.flashlight.speedometer.utils.PrefUtils
import compass.flashlight.speedometer.utils.ShareUtils
import java.util.Locale
import kotlin.jvm.internal.Ref

/** The hub: one tile per tool, the sun-and-moon dashboard for the current place, and the bottom navigation. */
class HomeActivity : BaseLocaleActivity() {

    /**
     * Assigned in onCreate before anything else touches it; reading it earlier throws
     * UninitializedPropertyAccessException. The private setter leaves it read-only outside this
     * class, but the companion handlers read it freely.
     */
    lateinit var binding: HomeFragmentBinding
        private set
    /**
     * Created in onCreate before the state observer is attached. onLocationFix pushes fixes into
     * it and updateStatusLabel pushes resolved city names.
     */
    lateinit var viewModel: HomeViewModel
        private set
    /**
     * Only refreshLocation uses it, and refreshLocation first runs from onResume, after onCreate
     * has assigned this.
     */
    private lateinit var fusedClient: FusedLocationProviderClient
    /**
     * Null until onExitAdPreloaded stores an ad, and null again after onExitDialogDismiss destroys
     * it. It stays null in ad-free mode because no load is started.
     */
    private var exitAd: NativeAd? = null

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED. The result is a map from each requested permission to its grant
     * flag. The callback is HomeAdListener case 1, cast to the callback type, with the unchecked
     * cast suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    private val locationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        HomeAdListener(this, 1) as ActivityResultCallback<Map<String, Boolean>>
    )
    /**
     * Single-permission contract, so the result is one Boolean. The callback is HomeAdListener
     * case 0, cast the same way as above.
     */
    @Suppress("UNCHECKED_CAST")
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        HomeAdListener(this, 0) as ActivityResultCallback<Boolean>
    )
    /**
     * The grant result goes to onNotificationPermResult, which takes no action on it.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { onNotificationPermResult(it) }

    /**
     * The order matters: binding, view model and location client must exist before the listeners,
     * the observer and the back callback that use them are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DataBindingUtil inflates activity_home, makes it the content view and returns the
        // generated binding that every later view access goes through.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        // Scoped to this activity, so the same HomeViewModel instance and its state survive
        // configuration changes.
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        fusedClient = LocationServices.getFusedLocationProviderClient(this)
        InAppRatingDialog.noteFirstLaunchIfNeeded(this)

        // Each view's case number is the one HomeActivityClickListener routes to its handler.
        val b = binding
        b.cardLanguage.setOnClickListener(HomeActivityClickListener(this, 0))
        // This is the only view here looked up with findViewById instead of through the binding.
        findViewById<View>(R.id.tvCustomerCare).setOnClickListener(HomeActivityClickListener(this, 1))
        b.navTools.setOnClickListener(HomeActivityClickListener(this, 2))
        b.navSettings.setOnClickListener(HomeActivityClickListener(this, 3))
        b.btnGrantLocation.setOnClickListener(HomeActivityClickListener(this, 7))
        b.chipGoPro.setOnClickListener(HomeActivityClickListener(this, 16))
        b.cardHomeHero.setOnClickListener(HomeActivityClickListener(this, 17))
        b.chipHomeCoords.setOnClickListener(HomeActivityClickListener(this, 18))
        b.chipHomePlace.setOnClickListener(HomeActivityClickListener(this, 19))
        b.cardArMeasure.setOnClickListener(HomeActivityClickListener(this, 20))
        b.cardBubbleLevel.setOnClickListener(HomeActivityClickListener(this, 21))
        b.btnAltimeter.setOnClickListener(HomeActivityClickListener(this, 9))
        // Case 6 is also given to navCompass below, so the compass button and the compass nav item
        // take the same path.
        b.btnCompass.setOnClickListener(HomeActivityClickListener(this, 6))
        b.btnSpeedometer.setOnClickListener(HomeActivityClickListener(this, 8))
        b.btnMyLocation.setOnClickListener(HomeActivityClickListener(this, 10))
        b.navCompass.setOnClickListener(HomeActivityClickListener(this, 6))
        b.navLocation.setOnClickListener(HomeActivityClickListener(this, 5))
        b.btnDistanceMeasure.setOnClickListener(HomeActivityClickListener(this, 12))
        b.btnPeldeTec.setOnClickListener(HomeActivityClickListener(this, 11))
        b.btnAreaCalc.setOnClickListener(HomeActivityClickListener(this, 13))
        b.btnTimeZones.setOnClickListener(HomeActivityClickListener(this, 14))
        b.btnWeather.setOnClickListener(HomeActivityClickListener(this, 15))
        b.cardFlashlight.setOnClickListener(HomeActivityClickListener(this, 22))
        // Ids past 24 fall to onProjectsTipClick.
        b.cardGoldenHour.setOnClickListener(HomeActivityClickListener(this, 23))
        b.cardTrailRetrace.setOnClickListener(HomeActivityClickListener(this, 24))
        b.cardProjects.setOnClickListener(HomeActivityClickListener(this, 25))
        b.btnEarthShare.setOnClickListener(HomeActivityClickListener(this, 26))
        // The only view given a listener without the activity or a case number.
        b.navHome.setOnClickListener(HomeViewClickListener())

        // Bound to the activity's lifecycle: render runs only while the activity is started, and
        // it runs again on every new DashboardState.
        viewModel.state.observe(this) { render(it) }
        // Enabled from the start, so the system's default back action, finishing the activity,
        // never runs while home is started. The callback object itself is handed to
        // HomeLocationCallback case 0.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                HomeLocationCallback(this@HomeActivity, 0).invoke(this)
            }
        })
        // post queues the runnable on the UI thread, so it runs after onCreate returns and the
        // root view is attached, not during creation.
        b.root.post(ViewCallbackRunnable(this, 1))
        // With ad-free mode active no request is made, so exitAd stays null.
        if (!AdFreeManager.isActive()) {
            // The ad arrives asynchronously, after onCreate has returned, so it may not be there
            // yet when the exit dialog first appears.
            AdLoader.Builder(this, EXIT_AD_UNIT).forNativeAd(HomeAdListener(this, 0)).build()
                .loadAd(AdRequest.Builder().build())
        }

        // A feature named by a notification or a link opens once home is up.
        DeepLinks.INSTANCE.consumePending()?.let { openFeature(it) }
    }

    /**
     * Runs after onCreate and each time the user comes back, for example from the language screen
     * or the system settings. Language and location changes made there therefore show up here.
     */
    override fun onResume() {
        super.onResume()
        // Falls back to "English" when no language has been stored yet.
        binding.tvLangCurrent.text =
            PrefUtils(this).getStringFromPreference(PrefUtils.KEY_LANGUAGE_SELECTED, "English")
        // Re-checked on every resume, so a permission granted in the system settings hides the
        // prompt and starts a fix on return.
        refreshLocation()
    }

    /**
     * Copies every displayed field from the state. It leaves no view untouched except the
     * coordinates, which are skipped when both values are exactly 0.0.
     */
    private fun render(state: app.weather.DashboardState) {
        val b = binding
        b.tvHomeGreeting.text = state.greeting
        b.tvSunGreeting.text = state.greeting
        b.tvSunDate.text = state.dateFormatted
        b.tvSunSunriseTime.text = state.sunriseFormatted
        b.tvSunSunsetTime.text = state.sunsetFormatted
        b.tvSunGoldenTime.text = state.goldenHourFormatted
        b.tvSunDaylightLeft.text = state.sunsetCountdown
        // The same daylightPercent drives both the text and the progress bar, so the two always
        // agree.
        b.tvSunPercent.text = getString(R.string.home_percent, state.daylightPercent)
        b.pbSunDaylight.progress = state.daylightPercent
        b.tvSunSubtitle.text = state.daylightFormatted
        b.tvMoonPhaseName.text = state.moonPhaseName
        b.tvMoonIllumination.text = getString(R.string.home_percent, state.moonIllumination)
        b.tvMoonriseTime.text = state.moonriseFormatted
        b.tvMoonsetTime.text = state.moonsetFormatted
        b.tvMoonNextPhase.text = getString(R.string.home_days_to_new_moon, state.daysToNewMoon)
        b.tvEarthFact.text = state.earthFactText
        b.tvHomePlace.text = state.cityName
        // Both values exactly 0.0 is read as no fix, and the previous coordinates stay. A latitude
        // of 0.0 with a longitude of 12.5 still counts as a fix and is shown.
        if (state.latitude != 0.0 || state.longitude != 0.0) {
            // Locale.US keeps a dot as the decimal mark in every app language. %.4f rounds
            // 48.85837 to "48.8584".
            b.tvHomeCoordLat.text = String.format(Locale.US, "%.4f", state.latitude)
            b.tvHomeCoordLng.text = String.format(Locale.US, "%.4f", state.longitude)
        }
    }

    /**
     * Either permission is enough. A user who grants only approximate location still counts as
     * granted.
     */
    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * The lint check is suppressed because hasLocationPermission is checked before any
     * fused-client call.
     */
    @SuppressLint("MissingPermission")
    private fun refreshLocation() {
        val granted = hasLocationPermission()
        // The grant prompt is shown only while no location permission is held.
        binding.llPermissionPrompt.visibility = if (granted) View.GONE else View.VISIBLE
        if (!granted) return
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // When both the GPS and network providers are off, no fix is requested and the sheet is
        // shown instead. The next resume tries again.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            showGpsSheet()
            return
        }
        // The last known location comes back quickly but may be stale or null. A success with no
        // location delivers null, which onLocationFix ignores.
        fusedClient.lastLocation.addOnSuccessListener(ViewInsetsCallback(2, HomeLocationCallback(this, 1)))
        // A fresh high-accuracy fix requested alongside the last one. The null token means the
        // request is never cancelled. The two results can arrive in either order.
        fusedClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener(ViewInsetsCallback(3, HomeLocationCallback(this, 2)))
    }

    /**
     * A new sheet is built and shown on each call, so each resume with providers off shows one.
     */
    private fun showGpsSheet() {
        val sheet = BottomSheetDialog(this, R.style.SheetDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.sheet_home_gps, null)
        sheet.setContentView(view)
        // Cancelling the sheet (back press or a tap outside it) goes to HomeCancelListener. The
        // settings button dismisses it instead.
        sheet.setOnCancelListener(HomeCancelListener(this))
        view.findViewById<View>(R.id.btnGpsSettings).setOnClickListener {
            // The supplier carries the location-source settings action. onGpsSettingsClick
            // dismisses the sheet before invoking it.
            onGpsSettingsClick(sheet, this, LocaleArgSupplier(this, Settings.ACTION_LOCATION_SOURCE_SETTINGS, 0), it)
        }
        sheet.show()
    }

    private fun showExitDialog() {
        // The positive button goes to HomeDialogClickListener case 0. The negative button has a
        // null listener, so it only closes the dialog.
        val dialog = AlertDialog.Builder(this)
            .setMessage(R.string.home_exit_message)
            .setPositiveButton(R.string.home_exit_yes, HomeDialogClickListener(this, 0))
            .setNegativeButton(R.string.home_exit_no, null)
            .create()
        // A dismiss listener fires however the dialog closes, including through the negative
        // button, so the exit ad is released on every path.
        dialog.setOnDismissListener(HomeDismissListener(this))
        dialog.show()
    }

    /** Opens a feature by the name DeepLinks gives it, as its tile would. */
    private fun openFeature(feature: String) {
        // The root is passed only because each handler below takes a View; none of them reads it.
        val view = binding.root
        // Names match exactly and case-sensitively. An unknown name, such as "compass", matches no
        // branch and opens nothing.
        when (feature) {
            "Compass" -> onCompassClick(this, view)
            "Speedometer" -> onSpeedometerClick(this, view)
            "Weather" -> onWeatherClick(this, view)
            "Altimeter" -> onAltimeterClick(this, view)
            "My Location" -> onMyLocationClick(this, view)
            "Area Calculator" -> onAreaCalculatorClick(this, view)
            "Time Zones" -> onTimeZonesClick(this, view)
            "Flashlight" -> onFlashlightClick(this, view)
            "Bubble Level" -> onBubbleLevelClick(this, view)
            "AR Measure" -> onArMeasureClick(this, view)
            "Geo Photo" -> onPeldeTecTileClick(this, view)
            "Trail Retrace" -> onTrailRetraceTipClick(this, view)
            "Distance" -> onDistanceTileClick(this, view)
        }
    }

    /**
     * extras runs with the new Intent as its receiver before the launch. The default adds nothing.
     * onLanguageClick uses it to add a boolean extra.
     */
    private fun open(screen: Class<*>, extras: Intent.() -> Unit = {}) {
        startActivity(Intent(this, screen).apply(extras))
    }

    // Handlers of the home views. A tool whose screen is not in the build yet keeps its
    // handler empty and its tile unwired until that screen comes in.
    companion object {
        private const val EXIT_AD_UNIT = "ca-app-pub-0000000000000000/0000000000"
        /**
         * Both are requested together, so the result map holds two entries. Approximate-only
         * grants still pass the any-true check.
         */
        private val LOCATION_PERMISSIONS =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

        /**
         * After the language screen closes, onResume re-reads the stored language, so the label
         * follows any change made there.
         */
        @JvmStatic
        fun onLanguageClick(home: HomeActivity, view: View) =
            home.open(LanguageActivity::class.java) { putExtra(LanguageActivity.EXTRA_FROM_SETTINGS, true) }

        /** Customer care: a sheet that offers to write to support. */
        @JvmStatic
        fun onCustomerCareClick(home: HomeActivity, view: View) {
            val sheet = BottomSheetDialog(home, R.style.SheetDialog)
            val content = LayoutInflater.from(home).inflate(R.layout.sheet_home_support, null)
            sheet.setContentView(content)
            // Both buttons get a HomeButtonClickListener built from the same sheet and activity.
            // The only difference is the argument order.
            content.findViewById<View>(R.id.btnSupportCancel).setOnClickListener(HomeButtonClickListener(sheet, home))
            content.findViewById<View>(R.id.btnSupportWrite).setOnClickListener(HomeButtonClickListener(home, sheet))
            sheet.show()
        }

        @JvmStatic
        fun onSheetDismissClick(sheet: BottomSheetDialog, home: HomeActivity, view: View) = sheet.dismiss()

        @JvmStatic
        fun onSheetConfirmClick(sheet: BottomSheetDialog, home: HomeActivity, view: View) {
            // The sheet is closed before the feedback flow starts, so the two are not stacked.
            sheet.dismiss()
            InAppRatingDialog.showFeedback(home)
        }

        @JvmStatic
        fun onSettingsNavClick(home: HomeActivity, view: View) = home.open(SettingsActivity::class.java)

        @JvmStatic
        fun onRequestLocationClick(home: HomeActivity, view: View) = home.locationPermissionLauncher.launch(LOCATION_PERMISSIONS)

        @JvmStatic
        fun onLocationPermissionResult(home: HomeActivity, result: Map<*, *>) {
            // Any one grant is enough. For example, {FINE=false, COARSE=true} refreshes the
            // location.
            if (result.values.any { it == true }) {
                home.refreshLocation()
            } else if (LOCATION_PERMISSIONS.any { home.shouldShowRequestPermissionRationale(it) }) {
                AlertDialog.Builder(home)
                    .setMessage(R.string.home_location_rationale)
                    .setPositiveButton(R.string.home_location_grant, HomeDialogListener(home, LOCATION_PERMISSIONS))
                    .setNegativeButton(R.string.home_exit_no, null)
                    .show()
            } else {
                // With no grant and no rationale, the system will not show the request again, so
                // the only remaining route is the app's settings page.
                AlertDialog.Builder(home)
                    .setMessage(R.string.home_location_denied)
                    .setPositiveButton(R.string.home_open_settings, HomeDialogClickListener(home, 1))
                    .setNegativeButton(R.string.home_exit_no, null)
                    .show()
            }
        }

        @JvmStatic
        fun onRationaleGrantClick(home: HomeActivity, permissions: Array<String>, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // The answer returns to the same result path, so a second denial reaches
            // onLocationPermissionResult again.
            home.locationPermissionLauncher.launch(permissions)
        }

        @JvmStatic
        fun onSettingsDialogClick(home: HomeActivity, dialog: DialogInterface, which: Int) {
            // The package URI built from packageName opens this app's details page. There is no
            // explicit dismiss because an AlertDialog closes itself after a button click, and
            // onResume re-checks the permission on return.
            home.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", home.packageName, null))
            )
        }

        @JvmStatic
        fun onConfirmDialogClick(home: HomeActivity, dialog: DialogInterface, which: Int) {
            // Uses the same HomeSupplier case as the second action given to the rating prompt in
            // onBackPressedCallback.
            HomeSupplier(home, 2).invoke()
        }

        @JvmStatic
        fun onCameraPermissionResult(home: HomeActivity, granted: Boolean) {
            // A denial does nothing, and the tile just stays where it is.
            if (granted) home.open(GeoPhotoActivity::class.java)
        }

        @JvmStatic
        fun onNotificationPermResult(granted: Boolean) {}

        /**
         * Starts at most one prompt per call, checked in order: notifications, then location, then
         * what's new. For example, on API 34 with notifications granted and no location
         * permission, only the location request is made. Below API 33 there is no runtime
         * notification permission, so that step is skipped.
         */
        @JvmStatic
        fun showStartupPrompts(home: HomeActivity) {
            if (Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(home, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                home.notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else if (!home.hasLocationPermission()) {
                home.locationPermissionLauncher.launch(LOCATION_PERMISSIONS)
            } else {
                // With no prompt pending, users who updated from an older version see what's new once.
                WhatsNewSheet.maybeShow(home)
            }
        }

        @JvmStatic
        fun onGpsSettingsClick(sheet: BottomSheetDialog, home: HomeActivity, open: () -> Any?, view: View) {
            sheet.dismiss()
            open()
        }

        @JvmStatic
        fun navigateFromGpsSheet(home: HomeActivity, action: String): Any {
            home.startActivity(Intent(action))
            return Unit
        }

        @JvmStatic
        fun onGpsSheetDismiss(home: HomeActivity, dialog: DialogInterface) {
            // Marks GPS as off on the home screen. The label changes again only when onLocationFix
            // writes the accuracy.
            home.binding.tvHomeSensorGps.setText(R.string.home_gps_off)
        }

        /** Back: the rating prompt on exit when the user may be asked, else the exit dialog. */
        @JvmStatic
        fun onBackPressedCallback(home: HomeActivity, callback: OnBackPressedCallback): Any {
            // InAppRatingDialog decides eligibility. The first action given to showOnExit opens
            // the exit dialog; the second runs HomeSupplier case 2.
            if (InAppRatingDialog.isEligibleToAsk(home)) {
                InAppRatingDialog.showOnExit(home, { home.showExitDialog() }, { HomeSupplier(home, 2).invoke() })
            } else {
                home.showExitDialog()
            }
            return Unit
        }

        @JvmStatic
        fun onBackExit(home: HomeActivity): Any {
            // finishAffinity finishes this activity and every activity below it in the task, so
            // leaving from home closes the app instead of going back to an earlier screen.
            home.finishAffinity()
            return Unit
        }

        @JvmStatic
        fun onExitDialogDismiss(home: HomeActivity, dialog: DialogInterface) {
            // Destroyed and cleared together so the ad is released only once. The ad is loaded
            // only in onCreate, so later exit dialogs in the same activity have none.
            home.exitAd?.destroy()
            home.exitAd = null
        }

        @JvmStatic
        fun onExitAdPreloaded(home: HomeActivity, ad: NativeAd) {
            // Stores the loaded native ad for the exit dialog until onExitDialogDismiss releases
            // it.
            home.exitAd = ad
        }

        @JvmStatic
        fun invokeLocationListener(callback: HomeLocationCallback, result: Any?): Any? = callback.invoke(result)

        @JvmStatic
        fun invokeLocationCallback(callback: HomeLocationCallback, result: Any?): Any? = callback.invoke(result)

        /** The fix of a refresh of its own (HomeLocationCallback 3); refreshLocation asks for the
         *  last and the current fix, so this home hands none of these. */
        @JvmStatic
        fun invokeRefreshCallback(callback: HomeLocationCallback, result: Any?): Any? = callback.invoke(result)

        /** A fix feeds the dashboard, is kept for the next start, and is named by the geocoder. */
        @JvmStatic
        fun onLocationFix(home: HomeActivity, location: Location?): Any {
            // Null arrives when there is no last known location or no current fix could be made.
            // Nothing on screen or in preferences changes then.
            if (location == null) return Unit
            home.viewModel.onLocationUpdate(location)
            // Stored as Float, whose step near 48 degrees is about 4e-6 degrees, under a metre.
            // apply writes to disk asynchronously without blocking.
            home.getSharedPreferences("compass_prefs", Context.MODE_PRIVATE).edit()
                .putFloat("last_lat", location.latitude.toFloat())
                .putFloat("last_lng", location.longitude.toFloat())
                .apply()
            // Accuracy in metres is cut to an Int toward zero, so 12.8 is shown as 12.
            home.binding.tvHomeSensorGps.text = home.getString(R.string.home_gps_accuracy, location.accuracy.toInt())
            // On the main thread, where task success listeners run by default, runOnUiThread runs
            // the runnable at once instead of posting it.
            home.runOnUiThread(DispatchRunnable(home, location, 2))
            return Unit
        }

        @JvmStatic
        fun onCurrentLocation(home: HomeActivity, location: Location?): Any = onLocationFix(home, location)

        @JvmStatic
        fun onRefreshedLocation(home: HomeActivity, location: Location?): Any = onLocationFix(home, location)

        /** The place of the fix is looked up off the main thread. */
        @JvmStatic
        fun resolveCityName(home: HomeActivity, location: Location) {
            // When no geocoder backend is present, no lookup starts and the city name stays as it
            // was.
            if (!Geocoder.isPresent()) return
            // A new thread starts for each fix, so two fixes in one refresh start two lookups, and
            // either may finish last.
            Thread(BaseLocaleLocationRunnable(home, location.latitude, location.longitude, 1)).start()
        }

        /** Runs on a worker thread: the geocoder lookup can block on the network. */
        @JvmStatic
        fun updateLocation(home: HomeActivity, latitude: Double, longitude: Double) {
            // Asks for one address and takes the locality, then the sub-admin area, then the admin
            // area. An address with only an admin area yields that region's name.
            val city = try {
                @Suppress("DEPRECATION")
                Geocoder(home, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                    ?.firstOrNull()?.let { it.locality ?: it.subAdminArea ?: it.adminArea }
            } catch (e: Exception) {
                null
            }
            // A null city posts nothing, so the previous name stays. Otherwise the name goes back
            // to the UI thread before it reaches the view model.
            if (city != null) home.runOnUiThread(HomeRunnable(home, city))
        }

        @JvmStatic
        fun updateStatusLabel(home: HomeActivity, text: String) = home.viewModel.onCityResolved(text)

        @JvmStatic
        fun updateDirectionLabel(home: HomeActivity, text: String) {
            // Written straight to the view, outside the dashboard state that render applies.
            home.binding.tvQuickMagnetic.text = text
        }

        @JvmStatic
        fun onGoProChipClick(home: HomeActivity, view: View) = ProBenefitsSheet.showProSheet(home, "home_chip")

        @JvmStatic
        fun onArMeasureClick(home: HomeActivity, view: View) = home.open(ArMeasureActivity::class.java)

        @JvmStatic
        fun onAltimeterClick(home: HomeActivity, view: View) = home.open(AltimeterActivity::class.java)

        /**
         * Opens the same screen as onAltimeterClick.
         */
        @JvmStatic
        fun onAltimeterNavClick(home: HomeActivity, view: View) = home.open(AltimeterActivity::class.java)

        @JvmStatic
        fun onCompassClick(home: HomeActivity, view: View) = home.open(CompassHostActivity::class.java)

        @JvmStatic
        fun onSpeedometerClick(home: HomeActivity, view: View) = home.open(SpeedoMeterActivity::class.java)

        @JvmStatic
        fun onMyLocationClick(home: HomeActivity, view: View) = home.open(MyLocation::class.java)

        @JvmStatic
        fun onBubbleLevelClick(home: HomeActivity, view: View) = home.open(BubbleLevelActivity::class.java)

        @JvmStatic
        fun onTimeZonesClick(home: HomeActivity, view: View) = home.open(TimezonalActivity::class.java)

        @JvmStatic
        fun onFlashlightClick(home: HomeActivity, view: View) = home.open(FlashlightActivity::class.java)

        @JvmStatic
        fun onProjectsTipClick(home: HomeActivity, view: View) {
            // Deferred through HomeSupplier case 0 instead of opening the hub directly.
            HomeSupplier(home, 0).invoke()
        }

        @JvmStatic
        fun openProjectsHub(home: HomeActivity): Any = home.open(ProjectsHubActivity::class.java)

        @JvmStatic
        fun onProjectsClick(home: HomeActivity): Any = openProjectsHub(home)

        @JvmStatic
        fun onAreaCalculatorClick(home: HomeActivity, view: View) = home.open(AreaCalculator::class.java)

        @JvmStatic
        fun onTrailRetraceTipClick(home: HomeActivity, view: View) {
            // Goes through HomeSupplier case 1 instead of opening the trail list directly.
            HomeSupplier(home, 1).invoke()
        }

        @JvmStatic
        fun trailRetraceAction(home: HomeActivity): Any = home.open(TrailListActivity::class.java)

        @JvmStatic
        fun onGoldenHourClick(home: HomeActivity, view: View) = home.open(GoldenHourActivity::class.java)

        @JvmStatic
        fun onWeatherClick(home: HomeActivity, view: View) = home.open(WeatherActivity::class.java)

        @JvmStatic
        fun onEmptyNavClick(view: View) {}

        /** A touch on the Earth card goes to the card's gesture detector. This home's Earth card
         *  shows one fact, with no facts to swipe through, so it is given no detector. */
        @JvmStatic
        fun onEarthTouch(detector: GestureDetector, view: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)

        /** A tap on the Earth card opens its fact in full, or folds it back to three lines; [flag]
         *  holds whether it is open. Nothing hands this listener out yet. */
        @JvmStatic
        fun onEarthCardClick(flag: Ref.BooleanRef, home: HomeActivity, view: View) {
            // The BooleanRef box keeps the state between taps. Starting from false, the first tap
            // sets true and removes the line limit; the second tap sets false and folds the fact
            // back to 3 lines.
            flag.element = !flag.element
            home.binding.tvEarthFact.maxLines = if (flag.element) Int.MAX_VALUE else 3
        }

        /** A sheet's close button. Home's own sheets close through their own listeners. */
        @JvmStatic
        fun handleSheetClick(sheet: BottomSheetDialog, view: View) = sheet.dismiss()

        /**
         * Runs the whole refresh again, so without permission it shows the grant prompt, and with
         * providers off it shows the GPS sheet.
         */
        @JvmStatic
        fun onHeroLocationClick(home: HomeActivity, view: View) = home.refreshLocation()

        /**
         * This navigation item opens the projects hub, not the camera that the tile opens.
         */
        @JvmStatic
        fun onPeldeTecNavClick(home: HomeActivity, view: View) = home.open(ProjectsHubActivity::class.java)

        @JvmStatic
        fun onDistanceTileClick(home: HomeActivity, view: View) {
            // Goes through HomeSupplier case 3 instead of opening the distance screen directly.
            HomeSupplier(home, 3).invoke()
        }

        @JvmStatic
        fun launchDistanceMeasure(home: HomeActivity): Any = home.open(DistanceMeasureActivity::class.java)

        /**
         * Opens the same screen as onArMeasureClick.
         */
        @JvmStatic
        fun onArToolsClick(home: HomeActivity, view: View) = home.open(ArMeasureActivity::class.java)

        /** The hero card shows the heading and its sensors: it opens the compass. */
        @JvmStatic
        fun onHeroCardClick(home: HomeActivity, view: View) = home.open(CompassHostActivity::class.java)

        /** The place chip opens the screen of the current place. */
        @JvmStatic
        fun onHeroSecondaryClick(home: HomeActivity, view: View) = home.open(MyLocation::class.java)

        /** Shares the Earth card's fact. */
        @JvmStatic
        fun onEarthShareClick(home: HomeActivity, view: View) {
            // The fact is read from the view as currently shown, and ShareUtils appends its
            // promotional text before sending.
            val text = ShareUtils.appendPromo(home, home.binding.tvEarthFact.text.toString())
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            // A null title lets the system chooser use its default heading.
            home.startActivity(Intent.createChooser(send, null))
        }

        /** The GPS Camera tile asks for the camera permission first; the camera opens once it is granted. */
        @JvmStatic fun onPeldeTecTileClick(home: HomeActivity, view: View) {
            // Goes through HomeSupplier case 5, the same route openFeature uses for "Geo Photo".
            HomeSupplier(home, 5).invoke()
        }
        /**
         * With the camera permission already held, the camera screen opens at once. Otherwise the
         * request's answer goes to cameraPermissionLauncher's callback. Both branches yield Unit,
         * so the expression fits Any.
         */
        @JvmStatic fun requestCameraAction(home: HomeActivity): Any =
            if (ContextCompat.checkSelfPermission(home, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) home.open(GeoPhotoActivity::class.java)
            else home.cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        @JvmStatic fun addToolsRowWhenReady(home: HomeActivity, container: ViewGroup, row: LinearLayout, visibility: Int, ready: Boolean?): Any = Unit
    }
}
