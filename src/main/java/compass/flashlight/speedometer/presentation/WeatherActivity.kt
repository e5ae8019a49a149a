/*
 * Shows current weather, forecast, air quality and UV for the device's location, along with a live
 * compass heading that carries sunrise and sunset markers. onCreate builds two Retrofit clients,
 * wires the controls and lists, then asks for location permission; each location fix stores
 * lat/lng and calls fetchAllWeatherData. That call starts four independent asynchronous requests
 * whose callbacks run on the main thread and fill the hero, tiles and lists in whatever order they
 * finish. Only the current-weather response switches from the loading view to content, while the
 * other responses bind their views whether those are visible or not. The metric/imperial choice is
 * held in isMetric, saved under "weather_unit" and re-read in onResume, and any change triggers a
 * full refetch.
 */
package compass.flashlight.speedometer.presentation

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.ads.InterstitialAdManager
import compass.flashlight.speedometer.ads.AdFreeHelperKt.applyAdFree
import compass.flashlight.speedometer.listeners.OpenMeteoResponse
import compass.flashlight.speedometer.listeners.OpenMeteoService
import compass.flashlight.speedometer.listeners.WeatherService
import compass.flashlight.speedometer.model.AirQualityResponse
import compass.flashlight.speedometer.model.ForecastResponse
import compass.flashlight.speedometer.model.WeatherResponse
import compass.flashlight.speedometer.utils.CompassSensorManager
import compass.flashlight.speedometer.utils.MeasurementSystem
import compass.flashlight.speedometer.utils.NetworkUtils
import compass.flashlight.speedometer.utils.NoInternetSheet
import compass.flashlight.speedometer.utils.PrefUtils
import compass.flashlight.speedometer.utils.WeatherConditions

import databinding.ActivityWeatherBinding
import app.databinding.TileBinding
import app.forecast.DailyAdapter
import app.forecast.HourlyAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sin

import np.NPFog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every view access goes through mBinding, so nothing here may touch views before onCreate assigns
 * it.
 */
class WeatherActivity : BaseLocaleActivity() {

    private lateinit var mBinding: ActivityWeatherBinding
    /**
     * Main-looper handler; onDestroy removes every callback and message queued on it, so work
     * posted here never outlives the activity.
     */
    private val mTimerHandler: Handler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "WeatherActivity"
        // Request code that onRequestPermissionsResult matches to pick out the answer to the
        // location prompt.
        private const val LOCATION_PERMISSION_REQUEST = 1001

        /** Preferences holding the weather services' base URLs (default: the string resources). */
        const val SERVICES_PREFS = "weather_services"
        // Keys inside SERVICES_PREFS read by baseUrl; when no value is stored, the string resource
        // is used.
        const val KEY_OWM_BASE_URL = "owm_base_url"
        const val KEY_OPEN_METEO_BASE_URL = "open_meteo_base_url"

        /** A service's base URL: its weather_services preference, else the string resource. */
        @JvmStatic
        fun baseUrl(context: Context, key: String, defaultRes: Int): String {
            val url = context.getSharedPreferences(SERVICES_PREFS, Context.MODE_PRIVATE).getString(key, null) ?: context.getString(defaultRes)
            // Retrofit rejects a base URL whose path does not end in a slash, so one is appended:
            // "host/api/v1" becomes "host/api/v1/", while a value already ending in "/" is
            // returned unchanged.
            return if (url.endsWith("/")) url else "$url/"
        }

        @JvmStatic
        fun onMetricUnitClick(activity: WeatherActivity, view: View) {
            FeatureAdManager.afterAction(activity, WeatherSupplier(activity, 1))
        }

        @JvmStatic
        fun onImperialUnitClick(activity: WeatherActivity, view: View) {
            FeatureAdManager.afterAction(activity, WeatherSupplier(activity, 0))
        }

        @JvmStatic
        fun onRefreshClick(activity: WeatherActivity, view: View) {
            // Switching to the loading view hides content, and showError only acts while content
            // is hidden, so a failed refresh can surface its message. If no location is known yet,
            // fetchAllWeatherData returns at once and the loading view stays up.
            activity.showLoading()
            activity.fetchAllWeatherData()
        }

        // Static entry points around selectUnit, which does nothing when the requested system is
        // already active.
        @JvmStatic
        fun selectMetricUnit(activity: WeatherActivity) = activity.selectUnit(true)

        @JvmStatic
        fun selectImperialUnit(activity: WeatherActivity) = activity.selectUnit(false)

