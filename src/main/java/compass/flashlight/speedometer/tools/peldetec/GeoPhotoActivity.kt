package compass.flashlight.speedometer.tools.peldetec

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.callbacks.live.AspectRatio
import app.callbacks.live.CompassListener
import app.callbacks.live.ManualLocationLoader
import app.callbacks.live.ManualPick
import app.callbacks.live.WeatherLoader
import app.callbacks.lookup.LocationUpdateCallback
import app.callbacks.live.MapController
import app.callbacks.live.MapTouchHandler
import app.callbacks.live.OrientationListener
import actions.DispatchLambda
import app.callbacks.live.PeldeTecClickListener
import app.callbacks.live.PeldeTecDelayedTask
import app.callbacks.live.PeldeTecResultHandler
import app.callbacks.live.PeldeTecSaver
import app.callbacks.live.PinchZoomListener
import app.callbacks.live.ProjectBannerUpdater
import app.callbacks.live.SeekListener
import app.callbacks.live.StampGeometry
import app.callbacks.live.StampStyle
import app.callbacks.live.TapToFocusListener
import app.callbacks.live.ZoomLabelUpdater
import app.data.ActiveProjectStore
import app.album.map.PhotoRepository
import app.measure.DeferredTask
import app.stamp.DraggableStampView
import app.stamp.LegacyStampData
import app.util.PickerStore
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.utils.CompassSensorManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

/**
 * The GPS camera: a CameraX preview with the draggable GPS stamp over it (place, address,
 * coordinates, time, map snapshot per template), timer, flash, aspect ratio, lens, zoom and tap
 * to focus, the active project's banner and manual locations. A capture stamps the photo, writes it
 * to the gallery and, while a project is active, files it in the project.
 */
class GeoPhotoActivity : BaseLocaleActivity() {

    lateinit var previewView: PreviewView
    lateinit var lastMediaThumb: ImageView
    lateinit var captureFlyThumb: ImageView
    lateinit var tvCountdown: TextView
    lateinit var tvCity: TextView
    lateinit var tvAddress: TextView
    lateinit var projectBanner: View
    lateinit var projectBannerTitle: TextView
    lateinit var projectBannerSubtitle: TextView
    lateinit var projectBannerDot: View
    lateinit var btnPauseProject: ImageView
    private lateinit var btnTimer: TextView
    private lateinit var btnFlash: TextView
    private lateinit var btnAspect: TextView
    private lateinit var controls: List<View>

    @JvmField var overlayView: DraggableStampView? = null
    @JvmField var mapController: MapController? = null
    @JvmField var imageCapture: ImageCapture? = null
    @JvmField var cameraHost: Camera? = null
    @JvmField var pendingSubscription: ProcessCameraProvider? = null
    @JvmField var zoomLabel: TextView? = null
    @JvmField var zoomSeekBar: SeekBar? = null
    @JvmField var zoomIcon: View? = null

    /** ImageCapture flash modes: 0 auto, 1 on, 2 off. */
    @JvmField var flashMode = ImageCapture.FLASH_MODE_OFF
    @JvmField var lensFacing = CameraSelector.LENS_FACING_BACK
    @JvmField var aspectRatio = AspectRatio.RATIO_4_3
    @JvmField var timerSeconds = 0
    /** Set while the zoom bar is dragged, so zoom updates do not move it. */
    @JvmField var capturing = false
    @JvmField var countdownTask: Runnable? = null
    @JvmField var pendingRotation = 0
    @JvmField var controlsRotation = 0
    @JvmField var headingDegrees: Float? = null
    @JvmField var lastLocation: Location? = null
    @JvmField var manualLocation: ManualPick? = null
    @JvmField var pickerProjectId: Long? = null
    @JvmField var projectId: Long? = null
    @JvmField var activeProjectId: Long? = null
    @JvmField var projectTemplateName: String? = null
    @JvmField var stampStyle = StampStyle.STANDARD
    @JvmField var floorPinId = -1L
    @JvmField var floorProjectId = -1L
    /** The stamp's weather: the conditions of the last place asked, cached for ten minutes. */
    @JvmField val weatherState = WeatherLoader(this)

