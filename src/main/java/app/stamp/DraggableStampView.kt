/*
 * Hosts a stamp overlay view and, when the active template has a map field, a rounded container
 * holding a SupportMapFragment, and lets the user drag the whole view vertically. refreshTemplate
 * picks the template, resets its settings, creates or removes the map container and loads stored
 * customization in a coroutine; applyData turns LegacyStampData into the StampData render model
 * and forwards parsed coordinates to setLocation. Location changes move a custom pin and the
 * camera, and take the map picture from MapTileCache or from a map-loaded callback. config must be
 * assigned before refreshTemplate, onConfigurationChanged or the end of a drag, since each of them
 * reads config.prefs.
 */
package app.stamp

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity

import app.stamp.template.TemplateCustomization
import app.stamp.template.ProjectTemplate
import app.stamp.template.StampTemplate
import app.stamp.template.TemplateRegistry
import app.stamp.template.FieldType
import app.stamp.template.Align
import app.stamp.template.toDefaultFormState
import app.util.PickerStore
import app.stamp2.StampRepository
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import java.util.Calendar
import java.util.Locale

/**
 * FrameLayout that hosts the stamp overlay together with a live map fragment
 * and lets the user drag the stamp vertically.
 */
class DraggableStampView(
    activity: GeoPhotoActivity
) : FrameLayout(activity, null, 0), OnMapReadyCallback {

    /**
     * Only setProjectTemplateOverride checks isInitialized; every other reader of prefs throws if
     * this is still unset.
     */
    lateinit var config: PickerStore

    @JvmField val contentView: PeldeTecOverlayView
    /**
     * Exists only while the template has a MAP field; refreshTemplate creates it, and it is
     * dropped when the template lacks MAP or the view detaches.
     */
    @JvmField var mapContainer: FrameLayout? = null
    /**
     * Assigned in onMapReady; while null, setLocation and reloadCustomization do not touch the
     * map.
     */
    private var googleMap: GoogleMap? = null

    /**
     * 0.0 means unset: setLocation never treats a zero previous value as a match, and onMapReady
     * and reloadCustomization replace a zero here with MapTileCache's values.
     */
    private var lastLatitude: Double = 0.0
    private var lastLongitude: Double = 0.0

    /**
     * An explicit template choice; when null, refreshTemplate reads the id stored in prefs.
     */
    private var projectTemplate: ProjectTemplate? = null

    @JvmField var defaultMapIcon: Bitmap? = null

    /** The stored brand logo while the template is Branded, which shows it in the map's place. */
    @JvmField var logoIcon: Bitmap? = null

    /**
     * Drag state: touchStartY is a raw screen Y, and startTranslationY is the translation when the
     * finger went down.
     */
    private var dragging = false
    private var touchStartY = 0f
    private var startTranslationY = 0f

    /**
     * Set only around the draw in captureBitmap and read in dispatchDraw.
     */
    @Volatile
    private var capturing = false

    @JvmField var templateState: StampTemplate = TemplateRegistry.getDefaultTemplate()
    @JvmField var renderSettings: TemplateCustomization = TemplateRegistry.getDefaultTemplate().toDefaultFormState()
    @JvmField var renderModel: StampData = StampData()
    /**
     * The last data passed to applyData, kept so a template change or a configuration change can
     * rebuild the render model.
     */
    private var legacyData: LegacyStampData = LegacyStampData()

    /**
     * The nanoTime suffix gives each instance its own tag, so two stamp views in one activity do
     * not find or remove each other's map fragment.
     */
    private val mapFragmentTag = "stamp_map_" + System.nanoTime()

    /**
     * Initializers run in textual order, so the overlay is built with this view before job and
     * scope exist, and before the next init block adds it as a child.
     */
    init {
        contentView = PeldeTecOverlayView(this, activity)
    }

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    init {
        // setWillNotDraw(false) clears the ViewGroup default that skips drawing the view itself.
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setWillNotDraw(false)
    }

    /**
     * Returns null when the context is not a FragmentActivity; attaching and detaching the map
     * then do nothing.
     */
    private fun fragmentManager(): FragmentManager? =
        (context as? FragmentActivity)?.supportFragmentManager

    // ── Map fragment lifecycle ──

    fun attachMapFragment() {
        // Needs a fragment manager, a container with an id and an attached container; if the
        // container has no window yet, the call is posted to the container and runs again later.
        // getMapAsync(this) later leads to onMapReady.
        val tag = mapFragmentTag
        val fm = fragmentManager() ?: return
        val container = mapContainer ?: return
        if (container.id == View.NO_ID) return
        if (container.windowToken == null) {
            container.post { attachMapFragment() }
            return
        }
        try {
            // Any fragment already under this tag is removed first, so a repeated attach leaves
            // only one map. Both commits are asynchronous and run in the order they were queued.
            fm.findFragmentByTag(tag)?.let { old ->
                fm.beginTransaction().remove(old).commit()
            }
            val frag = SupportMapFragment.newInstance()
            fm.beginTransaction().add(container.id, frag, tag).commit()
            frag.getMapAsync(this)
        } catch (e: Exception) {
            Log.e("DraggableStampView", "attachMapFragment failed: ${e.message}")
        }
    }

    /**
     * Exceptions are swallowed; for example, a commit after the activity has saved its state
     * throws IllegalStateException.
     */
    private fun detachMapFragment() {
        try {
            val fm = fragmentManager()
            fm?.findFragmentByTag(mapFragmentTag)?.let { frag ->
                fm.beginTransaction().remove(frag).commit()
            }
        } catch (_: Exception) {}
    }

    // ── Public API ──

    fun captureBitmap(): Bitmap? {
        // A zero-sized view yields null. The finally block clears capturing even if draw throws,
        // so the live map never stays hidden.
        val v = this
        if (v.width == 0 || v.height == 0) return null
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        capturing = true
        try {
            v.draw(Canvas(bmp))
        } finally {
            capturing = false
        }
        return bmp
    }

    /**
     * Equal values cause no refresh. Before config is set, the value is only stored and is used at
     * the next refreshTemplate.
     */
    fun setProjectTemplateOverride(t: ProjectTemplate?) {
        if (t != this.projectTemplate) {
            this.projectTemplate = t
            if (this::config.isInitialized) refreshTemplate()
        }
    }

    /**
     * Template choice goes in order: the override, then the stored id, then the default template.
     * An unknown stored name makes valueOf throw, runCatching turns that into null, and the
     * default is used.
     */
    fun refreshTemplate() {
        val pt = this.projectTemplate
            ?: config.prefs.getString("active_new_template_id", null)?.let { id ->
                runCatching { ProjectTemplate.valueOf(id) }.getOrNull()
            }
            ?: TemplateRegistry.getDefaultTemplate().templateId
        this.templateState = TemplateRegistry.getTemplate(pt)
        // The settings fall back to the template defaults here; reloadCustomization may replace
        // them later.
        this.renderSettings = this.templateState.toDefaultFormState()

        // The old fragment always goes first. A new one is attached only after the post or the
        // attach listener below, so the map restarts on every refresh.
        detachMapFragment()
        val fields = this.templateState.coreFields
        if (fields.contains(FieldType.MAP)) {
            if (this.mapContainer == null) {
                // The corner value is 4dp in pixels, e.g. 12f at density 3.
                val dp = resources.displayMetrics.density * 4f
                this.mapContainer = FrameLayout(context).apply {
                    id = View.generateViewId()
                    clipToOutline = true
                    outlineProvider = RoundOutlineProvider(dp)
                    // It starts GONE with 0x0 params; layoutMapOverlay gives it a real size, a
                    // position and VISIBLE on the next layout.
                    visibility = View.GONE
                }.also {
                    addView(it, LayoutParams(0, 0).apply {
                        leftMargin = 0
                        topMargin = 0
                    })
                }
            }
            // When attached, the attach is posted to run after the current work. Otherwise a
            // one-shot listener, which removes itself, attaches the map when the view reaches a
            // window.
            if (isAttachedToWindow) {
                post { attachMapFragment() }
            } else {
                addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        attachMapFragment()
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
        } else if (this.mapContainer != null) {
            removeView(this.mapContainer)
            this.mapContainer = null
        }

        this.renderModel = buildRenderModel(this.legacyData)
        // The template's stored customization (what the template editor saved) replaces the
        // defaults once it loads: the work of MultiTaskCoroutine kind 9, a merged class not in
        // this build.
        scope.launch { reloadCustomization(this@DraggableStampView.templateState) }

        // Rotation 0 selects the portrait key. These are the same keys onTouchEvent writes when a
        // drag ends.
        val off: Float
        if (getRotation() == 0f) {
            off = config.prefs.getFloat("overlay_y_offset", 0f)
        } else {
            off = config.prefs.getFloat("overlay_y_offset_landscape", 0f)
        }
        // A stored non-zero offset is applied later through a posted ViewOffsetTask; zero resets
        // the translation at once.
        if (off != 0f) {
            post(ViewOffsetTask(this, off))
        } else {
            setTranslationY(0f)
        }

        contentView.requestLayout()
        contentView.invalidate()
    }

    /**
     * Runs on the main dispatcher of scope. A failed or null load keeps the default settings. A
     * logo is read only for the BRANDED template, and a file that cannot be decoded gives a null
     * logo.
     */
    private suspend fun reloadCustomization(template: StampTemplate) {
        val db = StampTemplateDatabase.getInstance(context)
        val repo = StampRepository.getInstance(db.templateCustomizationDao(), db.brandLogoDao(), db.userPreferencesDao())
        // If the customization fails to load, the defaults are kept.
        val stored = runCatching { repo.loadTemplate(template) }.getOrNull() ?: return
        val logo = if (template.templateId == ProjectTemplate.BRANDED) {
            runCatching { repo.loadBrandLogo() }.getOrNull()?.let { BitmapFactory.decodeFile(it.filePath) }
        } else null
        // A template changed meanwhile keeps its own settings.
        if (template != this.templateState) return
        this.renderSettings = stored
        this.logoIcon = logo
        this.renderModel = buildRenderModel(this.legacyData)
        contentView.requestLayout()
        contentView.invalidate()

        // Only a map that is already ready is updated here; otherwise onMapReady reads the new
        // renderSettings itself.
        val activeMap = this.googleMap ?: return
        val mapType = stored.mapType.mapType
        // The snapshot cache key includes the map type, so after a type change showMapSnapshot
        // looks up a new picture and may wait for a fresh render.
        if (activeMap.mapType != mapType) {
            activeMap.mapType = mapType
            // A coordinate of exactly 0.0 is treated as unset and replaced from the cache, one
            // axis at a time; with both still zero, the map is left where it is.
            val lat = if (this.lastLatitude == 0.0) MapTileCache.cachedLat else this.lastLatitude
            val lng = if (this.lastLongitude == 0.0) MapTileCache.cachedLon else this.lastLongitude
            if (lat != 0.0 || lng != 0.0) showMapSnapshot(lat, lng)
        }
    }

    /**
     * Keeps the data, rebuilds the model, moves the location when the coordinates parse, and asks
     * for a relayout only when the set of non-blank fields changes.
     */
    fun applyData(data: LegacyStampData) {
        val lat = data.coordinates
        val prevMask = nonEmptyFieldMask(this.legacyData)
        this.legacyData = data

        // Order matters: buildRenderModel falls back to the current model's map bitmap, and
        // setLocation then copies the coordinates into this new model.
        val model = buildRenderModel(data)
        val resolvedData = data.mapBitmap?.let { model.copy(mapBitmap = it) } ?: model
        this.renderModel = resolvedData

        // setLocation can return early when the point is within about a metre of the previous one.
        if (lat.length > 0) {
            parseLatLng(lat)?.let { (lat, lng) ->
                setLocation(lat, lng)
            }
        }

        // Example: the old data had a blank altitude and the new data has "120 m", so bit 4 is
        // set, the masks differ and the overlay relayouts.
        val nextMask = nonEmptyFieldMask(data)
        if (nextMask != prevMask) {
            contentView.requestLayout()
        }
        contentView.invalidate()
    }

    /**
     * Returns null before the map is ready. clear() removes every earlier marker, so only one pin
     * is shown.
     */
    private fun addStampMarker(lat: Double, lng: Double): GoogleMap? {
        val map = this.googleMap ?: return null
        val latlng = LatLng(lat, lng)
        map.clear()

        val type = this.renderSettings.mapType.mapType
        // Types 2 and 4 are GoogleMap's MAP_TYPE_SATELLITE and MAP_TYPE_HYBRID; the pin is yellow
        // on imagery and red on other types.
        val fill = when (type) {
            2, 4 -> 0xFFFCD24D.toInt()
            else -> 0xFFE53935.toInt()
        }

        val bmpDesc: BitmapDescriptor? = try {
            val density = resources.displayMetrics.density
            // The pin bitmap is 24x32 dp, e.g. 72x96 px at density 3.
            val w = (24 * density).toInt()
            val h = (32 * density).toInt()
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)

            val cx = w / 2f
            val radius = 8f * density
            // The tip sits 2dp above the bottom, so the shadow oval below it ends 0.5dp inside the
            // bitmap. At density 3: tipY = 90 and anchorY = 90 - 51.84 = 38.16, so the 24 px head
            // reaches up to y = 14.16.
            val tipY = h - 2f * density
            val anchorY = tipY - 24f * density * 0.72f

            val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(85, 0, 0, 0)
            }
            canvas.drawOval(
                RectF(cx - radius * 0.85f, tipY - 2f * density, cx + radius * 0.85f, tipY + 1.5f * density),
                shadowPaint
            )

            // Two cubic curves run from the right and left sides of the head down to the tip. The
            // arc then closes the shape over the top half of the head circle, from 180 degrees
            // with a 180 degree sweep.
            val droplet = Path().apply {
                moveTo(cx + radius, anchorY)
                cubicTo(cx + radius, anchorY + radius * 0.95f, cx + radius * 0.55f, tipY - radius * 0.6f, cx, tipY)
                cubicTo(cx - radius * 0.55f, tipY - radius * 0.6f, cx - radius, anchorY + radius * 0.95f, cx - radius, anchorY)
                arcTo(RectF(cx - radius, anchorY - radius, cx + radius, anchorY + radius), 180f, 180f, false)
                close()
            }

            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = fill
            }
            canvas.drawPath(droplet, fillPaint)

            // The outline is each channel scaled to 70%, e.g. red 0xE53935 (229, 57, 53) gives
            // (160, 39, 37).
            val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.rgb(
                    (Color.red(fill) * 0.7f).toInt().coerceIn(0, 255),
                    (Color.green(fill) * 0.7f).toInt().coerceIn(0, 255),
                    (Color.blue(fill) * 0.7f).toInt().coerceIn(0, 255)
                )
                style = Paint.Style.STROKE
                strokeWidth = density * 1.1f
            }
            canvas.drawPath(droplet, strokePaint)

            val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
            canvas.drawCircle(cx, anchorY, radius * 0.42f, dotPaint)

            BitmapDescriptorFactory.fromBitmap(out)
        } catch (e: Exception) {
            Log.w("DraggableStampView", "buildPremiumMarker failed: ${e.message}")
            null
        }

        // An anchor of (0.5, 1) places the bitmap's bottom centre on the coordinate.
        map.addMarker(
            MarkerOptions()
                .position(latlng)
                .anchor(0.5f, 1f)
                .icon(bmpDesc ?: BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        )

        // Jumps without animation to zoom 16.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16f))
        return map
    }

    // ── Map overlay layout ──

    fun layoutMapOverlay() {
        // Places the map container inside the overlay using a unit dp = overlay width / 540 *
        // sizeScale. Example: width 1080 and scale 1 give dp = 2. For a non-standard template, pad
        // = 24, top = 82 and mw = min(367.2, 300) = 300; with height 400, mh = 400 - 52 - 12 - 82
        // = 254, which gives a 254 square at left 24.
        val c = this.mapContainer ?: return
        val overlay = this.contentView
        val w = overlay.width

        val h = overlay.height
        if (w <= 0 || h <= 0) return

        val template = this.templateState
        val settings = this.renderSettings
        val pt = template.templateId
        val f = template.coreFields
        val align = settings.mapPlacement
        val fs = settings.sizeScale

        val rect: RectF? = if (w > 0 && h > 0 && f.contains(FieldType.MAP) && align != Align.HIDDEN) {
            val sc = 1f * fs
            val fw = w.toFloat()
            val dp = fw / 540f * sc
            if (pt != ProjectTemplate.STANDARD) {
                val pad = 12f * dp
                val top = 8f * dp + (22f * dp + 11f * dp)
                // The MINIMAL template drops the 26dp strip reserved at the bottom.
                var mh = h - (if (pt == ProjectTemplate.MINIMAL) 0f else 26f * dp) - 6f * dp - top
                var mw = kotlin.math.min(0.34f * fw, dp * 150f).let { if (it < 0f) 0f else it }
                // Outside the reporting template the map panel is square.
                if (pt != ProjectTemplate.REPORTING) {
                    mh = kotlin.math.min(mw, mh)
                    mw = mh
                }
                if (align == Align.RIGHT) {
                    RectF(fw - pad - mw, top, fw - pad, mh + top)
                } else {
                    RectF(pad, top, mw + pad, mh + top)
                }
            } else {
                // For STANDARD, the panel shows only when the user value "std_panel" is missing or
                // "map". Its width is 36% of the padded width, capped at 150dp and raised to at
                // least 60dp; at dp = 2 that is min(368.64, 300) = 300.
                val mapPos = settings.userValues["std_panel"] ?: "map"
                if (mapPos == "map") {
                    val pad = 14f * dp
                    val bottomPad = 4f * dp
                    val panelW = kotlin.math.min((fw - 2f * pad) * 0.36f, 150f * dp).let { if (it < dp * 60f) dp * 60f else it }
                    RectF(pad, bottomPad, panelW + pad, h - bottomPad)
                } else null
            }
        } else null

        if (rect == null) {
            c.visibility = View.GONE
            return
        }

        c.visibility = View.VISIBLE
        val mlp = c.layoutParams as FrameLayout.LayoutParams
        // Sizes are kept at least 1 px.
        val width = rect.width().toInt().let { if (it < 1) 1 else it }
        val height = rect.height().toInt().let { if (it < 1) 1 else it }
        // The rect is relative to the overlay, while the container is a sibling of it in this
        // layout, so the overlay's top is added.
        val topMargin = rect.top.toInt() + overlay.top
        // Setting the params asks for a layout, and this runs in every layout pass: only a change
        // is set, or the layouts never stop.
        if (mlp.width == width && mlp.height == height && mlp.leftMargin == rect.left.toInt() && mlp.topMargin == topMargin) return
        mlp.width = width
        mlp.height = height
        mlp.leftMargin = rect.left.toInt()
        mlp.topMargin = topMargin
        c.layoutParams = mlp
    }

    /**
     * Runs after the children are placed, so the overlay's measured size is known.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutMapOverlay()
    }

    // ── Map drawing ──

    override fun dispatchDraw(canvas: Canvas) {
        // Hide the live map view while capturing a bitmap.
        if (capturing) {
            val mc = mapContainer
            if (mc != null) {
                // The alpha is zeroed only for this one dispatch and then restored, so the map on
                // screen is unchanged.
                val saved = mc.alpha
                mc.alpha = 0f
                super.dispatchDraw(canvas)
                mc.alpha = saved
                return
            }
        }
        super.dispatchDraw(canvas)
    }

    // ── OnMapReadyCallback ──

    override fun onMapReady(map: GoogleMap) {
        // Every gesture and control is turned off, so the map works as a fixed picture. With no
        // known or cached position (both 0.0), nothing is shown.
        this.googleMap = map
        map.mapType = renderSettings.mapType.mapType
        map.uiSettings.apply {
            isMapToolbarEnabled = false
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = false
            isScrollGesturesEnabled = false
            isZoomGesturesEnabled = false
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
            isCompassEnabled = false
        }
        val lat = if (this.lastLatitude == 0.0) MapTileCache.cachedLat else this.lastLatitude
        val lng = if (this.lastLongitude == 0.0) MapTileCache.cachedLon else this.lastLongitude
        if (lat == 0.0 && lng == 0.0) return
        showMapSnapshot(lat, lng)
    }

    /**
     * On a cache hit, the stored bitmap goes into the model and MapTileCache's last values are
     * updated, and the live map still gets the pin. On a miss, the pin is placed and
     * MapLoadedSnapshotTask is registered to run once the map has loaded; before the map is ready,
     * nothing happens.
     */
    private fun showMapSnapshot(latitude: Double, longitude: Double) {
        val tag = MapTileCache.makeKey(
            latitude,
            longitude,
            this.renderSettings.mapType.mapType
        )
        val cached = MapTileCache.bitmapCache.get(tag) as Bitmap?
        if (cached != null) {
            this.renderModel = this.renderModel.copy(mapBitmap = cached)
            MapTileCache.cachedSnapshot = cached
            MapTileCache.cachedMapType = this.renderSettings.mapType
            MapTileCache.cachedLat = latitude
            MapTileCache.cachedLon = longitude
            contentView.invalidate()
            addStampMarker(latitude, longitude)
        } else {
            val map = addStampMarker(latitude, longitude) ?: return
            map.setOnMapLoadedCallback(MapLoadedSnapshotTask(this, map, latitude, longitude, tag))
        }
    }

    // ── Location ──

    fun setLocation(latitude: Double, longitude: Double) {
        // A point within 0.00001 degrees on both axes (about 1.1 m of latitude) is skipped. A
        // previous value of 0.0 never matches, so the first fix is always applied.
        val a = this.lastLatitude
        val similarLat = a != 0.0 && Math.abs(latitude - a) < 0.00001
        val b = this.lastLongitude
        val similarLng = b != 0.0 && Math.abs(longitude - b) < 0.00001
        if (similarLat && similarLng) return

        this.lastLatitude = latitude
        this.lastLongitude = longitude
        this.renderModel = this.renderModel.copy(latitude = latitude, longitude = longitude)
        contentView.invalidate()

        if (this.googleMap != null) {
            showMapSnapshot(latitude, longitude)
        }
    }

    /**
     * A null bitmap is ignored; the live map is not touched.
     */
    fun setMapBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return
        this.renderModel = this.renderModel.copy(mapBitmap = bitmap)
        MapTileCache.cachedSnapshot = bitmap
        contentView.invalidate()
    }

    // ── Lifecycle ──

    override fun onDetachedFromWindow() {
        // cancelChildren leaves the job itself active, so scope can still launch after the view
        // attaches again.
        detachMapFragment()
        mapContainer = null
        super.onDetachedFromWindow()
        // Cancelling the job's children stops coroutines launched from refreshTemplate once the
        // view leaves the window.
        job.cancelChildren()
    }

    /**
     * Rebuilds the template, which restarts the map fragment and reads the orientation's offset,
     * then reapplies the last data.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshTemplate()
        applyData(legacyData)
    }

    // ── Touch ──

    fun clampTranslation(value: Float, parentHeight: Int): Float {
        // The view's screen-vertical extent is its width when it is rotated. Example: height 300,
        // top 0, parent 1000, no rotation gives half 150, center 150, min 0 and max 700. When the
        // parent is shorter than the view, min exceeds max and min is returned.
        val half = (if (getRotation() == 0f) getHeight() else getWidth()) / 2f
        val center = getHeight() / 2f + getTop().toFloat()
        val minTranslation = half - center
        val maxTranslation = parentHeight - half - center
        if (minTranslation > maxTranslation) return minTranslation
        return value.coerceIn(minTranslation, maxTranslation)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With lockPosition set, the view ignores drags and falls back to default touch handling.
        if (renderSettings.lockPosition) {
            return super.onTouchEvent(event)
        }

        val parentView = parent as? View ?: return super.onTouchEvent(event)

        when (event.action) {
            // Raw coordinates keep the delta steady while the view moves under the finger.
            // Returning true on DOWN makes the view receive the rest of the gesture.
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                touchStartY = event.rawY
                startTranslationY = getTranslationY()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val rawDelta = event.rawY - touchStartY
                    val proposedY = rawDelta + startTranslationY
                    setTranslationY(clampTranslation(proposedY, parentView.height))
                    return true
                }
            }

            // The final translation is saved under the orientation's key, and refreshTemplate
            // restores it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    val isPortrait = getRotation() == 0f
                    if (isPortrait) {
                        val value = getTranslationY()
                        val editor = config.prefs.edit()
                        editor.putFloat("overlay_y_offset", value)
                        editor.apply()
                    } else {
                        val value = getTranslationY()
                        val editor = config.prefs.edit()
                        editor.putFloat("overlay_y_offset_landscape", value)
                        editor.apply()
                    }
                    return true
                }
            }
        }

        return super.onTouchEvent(event)
    }

    // ── Static helpers ──

    companion object Helpers {
        /**
         * Both lookups are lazy, so the locale lists are read once, on first use.
         */
        private val ISO_COUNTRIES: Set<String> by lazy { Locale.getISOCountries().toSet() }

        /**
         * Maps a language code to the first country seen for it; which country that is depends on
         * the order of getAvailableLocales().
         */
        private val COUNTRY_BY_LANGUAGE: Map<String, String> by lazy {
            val map = HashMap<String, String>()
            for (loc in Locale.getAvailableLocales()) {
                val lang = loc.language
                if (lang.isNotEmpty() && loc.country.isNotEmpty()) {
                    map.getOrPut(lang) { loc.country }
                }
            }
            map
        }

        /**
         * Removes the "Lat:" and "Lng:" labels and needs exactly two comma-separated numbers.
         * Example: "Lat: 12.5, Lng: -3.25" gives (12.5, -3.25), while "12,5, 3,2" splits into four
         * parts and gives null. There is no range check; bad numbers are caught and give null.
         */
        fun parseLatLng(raw: String): Pair<Double, Double>? {
            return try {
                if (raw.isBlank()) return null
                val clean = raw
                    .replace("Lat:", "")
                    .replace("Lng:", "")
                    .trim()
                val parts = clean.split(",")
                if (parts.size != 2) return null
                val lat = parts[0].trim().toDouble()
                val lng = parts[1].trim().toDouble()
                Pair(lat, lng)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Sets one bit for each non-blank field, plus 64 when a temperature is present; applyData
         * compares masks to decide whether to relayout.
         */
        private fun nonEmptyFieldMask(data: LegacyStampData): Int {
            var mask = 0
            if (!data.placeName.isBlank()) mask = mask or 1
            if (!data.address.isBlank()) mask = mask or 2
            if (!data.altitude.isBlank()) mask = mask or 4
            if (!data.windSpeed.isBlank()) mask = mask or 8
            if (!data.locationAge.isBlank()) mask = mask or 16
            if (!data.accuracy.isBlank()) mask = mask or 32
            if (data.temperatureC != null) mask = mask or 64
            return mask
        }
    }

    /**
     * Each text field is reduced to its first number, e.g. "±5.2 m" gives 5.2. A blank accuracy
     * becomes 0, while the other blank fields become null, and the wind speed pattern ignores a
     * minus sign. Unparsable coordinates fall back to the last known location.
     */
    private fun buildRenderModel(data: LegacyStampData): StampData {
        val coords = data.coordinates
        val rawPlace = data.placeName
        val rawAddress = data.address
        val text = data.customText
        val position = parseLatLng(coords) ?: Pair(lastLatitude, lastLongitude)
        val lat = position.first
        val lng = position.second
        val accuracy = data.accuracy.let {
            if (it.isBlank()) 0f
            else Regex("(-?\\d+(?:\\.\\d+)?)").find(it, 0)?.value?.toFloatOrNull() ?: 0f
        }
        val locAge = data.locationAge.let {
            if (it.isBlank()) null
            else Regex("(-?\\d+(?:\\.\\d+)?)").find(it, 0)?.value?.toFloatOrNull()
        }
        val altitude = data.altitude.let {
            if (it.isBlank()) null
            else Regex("(-?\\d+(?:\\.\\d+)?)").find(it, 0)?.value?.toDoubleOrNull()
        }
        val windSpeed = data.windSpeed.let {
            if (it.isBlank()) null
            else Regex("(\\d+(?:\\.\\d+)?)").find(it, 0)?.value?.toFloatOrNull()
        }
        // The time is now, not taken from the data. Example: an offset of 19800000 ms gives
        // "+5:30"; the hour is not zero-padded.
        val timestamp = System.currentTimeMillis()
        val tz = Calendar.getInstance()
        val offsetMs = tz.get(Calendar.ZONE_OFFSET) + tz.get(Calendar.DST_OFFSET)
        val tzStr = "${if (offsetMs >= 0) "+" else "-"}${Math.abs(offsetMs) / 60000 / 60}:${String.format("%02d", (Math.abs(offsetMs) / 60000) % 60)}"
        val address = rawAddress.let { if (it.isBlank()) null else it }
        val place = rawPlace.let { if (it.isBlank()) null else it }
        // The text before the first comma, e.g. "Main St 5, Springfield" gives "Main St 5".
        val shortPlace = if (rawPlace.isBlank()) null else rawPlace.substringBefore(',').trim()
        // The device locale's country is used unless the address's last part is a two-letter ISO
        // country or a language code with a known country; a word such as "Germany" matches
        // neither and keeps the earlier value.
        var cc: String? = Locale.getDefault().country
        if (cc.isNullOrBlank()) cc = null
        // The last comma-separated part of the address may name the country.
        if (!rawAddress.isBlank()) {
            val lp = rawAddress.split(",").lastOrNull()
            lp?.let {
                val last = it.trim()
                if (!last.isBlank()) {
                    val upper = last.uppercase(Locale.ROOT)
                    if (upper.length == 2 && ISO_COUNTRIES.contains(upper)) {
                        cc = upper
                    } else {
                        cc = COUNTRY_BY_LANGUAGE[last.lowercase(Locale.ROOT)] ?: cc
                    }
                }
            }
        }
        // Falls back to the current model's bitmap, so rebuilding does not drop a map snapshot
        // that is already shown.
        val mapOverride = data.mapBitmap ?: this.renderModel.mapBitmap
        val note = data.note.let { if (it.isBlank()) null else it }
        val timeStr = text.let { if (it.isBlank()) null else it }
        val dateStr = text.let { if (it.isBlank()) null else it }
        val dayStr = text.let { if (it.isBlank()) null else it }
        val monthStr = text.let { if (it.isBlank()) null else it }
        val yearStr = text.let { if (it.isBlank()) null else it }
        val tzParam = text.let { if (it.isBlank()) null else it }
        val base = StampData(
            timestamp = timestamp,
            utcOffset = tzStr,
            latitude = lat,
            longitude = lng,
            accuracyMeters = accuracy,
            altitudeMeters = altitude,
            fullAddress = address,
            placeName = place,
            shortAddress = shortPlace,
            countryCode = cc,
            mapBitmap = mapOverride,
            note = note,
            temperatureC = data.temperatureC,
        )
        // The user values from renderSettings are applied on top of the built model only when
        // there are any.
        val overrides = this.renderSettings.userValues
        return if (overrides.isEmpty()) base else base.applyOverrides(overrides)
    }

}