        @JvmStatic
        fun applyWindowInsets(activity: WeatherActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val mBinding = activity.mBinding
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val top = bars.top
            val bottom = bars.bottom

            // hero starts under status bar
            mBinding.heroHeader.setPadding(0, top, 0, 0)

            // bottom reserves navigation bar space
            mBinding.contentScroll.setPadding(0, 0, 0, bottom)

            // bottom bar sits just above nav bar
            mBinding.bottomBar.setPadding(
                mBinding.bottomBar.paddingLeft,
                mBinding.bottomBar.paddingTop,
                mBinding.bottomBar.paddingRight,
                bottom
            )

            // Insets are returned unconsumed, so child views still receive them.
            return insets
        }

        @JvmStatic
        fun onMetricTileClick(activity: WeatherActivity, metric: WeatherTrendSheet.Metric, view: View) {
            FeatureAdManager.beforeAction(activity, LocaleArgSupplier(activity, metric, 3))
        }

        @JvmStatic
        fun onTileOpenTrend(activity: WeatherActivity, metric: WeatherTrendSheet.Metric): Any {
            // openTrend shows nothing until a location is known.
            activity.openTrend(metric)
            return Unit
        }

        @JvmStatic
        fun invokeLocationCallback(callback: MultiCallback, result: Any?): Any? = callback.invoke(result)