    /**
     * Registered as field initialisers, which is before the activity is started, as
     * registerForActivityResult requires; the handler's number tells the three results apart.
     */
    @JvmField val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), PeldeTecResultHandler(this, 0) as ActivityResultCallback<Boolean>)
    @JvmField val manualPickLauncher: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PeldeTecResultHandler(this, 1) as ActivityResultCallback<ActivityResult>)
    @JvmField val projectPickLauncher: ActivityResultLauncher<android.content.Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PeldeTecResultHandler(this, 2) as ActivityResultCallback<ActivityResult>)

    private var orientationListener: OrientationListener? = null
    private var compass: CompassSensorManager? = null
    private val locationCallback = LocationUpdateCallback(this, 4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geo_photo)
        previewView = findViewById(R.id.geo_preview)
        lastMediaThumb = findViewById(R.id.geo_last_media)
        captureFlyThumb = findViewById(R.id.geo_fly_thumb)
        tvCountdown = findViewById(R.id.geo_countdown)
        tvCity = findViewById(R.id.geo_city)
        tvAddress = findViewById(R.id.geo_address)
        projectBanner = findViewById(R.id.geo_project_banner)
        projectBannerTitle = findViewById(R.id.geo_project_title)
        projectBannerSubtitle = findViewById(R.id.geo_project_subtitle)
        projectBannerDot = findViewById(R.id.geo_project_dot)
        btnPauseProject = findViewById(R.id.geo_project_pause)
        btnTimer = findViewById(R.id.geo_timer)
        btnFlash = findViewById(R.id.geo_flash)
        btnAspect = findViewById(R.id.geo_aspect)
        zoomLabel = findViewById(R.id.geo_zoom_label)
        zoomSeekBar = findViewById(R.id.geo_zoom_bar)
        zoomIcon = findViewById(R.id.geo_focus)

        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.geo_root),
            app.callbacks.live.InsetsPadder(findViewById(R.id.geo_top_bar), findViewById(R.id.geo_bottom_bar), 0, 0, 0, 0),
        )

        // -1 stands for an extra that was not passed.
        floorPinId = intent.getLongExtra("extra_floor_pin_id", -1L)
        floorProjectId = intent.getLongExtra("extra_floor_project_id", -1L)

        // The buttons hand their taps to PeldeTecClickListener by action number.
        val actions = mapOf(
            R.id.geo_album to 0, R.id.geo_manual_location to 1, R.id.geo_projects to 2,
            R.id.geo_timer to 3, R.id.geo_flash to 4, R.id.geo_aspect to 5, R.id.geo_flip to 6,
            R.id.geo_project_banner to 7, R.id.geo_project_pause to 8, R.id.geo_project_stop to 9,
            R.id.geo_back to 10, R.id.geo_shutter to 11, R.id.geo_templates to 12, R.id.geo_last_media to 0,
        )
        // geo_album and geo_last_media share action 0, so both act the same.
        actions.forEach { (id, action) -> findViewById<View>(id).setOnClickListener(PeldeTecClickListener(this, action)) }
        controls = listOf(R.id.geo_timer, R.id.geo_flash, R.id.geo_aspect, R.id.geo_flip, R.id.geo_album).map { findViewById(it) }

        val stamp = DraggableStampView(this)
        stamp.config = PickerStore(this)
        // Full width and anchored to the bottom of its container.
        findViewById<FrameLayout>(R.id.geo_stamp_container)
            .addView(stamp, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM))
        overlayView = stamp
        stamp.refreshTemplate()
        // The stamp is redrawn when weather arrives, so its temperature can show after the place
        // does.
        weatherState.listener = Runnable { refreshOverlay() }

        orientationListener = OrientationListener(this)
        compass = CompassSensorManager(this).also { it.setListener(CompassListener(this)) }
        updateToggleIcons()

        // A manual place picked earlier stays active until the user goes back to live GPS.
        val activeId = getSharedPreferences("manual_location_active", MODE_PRIVATE).getLong("active_id", -1L)
        // -1 means no manual place is active. The loader runs in lifecycleScope and is cancelled
        // with the activity.
        if (activeId != -1L) lifecycleScope.launch { ManualLocationLoader(this@GeoPhotoActivity, activeId, 1).execute() }

        startCamera()
        requestLocation()
    }

    override fun onResume() {
        super.onResume()
        orientationListener?.enable()
        compass?.start()
        previewView.post(PeldeTecDelayedTask(this, 0))
        // New fixes move the stamp while the camera is open.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Asks for a fix about every 5 s and accepts one at most every second. Updates are
            // delivered on the main looper because onLocationChanged touches views.
            val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 5_000L).setMinUpdateIntervalMillis(1_000L).build()
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(request, locationCallback, mainLooper)
        }
    }

    override fun onPause() {
        orientationListener?.disable()
        compass?.stop()
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback)
        super.onPause()
    }

    /** The last fix, or a fresh one when none is stored. */
    private fun requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val client = LocationServices.getFusedLocationProviderClient(this)
        client.lastLocation.addOnSuccessListener { DispatchLambda(this, 15, client)(it) }
    }

    fun onLocationChanged(location: Location) {
        // The fix is kept even under a manual place, so a project save still gets accuracy and
        // speed from it.
        lastLocation = location
        // A manual place wins over GPS until it is dropped.
        if (manualLocation != null) return
        overlayView?.setLocation(location.latitude, location.longitude)
        // Each fix starts a new thread, up to one per second at the requested rate.
        thread { DeferredTask(this, 3, location).run() }
        refreshOverlay()
        weatherState.fetch(location.latitude, location.longitude)
    }

    fun onManualLocationPicked(pick: ManualPick) {
        manualLocation = pick
        tvCity.text = pick.city
        tvAddress.text = pick.address
        // While a manual place is set, onLocationChanged returns early and cannot overwrite these
        // texts.
        overlayView?.setLocation(pick.lat, pick.lng)
        refreshOverlay()
        weatherState.fetch(pick.lat, pick.lng)
    }

    /** Hands the stamp the current place: the manual pick, or the last fix with its geocoded texts. */
    fun refreshOverlay() {
        val stamp = overlayView ?: return
        val manual = manualLocation
        val fix = lastLocation
        // This is null until weather has been loaded, and the stamp then has no temperature.
        val temperature = weatherState.weatherCache?.temperatureC
        val data = when {
            manual != null -> LegacyStampData(
                coordinates = String.format(Locale.US, "%.6f, %.6f", manual.lat, manual.lng),
                placeName = manual.name.ifEmpty { manual.city },
                address = manual.address,
                temperatureC = temperature,
            )
            fix != null -> LegacyStampData(
                coordinates = String.format(Locale.US, "%.6f, %.6f", fix.latitude, fix.longitude),
                placeName = tvCity.text.toString(),
                address = tvAddress.text.toString(),
                altitude = if (fix.hasAltitude()) String.format(Locale.US, "%.0f m", fix.altitude) else "",
                accuracy = if (fix.hasAccuracy()) String.format(Locale.US, "%.0f m", fix.accuracy) else "",
                temperatureC = temperature,
            )
            else -> LegacyStampData()
        }
        // The note is always replaced: the project's template name, or empty when there is none.
        stamp.applyData(data.copy(note = projectTemplateName ?: ""))
    }

    fun refreshProjectBanner() {
        val store = ActiveProjectStore.getInstance(applicationContext)
        val id = store.getActiveProjectId()
        projectId = id
        if (id == null) {
            projectBanner.visibility = View.GONE
            overlayView?.setProjectTemplateOverride(null)
            activeProjectId = null
            return
        }
        // A paused project still shows its banner. onPhotoSaved reads the same flag and files no
        // photos while it is set.
        val paused = store.prefs.getBoolean("active_project_paused", false)
        lifecycleScope.launch { ProjectBannerUpdater(this@GeoPhotoActivity, store, paused, id).update() }
    }

    fun rotateControls(degrees: Int) {
        controlsRotation = degrees
        // Only these controls turn with the device; the stamp keeps its own rotation.
        controls.forEach { it.animate().rotation(degrees.toFloat()).setDuration(200).start() }
    }

    fun updateToggleIcons() {
        btnTimer.text = if (timerSeconds == 0) getString(R.string.geo_photo_timer_off) else "${timerSeconds}s"
        btnFlash.text = when (flashMode) {
            ImageCapture.FLASH_MODE_AUTO -> "AUTO"
            ImageCapture.FLASH_MODE_ON -> "ON"
            else -> "OFF"
        }
        // There is no else branch, so any new AspectRatio value needs a label here.
        btnAspect.text = when (aspectRatio) {
            AspectRatio.RATIO_4_3 -> "4:3"
            AspectRatio.RATIO_16_9 -> "16:9"
            AspectRatio.FULL -> "FULL"
        }
    }

    fun showToast(res: Int) {
        Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
    }

    /** Binds preview and capture once the camera permission is granted (DeferredTask kind 2). */
    fun startCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        // Any failure to get the provider ends with the no-camera message and no preview.
        val future = try {
            ProcessCameraProvider.getInstance(this)
        } catch (e: Throwable) {
            showToast(R.string.geo_photo_no_camera)
            return
        }
        future.addListener(DeferredTask(future, 2, this), ContextCompat.getMainExecutor(this))
    }

    /** Zoom bar, pinch zoom and tap to focus on the bound camera. */
    fun setupZoomControls() {
        // Until the camera reports a zoom state, the range falls back to 1..1 and zooming does
        // nothing.
        val camera = cameraHost ?: return
        val state = camera.cameraInfo.zoomState.value
        val min = state?.minZoomRatio ?: 1f
        val max = state?.maxZoomRatio ?: 1f
        zoomSeekBar?.setOnSeekBarChangeListener(SeekListener(camera.cameraControl, min, max, this))
        val label = ZoomLabelUpdater(this, min, max)
        camera.cameraInfo.zoomState.observe(this) { label.invoke(it) }
        val scale = ScaleGestureDetector(this, PinchZoomListener(camera.cameraInfo, camera.cameraControl, min, max))
        val taps = GestureDetector(this, TapToFocusListener(this, camera.cameraInfo, camera.cameraControl))
        // One touch listener feeds both pinch zoom and tap to focus.
        previewView.setOnTouchListener(MapTouchHandler(scale, taps))
    }

    fun startCountdown(seconds: Int) {
        // With 3 the view shows 3, 2 and 1, one second apart, and the photo is taken about 3 s
        // after the start. With 0 or less the photo is taken at once.
        var left = seconds
        tvCountdown.visibility = View.VISIBLE
        val tick = object : Runnable {
            override fun run() {
                if (left <= 0) {
                    tvCountdown.visibility = View.GONE
                    countdownTask = null
                    capturePeldeTec()
                    return
                }
                tvCountdown.text = left.toString()
                left--
                previewView.postDelayed(this, 1000)
            }
        }
        // This is kept so the pending tick can be removed. It is cleared before the capture.
        countdownTask = tick
        previewView.post(tick)
    }

    /** Takes the photo; the stamp as it shows now is drawn onto it. */
    fun capturePeldeTec() {
        val capture = imageCapture ?: return showToast(R.string.geo_photo_no_camera)
        capture.takePicture(ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                val rotation = image.imageInfo.rotationDegrees
                // The bitmap is taken before close, which frees the buffer for the next capture.
                val raw = image.toBitmap()
                image.close()
                val photo = if (rotation == 0) raw
                else Bitmap.createBitmap(raw, 0, 0, raw.width, raw.height, Matrix().apply { postRotate(rotation.toFloat()) }, true)
                // The stamp is grabbed when the image arrives, not when the shutter is pressed, so
                // a fix landing in between shows on the photo.
                val stamp = overlayView?.captureBitmap()
                DispatchLambda(this@GeoPhotoActivity, 16, photo)(stamp)
            }

            override fun onError(exception: ImageCaptureException) {
                showToast(R.string.geo_photo_capture_failed)
            }
        })
    }

    /** Where the stamp sits over the preview, for drawing it onto the photo. */
    fun stampGeometry(): StampGeometry? {
        val stamp = overlayView ?: return null
        // Before layout the sizes are 0. The photo is then saved without a stamp.
        if (stamp.width == 0 || previewView.width == 0) return null
        val loc = IntArray(2).also { stamp.getLocationInWindow(it) }
        val prev = IntArray(2).also { previewView.getLocationInWindow(it) }
        return StampGeometry(
            previewView.width.toFloat(), previewView.height.toFloat(), previewView.width.toFloat(), previewView.height.toFloat(),
            prev[0].toFloat(), prev[1].toFloat(), loc[0].toFloat(), loc[1].toFloat(),
            stamp.width.toFloat(), stamp.height.toFloat(), stamp.rotation,
        )
    }

    /**
     * Writes the photo to the album's folder (PhotoRepository.ALBUM_DIR) as a JPEG whose EXIF holds
     * the date taken and the place ([place]: latitude, longitude); null when that fails.
     */
    fun saveToGallery(bitmap: Bitmap, place: DoubleArray?): Uri? {
        // One timestamp feeds the file name, DATE_TAKEN and the EXIF date, so all three agree.
        val taken = System.currentTimeMillis()
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "GPS_$taken.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, PhotoRepository.ALBUM_DIR)
            put(MediaStore.Images.Media.DATE_TAKEN, taken)
        }
        // The JPEG gets its EXIF in a cache file, which is then copied into the gallery's entry.
        val jpeg = File.createTempFile("capture", ".jpg", cacheDir)
        try {
            jpeg.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            val exif = ExifInterface(jpeg.absolutePath)
            // EXIF wants colons in the date part as well, in device-local time.
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(Date(taken)))
            // Decimal degrees go in; ExifInterface writes the N/S and E/W references from the
            // signs.
            if (place != null) exif.setLatLong(place[0], place[1])
            exif.saveAttributes()
            val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            contentResolver.openOutputStream(uri)?.use { jpeg.inputStream().copyTo(it) } ?: return null
            return uri
        } finally {
            // The temp file is deleted on every path, including the early null returns.
            jpeg.delete()
        }
    }

    /** After a save: the thumbnail shows the photo, and an active project files it. */
    private fun onPhotoSaved(uri: Uri?, thumb: Bitmap?) {
        // A null uri means the save failed, and no thumbnail or project entry follows.
        if (uri == null) return showToast(R.string.geo_photo_capture_failed)
        if (thumb != null) {
            // The thumbnail flies from the preview's centre to the last-photo button once laid out.
            captureFlyThumb.setImageBitmap(thumb)
            captureFlyThumb.addOnLayoutChangeListener(
                app.callbacks.live.CaptureFlyAnimator(this, captureFlyThumb.layoutParams.width.toFloat(), findViewById(R.id.geo_root), thumb),
            )
            // INVISIBLE keeps the view in layout, so the layout listener fires with real sizes
            // while nothing is shown yet.
            captureFlyThumb.visibility = View.INVISIBLE
            captureFlyThumb.requestLayout()
        }
        val store = ActiveProjectStore.getInstance(applicationContext)
        val project = store.getActiveProjectId() ?: return
        // A paused project leaves the photo in the gallery without filing it.
        if (store.prefs.getBoolean("active_project_paused", false)) return
        // These are read now, before the coroutine runs, so the project gets the place the photo
        // was stamped with.
        val manual = manualLocation
        val fix = lastLocation
        lifecycleScope.launch {
            PeldeTecSaver(
                this@GeoPhotoActivity, project, uri,
                manual?.lat ?: fix?.latitude, manual?.lng ?: fix?.longitude,
                fix?.accuracy?.toDouble(), headingDegrees, manual?.name ?: tvCity.text.toString().ifEmpty { null },
                fix?.speed,
            ).save()
            refreshProjectBanner()
        }
    }

    companion object {
        const val DEFAULT_MODE = 0

        /**
         * The photo with the stamp drawn where it showed over the preview. The preview shows the
         * photo as PreviewView's default fill-centre does: scaled to cover the view, centred, its
         * overflow cut off; the stamp is mapped back through that scale and offset.
         */
        @JvmStatic
        fun composeStamp(photo: Bitmap, stamp: Bitmap?, geometry: StampGeometry): Bitmap {
            // The copy is a mutable ARGB_8888 bitmap that a Canvas can draw on; the caller's photo
            // is left as it is. It is returned even when there is no stamp.
            val out = photo.copy(Bitmap.Config.ARGB_8888, true)
            if (stamp == null) return out
            // For a 1080×1920 preview and a 3000×4000 photo, the scale is max(0.36, 0.48) = 0.48.
            // offsetX = (1080 − 1440) / 2 = −180 and offsetY = 0. A stamp at the preview's left
            // edge lands at x = 180 / 0.48 = 375, and a 1080 px wide stamp is drawn 2250 px wide.
            val shown = maxOf(geometry.previewWidth / out.width, geometry.previewHeight / out.height)
            val offsetX = (geometry.previewWidth - out.width * shown) / 2f
            val offsetY = (geometry.previewHeight - out.height * shown) / 2f
            val left = (geometry.stampLeft - geometry.previewX - offsetX) / shown
            val top = (geometry.stampTop - geometry.previewY - offsetY) / shown
            val dst = RectF(left, top, left + geometry.stampWidth / shown, top + geometry.stampHeight / shown)
            val canvas = Canvas(out)
            canvas.save()
            // The rotation turns about the stamp's centre, which is where a View's rotation pivots
            // by default.
            canvas.rotate(geometry.stampRotation, dst.centerX(), dst.centerY())
            canvas.drawBitmap(stamp, null, dst, null)
            canvas.restore()
            return out
        }

        /** A thumbnail 160 px on its longer side. */
        @JvmStatic
        fun scaleToThumb(bitmap: Bitmap): Bitmap {
            // A 4000×3000 image gives f = 0.04 and a 160×120 thumbnail. maxOf(1, …) keeps a very
            // thin side from reaching 0 px.
            val f = 160f / maxOf(bitmap.width, bitmap.height)
            return Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * f).toInt()), maxOf(1, (bitmap.height * f).toInt()), true)
        }

        /** Stamps the captured photo, saves it off the main thread and reports back on it. */
        @JvmStatic
        fun onStampRendered(activity: GeoPhotoActivity, photo: Bitmap, stamp: Bitmap?) {
            // Views and fields are read on the main thread before the work moves to IO.
            val geometry = activity.stampGeometry()
            val manual = activity.manualLocation
            val fix = activity.lastLocation
            val place = if (manual != null) doubleArrayOf(manual.lat, manual.lng) else fix?.let { doubleArrayOf(it.latitude, it.longitude) }
            activity.lifecycleScope.launch {
                val (uri, thumb) = withContext(Dispatchers.IO) {
                    val composite = if (geometry != null) composeStamp(photo, stamp, geometry) else photo
                    // Any exception while saving becomes a null uri, which shows the
                    // capture-failed message.
                    val saved = runCatching { activity.saveToGallery(composite, place) }.getOrNull()
                    saved to scaleToThumb(composite)
                }
                // This runs back on the main thread, where the thumbnail and banner views are
                // touched.
                activity.onPhotoSaved(uri, thumb)
            }
        }
    }
}