        /** Last known location for a quick first load. */
        @JvmStatic
        fun onLocationReceived(activity: WeatherActivity, location: Location?): Any {
            // A null location changes nothing; otherwise the coordinates are stored and a full
            // fetch starts, which a later fresh fix from locationCallback repeats.
            location?.let {
                activity.lat = it.latitude
                activity.lng = it.longitude
                activity.fetchAllWeatherData()
            }
            return Unit
        }
    }

    // keys: "weather_unit" -> is metric
    private lateinit var prefUtils: PrefUtils

    /**
     * Set by each location fix and read by fetchAllWeatherData and openTrend; both stay null until
     * the first fix, and every fetch path returns early while either is null.
     */
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * Place name from the last current-weather response; when it is null (absent name or no
     * response yet), the UI falls back to a string resource.
     */
    private var placeName: String? = null

    /**
     * True means metric. It is assigned from the saved preference in onCreate before the adapters
     * are created, since both adapters take it at construction.
     */
    private var isMetric = false
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    private var updateTimeFlag = true
    private lateinit var weatherService: WeatherService
    /**
     * Created lazily by startCompass and dropped in onDestroy; onPause stops it but keeps the
     * instance for the next onResume.
     */
    private var compass: CompassSensorManager? = null
    private lateinit var openMeteoService: OpenMeteoService

    private lateinit var hourlyAdapter: HourlyAdapter
    private lateinit var dailyAdapter: DailyAdapter

    // trend-sheet source values (captured when each tile is bound)
    private var humidityText: String? = null
    /**
     * dewPointText comes from current weather; uvText and uvBand come from the UV request, which
     * can finish before or after current weather, so displayCurrentWeather rebinds the UV tile
     * from these cached values.
     */
    private var dewPointText: String? = null
    private var uvText: String? = null
    private var uvBand: String? = null

    /**
     * Order matters: prefUtils must exist before isMetric is read, mBinding before any control or
     * list setup, isMetric before initRecyclerViews, and both Retrofit services before
     * initLocation, because a location fix leads to fetches that use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureAdManager.preload(this)
        prefUtils = PrefUtils(this)
        // Draws edge to edge; the insets listener then pads the header, the scroll area and the
        // bottom bar itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_weather, null, false) as ActivityWeatherBinding
        setContentView(mBinding.root)

        InterstitialAdManager.preload(this)
        AdFreeManager.preload(this)

        // A saved choice wins; with none saved, the default is metric unless the device's
        // measurement system reports imperial.
        isMetric = prefUtils.getBooleanFromPreference("weather_unit",
            !MeasurementSystem.isImperial(this))

        ViewCompat.setOnApplyWindowInsetsListener(mBinding.root, ViewInsetsCallback(10, this))

        initRetrofit()
        initControls()
        initRecyclerViews()
        initLocation()
    }

    /**
     * Two separate clients are needed because the services have different base URLs, each taken
     * from baseUrl so that a stored preference can redirect it.
     */
    private fun initRetrofit() {
        // Callbacks run on the main thread (Retrofit's Android default, named so that hosts other
        // than Dalvik, such as Robolectric, do the same).
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl(this, KEY_OWM_BASE_URL, R.string.weather_owm_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()
        weatherService = retrofit.create(WeatherService::class.java)

        val meteoRetrofit = Retrofit.Builder()
            .baseUrl(baseUrl(this, KEY_OPEN_METEO_BASE_URL, R.string.weather_open_meteo_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()
        openMeteoService = meteoRetrofit.create(OpenMeteoService::class.java)
    }

    private fun initControls() {
        // Paints the toggle from isMetric before any listener is attached.
        renderUnitToggle()
        mBinding.metricToggle.setOnClickListener(WeatherClickListener(this, 0))
        mBinding.imperialToggle.setOnClickListener(WeatherClickListener(this, 1))
        // detail tiles → trend bottom sheet (humidity, UV)
        makeTileTappable(mBinding.humidityTile, WeatherTrendSheet.Metric.HUMIDITY)
        // Only the humidity and UV tiles open a trend sheet; the other tiles get no arrow and no
        // click listener.
        makeTileTappable(mBinding.uvTile, WeatherTrendSheet.Metric.UV)
        mBinding.refreshButton.setOnClickListener(WeatherClickListener(this, 2))
    }

    private fun makeTileTappable(tile: TileBinding, metric: WeatherTrendSheet.Metric) {
        tile.tileArrow.visibility = View.VISIBLE
        tile.rootView.setOnClickListener(DispatchClickListener(this, 7, metric))
    }

    /**
     * Returns without showing anything until a location fix exists. The value passed is the tile's
     * last bound text, or an em dash when that tile has not been filled yet; the dew point is
     * passed for every metric and may be null.
     */
    private fun openTrend(metric: WeatherTrendSheet.Metric) {
        val lat = this.lat ?: return
        val lng = this.lng ?: return
        val place = placeName ?: getString(NPFog.d(2140735736))
        val value = when (metric) {
            WeatherTrendSheet.Metric.HUMIDITY -> humidityText ?: "—"
            WeatherTrendSheet.Metric.UV -> uvText ?: "—"
        }
        WeatherTrendSheet.show(this, openMeteoService, metric, lat, lng, place, value, dewPointText)
    }

    private fun initRecyclerViews() {
        // Both adapters receive isMetric once here; displayForecast later updates the hourly
        // adapter's useCelsius with each forecast.
        hourlyAdapter = HourlyAdapter(isMetric)
        mBinding.hourlyList.apply {
            layoutManager = LinearLayoutManager(
                this@WeatherActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )
            adapter = hourlyAdapter
        }

        dailyAdapter = DailyAdapter(isMetric)
        mBinding.dailyList.apply {
            layoutManager = LinearLayoutManager(this@WeatherActivity)
            adapter = dailyAdapter
        }
    }

    /**
     * The callback is built before any request so that requestLocationUpdates and onDestroy can
     * reference it. Without permission the system prompt is shown and onRequestPermissionsResult
     * continues from there; with permission, updates start at once.
     */
    private fun initLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Only the most recent location in a batch is used; a result with no location is
                // ignored.
                locationResult.lastLocation?.let { location ->
                    lat = location.latitude
                    lng = location.longitude
                    Log.d(
                        TAG,
                        "Location: $lat, $lng"
                    )

                    // one-shot: stop continuous location updates as soon as we have a fix
                    fusedLocationClient.removeLocationUpdates(locationCallback)

                    // Runs after updates are removed, so each fresh request yields at most one
                    // fetch from this callback.
                    fetchAllWeatherData()
                }
            }
        }

        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                LOCATION_PERMISSION_REQUEST
            )
        } else {
            requestLocationUpdates()
        }
    }

    private fun hasLocationPermission(): Boolean {
        // Either permission is enough, which matches the grant check in
        // onRequestPermissionsResult.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestLocationUpdates() {
        // Checked again because this method is also reached from the permission-result path.
        if (!hasLocationPermission()) return

        // High accuracy, a 2-minute interval, no faster than once a minute and at most 5
        // deliveries; the callback unregisters itself after its first fix.
        val locationRequest = LocationRequest.Builder(
            Priority.PRIORITY_HIGH_ACCURACY,
            120000L // 2 minutes
        )
            .setMinUpdateIntervalMillis(60000L) // 1 minute
            .setMaxUpdates(5)
            .build()

        // The platform can still throw SecurityException if permission is revoked between the
        // check and the call; here that only produces a log entry.
        try {
            // Get last known location first for quick display
            fusedLocationClient.lastLocation
                .addOnSuccessListener(ViewInsetsCallback(10, MultiCallback(7, this)))

            // Then request fresh location
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } catch (e: SecurityException) {
            Log.e(TAG, "Location permission denied", e)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Results for other request codes are ignored here.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Either the fine or the coarse permission is enough to request location.
            if (grantResults.isNotEmpty() &&
                grantResults.any { it == PackageManager.PERMISSION_GRANTED }
            ) {
                requestLocationUpdates()
            } else {
                // Denial only shows a toast; with no coordinates, no fetch ever starts.
                Toast.makeText(
                    this,
                    R.string.location_permission_denied, Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Returns silently while either coordinate is null. When offline, the error view is shown
     * instead (unless content is already visible) and no request is sent.
     */
    internal fun fetchAllWeatherData() {
        lat ?: return
        lng ?: return

        if (!NetworkUtils.isOnline(this)) {
            showError(getString(NPFog.d(2140735430)))
            return
        }

        showLoading()

        val units = if (isMetric) "metric" else "imperial"

        // The !! operators are needed because lat and lng are mutable properties that Kotlin
        // cannot smart-cast, and the null checks above guarantee them. The four requests run
        // concurrently and complete in any order, each on the main thread.
        fetchCurrentWeather(lat!!, lng!!, units)
        fetchForecast(lat!!, lng!!, units)
        fetchAirQuality(lat!!, lng!!)
        fetchUvIndex(lat!!, lng!!)
    }

    private fun fetchCurrentWeather(lat: Double, lng: Double, units: String) {
        // Only this request drives the loading/content/error switch: success calls
        // displayCurrentWeather, which shows content, while an HTTP error or a transport failure
        // calls showError.
        weatherService.getCurrentWeather(
            lat,
            lng,
            units,
            "YOUR_OPENWEATHER_API_KEY"
        ).enqueue(object : Callback<WeatherResponse> {
            override fun onResponse(
                call: Call<WeatherResponse>,
                response: Response<WeatherResponse>
            ) {
                if (response.isSuccessful) {
                    // A successful response with an empty body leaves the current view state
                    // unchanged.
                    response.body()?.let { displayCurrentWeather(it) }
                } else {
                    Log.e(TAG, "Weather API error: ${response.code()}")
                    showError(getString(NPFog.d(2140735707)))
                }
            }

            override fun onFailure(call: Call<WeatherResponse>, t: Throwable) {
                Log.e(TAG, "Weather API failure", t)
                showError(getString(NPFog.d(2140735707)))
            }
        })
    }

    /**
     * Errors from this request and the air-quality request are only logged; the lists and the tile
     * keep their previous contents.
     */
    private fun fetchForecast(lat: Double, lng: Double, units: String) {
        weatherService.getForecast(
            lat,
            lng,
            units,
            "YOUR_OPENWEATHER_API_KEY"
        ).enqueue(object : Callback<ForecastResponse> {
            override fun onResponse(
                call: Call<ForecastResponse>,
                response: Response<ForecastResponse>
            ) {
                // A non-2xx response is dropped without a log entry.
                if (response.isSuccessful) {
                    response.body()?.let { displayForecast(it) }
                }
            }

            override fun onFailure(call: Call<ForecastResponse>, t: Throwable) {
                Log.e(TAG, "Forecast API failure", t)
            }
        })
    }

    private fun fetchAirQuality(lat: Double, lng: Double) {
        weatherService.getAirQuality(
            lat,
            lng,
            "YOUR_OPENWEATHER_API_KEY"
        ).enqueue(object : Callback<AirQualityResponse> {
            override fun onResponse(
                call: Call<AirQualityResponse>,
                response: Response<AirQualityResponse>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let { displayAirQuality(it) }
                }
            }

            override fun onFailure(call: Call<AirQualityResponse>, t: Throwable) {
                Log.e(TAG, "AQI API failure", t)
            }
        })
    }

    private fun fetchUvIndex(lat: Double, lng: Double) {
        openMeteoService.getUvIndex(lat, lng).enqueue(
            object : Callback<OpenMeteoResponse> {
                override fun onResponse(
                    call: Call<OpenMeteoResponse>,
                    response: Response<OpenMeteoResponse>
                ) {
                    // Retrofit's body() is null for non-2xx responses, so a missing body, a
                    // missing current block or a missing uv_index all end here with nothing bound.
                    val uvi = response.body()?.current?.uv_index ?: return
                    // Cached before the lifecycle check so that displayCurrentWeather can still
                    // bind them; for example 6.04 becomes "6.0" and falls in the third band.
                    uvText = String.format(Locale.getDefault(), "%.1f", uvi)
                    uvBand = uvBandLabel(uvi)
                    // Network callbacks can arrive while the activity is finishing or destroyed;
                    // the tile is then not touched.
                    if (isFinishing || isDestroyed) return
                    bindTile(
                        mBinding.uvTile,
                        R.drawable.ic_wx_uv,
                        R.color.wx_ic_uv,
                        getString(NPFog.d(2140735606)),
                        uvText ?: "—",
                        uvBand
                    )
                }

                override fun onFailure(call: Call<OpenMeteoResponse>, t: Throwable) {
                    Log.e(TAG, "UV index failed", t)
                }
            }
        )
    }

    /**
     * Bands are checked in order by upper bound: below 3, 3 to under 6, 6 to under 8, 8 to under
     * 11, and 11 or above; 6.0 falls in the third band and 11.0 in the last.
     */
    private fun uvBandLabel(uv: Double): String = when {
        uv < 3 -> getString(NPFog.d(2140735735))
        uv < 6 -> getString(NPFog.d(2140735734))
        uv < 8 -> getString(NPFog.d(2140735732))
        uv < 11 -> getString(NPFog.d(2140735729))
        else -> getString(NPFog.d(2140735733))
    }

    private fun displayCurrentWeather(response: WeatherResponse) {
        // Calls showContent first, which fades the content in if it was hidden.
        showContent()

        val unit = if (isMetric) "°C" else "°F"

        // Stored as-is, possibly null, for openTrend; the on-screen name falls back to a string
        // resource.
        placeName = response.name

        mBinding.placeNameText.text = response.name ?: getString(NPFog.d(2140735736))
        // %.0f rounds to whole degrees, so 21.6 shows as "22"; the unit letter sits in its own
        // view.
        mBinding.temperatureText.text = String.format(Locale.getDefault(), "%.0f", response.main.temp)
        mBinding.unitText.text = if (isMetric) "C" else "F"
        // Only the first condition entry is used; with an empty list, a null id is passed to
        // WeatherConditions.label.
        mBinding.conditionText.text = WeatherConditions.label(this, response.weather.firstOrNull()?.id)

        // hero scene + icon from the OWM icon code
        val icon = response.weather.firstOrNull()?.icon ?: "01d"
        // A missing icon code defaults to "01d"; both lookups key on the two-digit prefix and the
        // trailing d or n.
        mBinding.weatherIcon.setImageResource(weatherIconRes(icon))
        mBinding.headerScene.setImageResource(headerSceneRes(icon))

        mBinding.tempMinText.text = String.format(Locale.getDefault(), "%.0f%s",
            response.main.temp_min, unit)
        mBinding.tempMaxText.text = String.format(Locale.getDefault(), "%.0f%s",
            response.main.temp_max, unit)

        // Also updates the compass dial's sunrise and sunset markers from the response latitude.
        bindSunTimes(response)

        mBinding.feelsLikeText.text = getString(
            NPFog.d(2140734044),
            String.format(Locale.getDefault(), "%.0f%s", response.main.feels_like, unit)
        )

        // Wind speed is shown in the unit the request was made with; only the label switches here.
        val windUnit = if (isMetric) getString(NPFog.d(2140735661))
        else getString(NPFog.d(2140735698))
        // A missing wind direction leaves the sub line null, which bindTile hides.
        bindTile(
            mBinding.windTile,
            R.drawable.ic_wx_wind,
            R.color.wx_ic_wind,
            getString(NPFog.d(2140735663)),
            String.format(Locale.getDefault(), "%.1f %s",
                response.wind.speed, windUnit),
            response.wind.deg?.let { degreeToCardinal(it) }
        )

        // Stored for the trend sheet as well as for the tile.
        humidityText = "${response.main.humidity}%"
        // Dew point is computed locally from temperature and humidity in the display unit; for
        // example, 20 °C at 50% gives about 9 °C.
        dewPointText = String.format(
            Locale.getDefault(), "%.0f%s",
            calculateDewPoint(response.main.temp, response.main.humidity.toDouble(), isMetric),
            unit
        )

        bindTile(
            mBinding.humidityTile,
            R.drawable.ic_wx_humidity,
            R.color.wx_ic_humidity,
            getString(NPFog.d(2140735706)),
            humidityText ?: "—",
            getString(NPFog.d(2140734348), dewPointText ?: "—")
        )
        bindTile(
            mBinding.pressureTile,
            R.drawable.ic_wx_pressure,
            R.color.wx_ic_pressure,
            getString(NPFog.d(2140735702)),
            "${response.main.pressure} hPa",
            null
        )

        // Visibility arrives in metres: metric shows it divided by 1000 (10000 gives "10 km"),
        // otherwise it is divided by 1609.34 (10000 gives "6.2" followed by the distance unit
        // string).
        val visKm = if (isMetric) {
            "${response.visibility / 1000} km"
        } else {
            String.format(
                Locale.getDefault(), "%.1f %s",
                (response.visibility / 1609.34), getString(NPFog.d(2140735699))
            )
        }
        bindTile(
            mBinding.visibilityTile,
            R.drawable.ic_wx_visibility,
            R.color.wx_ic_visibility,
            getString(NPFog.d(2140735660)),
            visKm,
            null
        )
        // Rebinds the UV tile from cached values so that a UV result arriving before this response
        // is not lost; before any UV result, the tile shows an em dash and a hidden sub line.
        bindTile(
            mBinding.uvTile,
            R.drawable.ic_wx_uv,
            R.color.wx_ic_uv,
            getString(NPFog.d(2140735606)),
            uvText ?: "—",
            uvBand
        )

        // Clock time of this refresh in 12-hour form, taken when the response is displayed.
        mBinding.updatedText.text = getString(
            NPFog.d(2140734699),
            SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
        )
    }

    private fun displayForecast(response: ForecastResponse) {
        // The first 12 forecast entries feed the hourly strip; the adapter list is replaced
        // wholesale and redrawn.
        val hourly = response.list.take(12)
        hourlyAdapter.useCelsius = isMetric
        hourlyAdapter.items.clear()
        hourlyAdapter.items.addAll(hourly)
        hourlyAdapter.notifyDataSetChanged()

        // one entry per day: the forecast hour closest to midday
        val daily = response.list
            .groupBy {
                // The grouping key is the calendar date in the device's time zone, so day
                // boundaries follow local midnight; dt is in seconds, hence the multiplication by
                // 1000.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(it.dt * 1000L))
            }
            .map { (_, dayItems) ->
                dayItems.minByOrNull {
                    // Picks the entry whose local hour is nearest noon: with hours 09, 12 and 15
                    // it picks 12; on a tie such as 09 and 15, minByOrNull keeps the first, 09.
                    abs(SimpleDateFormat("HH", Locale.getDefault()).format(Date(it.dt * 1000L)).toInt() - 12)
                } ?: dayItems.firstOrNull()
            }
        // groupBy keeps first-seen order, so days stay chronological; at most 5 are shown, and a
        // partial current day counts as one of them.
        val days = daily.filterNotNull().take(5)
        dailyAdapter.items.clear()
        dailyAdapter.items.addAll(days)
        dailyAdapter.notifyDataSetChanged()
    }

    private fun displayAirQuality(response: AirQualityResponse) {
        // An empty list leaves the tile as it was.
        val airData = response.list.firstOrNull() ?: return
        val aqi = airData.main.aqi

        // Index 1 to 5 maps to a label and a colour, with 3 and 4 sharing the poor colour; any
        // other value returns without touching the tile.
        val (label, color) = when (aqi) {
            1 -> getString(NPFog.d(2140733723)) to R.color.wx_aqi_good
            2 -> getString(NPFog.d(2140733720)) to R.color.wx_aqi_fair
            3 -> getString(NPFog.d(2140733722)) to R.color.wx_aqi_poor
            4 -> getString(NPFog.d(2140733717)) to R.color.wx_aqi_poor
            5 -> getString(NPFog.d(2140733716)) to R.color.wx_aqi_bad
            else -> return
        }

        bindTile(
            mBinding.airQualityTile,
            R.drawable.ic_wx_air,
            color,
            getString(NPFog.d(2140735704)),
            label,
            "PM2.5 ${airData.components.pm2_5}"
        )
    }

    /**
     * The timestamp is in Unix seconds and is formatted in the device's zone with a 12-hour clock
     * and an AM/PM marker.
     */
    private fun formatTime(timestamp: Long): String {
        val date = Date(timestamp * 1000)
        return SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date)
    }

    /**
     * Magnus-type approximation computed in Celsius: imperial input is converted to Celsius and
     * the result converted back. For t = 20 and 50% humidity, alpha = 345.4/257.7 + ln 0.5 ≈
     * 0.647, and the dew point ≈ 237.7·0.647/16.62 ≈ 9.3. Humidity must be above 0, since ln(0) is
     * negative infinity and the result is then not a number.
     */
    private fun calculateDewPoint(temp: Double, humidity: Double, metric: Boolean): Double {
        val t = if (metric) temp else (temp - 32) * 5 / 9 // Convert to Celsius
        val a = 17.27
        val b = 237.7
        val alpha = ((a * t) / (b + t)) + ln(humidity / 100)
        val dewPoint = (b * alpha) / (a - alpha)
        return if (metric) dewPoint else (dewPoint * 9 / 5) + 32 // Convert back
    }

    /**
     * Does nothing when the system is unchanged, which keeps onResume from refetching every time.
     * Otherwise it saves the choice, repaints the toggle and refetches everything, because the
     * unit is part of each request.
     */
    internal fun selectUnit(metric: Boolean) {
        if (metric == isMetric) return
        isMetric = metric
        prefUtils.saveBoolean("weather_unit", metric)
        renderUnitToggle()
        fetchAllWeatherData()
    }

    /**
     * Exactly one segment is selected; the active one gets the on-photo colour and the other the
     * secondary text colour.
     */
    private fun renderUnitToggle() {
        val onSeg = mBinding.metricToggle
        val offSeg = mBinding.imperialToggle
        onSeg.isSelected = isMetric
        offSeg.isSelected = !isMetric
        val activeFg = getColor(R.color.wx_on_photo)
        val inactiveFg = getColor(R.color.wx_text_secondary)
        onSeg.setTextColor(if (isMetric) activeFg else inactiveFg)
        offSeg.setTextColor(if (!isMetric) activeFg else inactiveFg)
    }

    private fun degreeToCardinal(degree: Int): String {
        val dirs = arrayOf(
            "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"
        )
        // Uses sixteen 22.5° sectors starting at north, truncated rather than rounded: 100 / 22.5
        // = 4.44 gives 4, which is "E", and 20° gives 0, which is "N"; the % 16 maps 360 back to
        // north.
        val idx = ((degree / 22.5).toInt()) % 16
        return dirs[idx]
    }

    /** Fills a detail tile; the sub line is hidden when blank. */
    private fun bindTile(
        tile: TileBinding,
        iconRes: Int,
        tintRes: Int,
        label: String,
        value: String,
        sub: String?
    ) {
        tile.tileIcon.setImageResource(iconRes)
        tile.tileIcon.setColorFilter(getColor(tintRes))
        tile.tileLabel.text = label
        tile.tileValue.text = value
        // A blank or null sub line is hidden with INVISIBLE, not GONE, so the tile keeps its
        // height.
        tile.tileSub.text = sub ?: ""
        tile.tileSub.visibility =
            if (sub.isNullOrBlank()) View.INVISIBLE else View.VISIBLE
    }

    /** Localized 8-point cardinal abbreviation for a compass heading. */
    private fun cardinalFor(heading: Float): String {
        // Normalises any heading into the range 0 to just under 360 and rounds to the nearest of
        // eight 45° sectors: -30 becomes 330, then 7.33, which rounds to 7 (NW); 350 gives 7.78,
        // which rounds to 8 and % 8 wraps to north.
        val idx = Math.round(((heading % 360f + 360f) % 360f) / 45f) % 8
        return getString(
            intArrayOf(
                R.string.cardinal_short_n, R.string.cardinal_short_ne,
                R.string.cardinal_short_e, R.string.cardinal_short_se,
                R.string.cardinal_short_s, R.string.cardinal_short_sw,
                R.string.cardinal_short_w, R.string.cardinal_short_nw
            )[idx]
        )
    }

    /** Stamps sunrise/sunset times and the sun markers on the compass dial. */
    private fun bindSunTimes(response: WeatherResponse) {
        mBinding.sunriseText.text = formatTime(response.sys.sunrise)
        mBinding.sunsetText.text = formatTime(response.sys.sunset)
        // Uses the latitude from the response, not the device fix.
        val lat = response.coord.lat
        val h = sunriseAzimuth(lat)
        if (h != null) {
            mBinding.compassDial.sunUpHeading = h.toFloat()
            // The sunset azimuth mirrors sunrise about the north-south line, so a sunrise at 66.6°
            // puts sunset at 293.4°.
            mBinding.compassDial.sunDownHeading = (360 - h).toFloat()
            mBinding.compassDial.invalidate()
        } else {
            // During polar day or night both markers are removed; the dial is redrawn either way.
            mBinding.compassDial.sunUpHeading = null
            mBinding.compassDial.sunDownHeading = null
            mBinding.compassDial.invalidate()
        }
    }

    /** Approximate sunrise azimuth in compass degrees, or null when out
     *  of range (polar latitudes during polar night/day). */
    private fun sunriseAzimuth(lat: Double): Double? {
        // Standard solar declination approximation
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Declination from the day of year: about 0 near day 81 and about 23.44 near day 172.
        val decl = 23.44 * sin(Math.toRadians((day - 81) * (360.0 / 365.0)))
        // Cosine of the sunrise azimuth measured from north, ignoring refraction and the sun's
        // disc: on day 172 at the equator it is sin 23.44° ≈ 0.398, which gives about 66.6°.
        val cosH = sin(Math.toRadians(decl)) / cos(Math.toRadians(lat))
        // Outside [-1, 1] the sun does not cross the horizon that day; for example, at latitude 80
        // in midsummer the ratio is about 2.29.
        if (cosH < -1 || cosH > 1) return null
        val az = Math.toDegrees(acos(cosH))
        return az
    }

    internal fun showLoading() {
        // Hiding content here means the next showContent animates it in again.
        mBinding.loadingView.visibility = View.VISIBLE
        mBinding.errorView.visibility = View.GONE
        mBinding.contentView.visibility = View.GONE
    }

    private fun showContent() {
        // Captured before visibility changes so that the fade-in runs only when content was
        // hidden.
        val wasHidden = mBinding.contentView.visibility != View.VISIBLE
        mBinding.loadingView.visibility = View.GONE
        mBinding.errorView.visibility = View.GONE
        mBinding.contentView.visibility = View.VISIBLE

        // soft settle whenever content appears after being hidden (first load /
        // unit-change reloads), so new data doesn't snap in
        if (wasHidden) {
            mBinding.contentView.apply {
                alpha = 0f
                // Content starts 24 dp lower and fully transparent, then eases up into position
                // over 320 ms.
                translationY = 24f * resources.displayMetrics.density
                animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(320L)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }

    private fun showError(message: String) {
        if (isFinishing || isDestroyed) return

        // Don't show error if we have content
        if (mBinding.contentView.visibility == View.VISIBLE) return

        // Replaces both loading and content with the message.
        mBinding.errorText.text = message
        mBinding.errorView.visibility = View.VISIBLE
        mBinding.loadingView.visibility = View.GONE
        mBinding.contentView.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // blocking offline sheet; nothing below runs while offline
        if (NoInternetSheet.showIfOffline(this, R.string.net_body_weather, null,
                NoInternetSheet.Severity.BLOCKING)) {
            // While offline, the compass, the ad setup and the unit reload are all skipped for
            // this resume.
            return
        }
        startCompass()
        AdFreeManager.init(this)
        applyAdFree(mBinding.adView)

        // Reload unit preference
        val newUnit = prefUtils.getBooleanFromPreference("weather_unit",
            !MeasurementSystem.isImperial(this))
        // Picks up a unit change saved elsewhere; selectUnit returns at once if the value matches
        // isMetric.
        selectUnit(newUnit)
    }

    private fun startCompass() {
        // Reuses the existing manager so repeated resumes do not create another one; the listener
        // is replaced each time.
        val compass = this.compass ?: CompassSensorManager(this).also { this.compass = it }
        compass.setListener(object : CompassSensorManager.Listener {
            override fun onHeading(heading: Float) {
                // Guard: View may be detached
                if (isFinishing || isDestroyed) return
                mBinding.compassDial.setHeading(heading)
                // The heading text shows the rounded degrees plus an 8-point label.
                mBinding.headingText.text = getString(
                    NPFog.d(2140734961),
                    Math.round(heading),
                    cardinalFor(heading)
                )
            }
        })
        compass.start()
    }

    private fun headerSceneRes(icon: String): Int {
        // Night is read from a trailing n; only the clear, partly cloudy, rain and mist codes have
        // separate night scenes, and unknown codes use the cloudy scene.
        val night = icon.endsWith("n")
        return when (icon.take(2)) {
            "01" -> if (night) R.drawable.wx_bg_clear_night else R.drawable.wx_bg_sunny
            "02" -> if (night) R.drawable.wx_bg_clear_night else R.drawable.wx_bg_partly_cloudy
            "03", "04" -> R.drawable.wx_bg_cloudy
            "09" -> R.drawable.wx_bg_heavy_rain
            "10" -> if (night) R.drawable.wx_bg_rain else R.drawable.wx_bg_rain_showers
            "11" -> R.drawable.wx_bg_thunderstorm
            "13" -> R.drawable.wx_bg_snow
            "50" -> if (night) R.drawable.wx_bg_mist else R.drawable.wx_bg_fog
            else -> R.drawable.wx_bg_cloudy
        }
    }

    /** Looks up "weather_hero_<code>" drawables: the exact code, its night variant, then a related code. */
    private fun weatherIconRes(icon: String): Int {
        // Candidates are tried in order: "09d" tries weather_hero_09d, then 09n, then the related
        // 10n; codes other than 09 and 04 have no related fallback, and the empty candidate is
        // skipped.
        val nightIcon = icon.dropLast(1) + "n"
        val code = icon.take(2)
        val related = (if (code == "09") "weather_10n" else if (code == "04") "weather_03n" else "")
            .removePrefix("weather_")
        for (candidate in listOf(icon, nightIcon, related)) {
            if (candidate.isEmpty()) continue
            // getIdentifier returns 0 when no drawable has that name, so the loop moves on; if
            // none match, 01n is used.
            val id = resources.getIdentifier("weather_hero_$candidate", "drawable", packageName)
            if (id != 0) return id
        }
        return R.drawable.weather_hero_01n
    }

    override fun onPause() {
        super.onPause()
        // Stops sensor work while the screen is hidden; the instance is kept for the next
        // onResume.
        compass?.stop()
        mBinding.adView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener before dropping the manager so that no late heading reaches
        // destroyed views.
        compass?.setListener(null)
        compass = null
        updateTimeFlag = false
        mTimerHandler.removeCallbacksAndMessages(null)
        // locationCallback is lateinit, and this check covers destruction before initLocation ran;
        // if the callback is initialized, fusedLocationClient is too, since initLocation assigns
        // the client first.
        if (::locationCallback.isInitialized) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
        mBinding.adView.destroy()
    }
}
