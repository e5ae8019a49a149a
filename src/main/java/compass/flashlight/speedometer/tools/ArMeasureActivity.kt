/*
 * Runs an ARCore measuring screen: onResume checks the camera permission, creates and configures a
 * Session and resumes it, and the GLSurfaceView renderer callbacks then draw the camera image on
 * every frame. Anchor placement and taps are queued from the UI thread and resolved on the GL
 * thread inside onDrawFrame, because hit tests need the current Frame. Points are kept in
 * anchor-local planar meters in pendingPoints until a shape is done, then moved into
 * completedShapes as a Measurement. Wherever both lists are locked together, completedShapes is
 * taken first. Each frame ends in publishOverlay, which projects every point to pixels and hands
 * the shapes and readout texts to the overlay on the UI thread.
 */
package compass.flashlight.speedometer.tools

import android.Manifest
import android.content.pm.PackageManager
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.ar.core.Anchor
import com.google.ar.core.ArCoreApk
import com.google.ar.core.Config
import com.google.ar.core.Frame
import com.google.ar.core.HitResult
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import com.google.ar.core.TrackingState
import com.google.ar.core.exceptions.CameraNotAvailableException
import com.google.ar.core.exceptions.UnavailableApkTooOldException
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableSdkTooOldException
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity

import app.measure.UnitFormatter

import java.nio.ByteBuffer
import java.nio.ByteOrder

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.sqrt

import np.NPFog

import app.measure.ArMeasureClickListener
import app.measure.ArMeasureEventRunnable
import app.measure.ArMeasureRunnable
import app.measure.ArMeasureState
import app.measure.DismissAndInvokeClickListener
import app.measure.CircleFit
import app.measure.InProgress
import app.measure.LengthUnit
import app.measure.Measurement
import app.measure.MeasureShape
import app.measure.ScreenCircle
import app.measure.ScreenMeasurement
import app.measure.Segment

import camera.render.CameraBackgroundRenderer

/**
 * AR measurement screen built on ARCore: anchors a detected plane and measures
 * lines, paths, circles and areas in cm / in / m.
 *
 * The GL surface draws the live camera image (OES texture); measurements are
 * projected into [MeasureOverlayView] once per rendered frame.
 */
class ArMeasureActivity : BaseLocaleActivity(), GLSurfaceView.Renderer {

    // --- GL / AR core ---
    // The state that the screen's handlers (app.measure ArMeasureClickListener,
    // ArMeasureEventRunnable, ArMeasureRunnable, DismissAndInvokeClickListener) read is readable.
    lateinit var glSurfaceView: GLSurfaceView
    /**
     * Null until onResume creates it. It is reset to null when the camera cannot be opened and in
     * onDestroy, so onDrawFrame copies it into a local and skips the frame while it is null.
     */
    @JvmField var arSession: Session? = null
    /**
     * Holds the GL texture, buffers and shader handles that onSurfaceCreated fills in; onDrawFrame
     * calls its draw with each frame.
     */
    @JvmField val backgroundRenderer = CameraBackgroundRenderer()
    /**
     * Set on the GL thread by onSurfaceChanged. While either size is zero, planeRayIntersection
     * and projectToScreen return null, so no point can be placed or drawn.
     */
    var viewWidth = 0
    var viewHeight = 0
    /**
     * Passed to requestInstall. It starts true so ARCore may prompt to install, and it turns false
     * after any status other than INSTALLED so a later onResume does not prompt again.
     */
    private var installRequested = true

    // --- Measurement state (UI thread + GL thread) ---
    @JvmField var mode = ArMeasureState.SCANNING
    /**
     * Decides how addMeasurePoint groups points into shapes and whether the reset button finishes
     * a shape or clears the field.
     */
    @JvmField var measureShape = MeasureShape.LINE
    /**
     * Only its ordinal is read here: 0 is labelled cm, 1 is labelled in, and any other value is
     * labelled m. It is also passed to UnitFormatter for every readout.
     */
    var unit = LengthUnit.CM
    /**
     * Reference pose for every stored point. placeAnchor replaces it and detaches the old one, and
     * rescan detaches it and sets it to null. findMeasurePoint returns null while it is null.
     */
    @JvmField var anchor: Anchor? = null
    @JvmField var planeType: Plane.Type? = null
    /**
     * Points of the shape being built, each in anchor-local planar meters. Every access that
     * changes the list locks on the list itself.
     */
    @JvmField val pendingPoints = ArrayList<Segment>() // in progress, anchor-local meters
    /**
     * Finished shapes, read under their own lock by publishOverlay and changed only while both
     * lists are locked.
     */
    @JvmField val completedShapes = ArrayList<Measurement>()
    /**
     * Set from the UI side and consumed once by the next onDrawFrame, which clears it before
     * calling placeAnchor.
     */
    @Volatile var anchorRequested = false
    /**
     * A value of -1 means no tap is waiting. A value of 0 or more holds a view-pixel position that
     * the next frame hit-tests.
     */
    @Volatile var pendingTapX = -1f   // tap -> hit-test on GL thread (needs a Frame)
    @Volatile var pendingTapY = -1f
    /**
     * Recomputed on every frame. It is null unless the mode is MEASURING and at least one pending
     * point exists.
     */
    private var hoverPoint: Segment? = null    // projected dot follows center while measuring
    /**
     * Counts frames whose session.update succeeded. It is used only to log the skipped-draw
     * warning while no frame has been processed yet.
     */
    private var frameCount = 0L
    /**
     * Latches to true the first time any plane reports TRACKING; after that, onDrawFrame stops
     * querying the planes.
     */
    @JvmField @Volatile var planesReady = false
    /**
     * Last camera tracking state seen by onDrawFrame. It is passed to the overlay on every
     * publish, including frames that returned early.
     */
    private var cameraTracking = TrackingState.PAUSED
    /**
     * Set in onDestroy. showConfirmSheet also resets it to false when it opens a sheet, and the
     * sheet's dismiss listener sets it back to true.
     */
    @JvmField var destroyed = false
    /**
     * Most recently shown sheet, kept so that onDestroy can dismiss it.
     */
    @JvmField var confirmSheet: BottomSheetDialog? = null

    // --- Matrix scratch (GL thread) ---
    private val projMatrix = FloatArray(16)
    /**
     * Camera view matrix, refreshed each frame from the same Frame as projMatrix.
     */
    private val viewMatrix = FloatArray(16)
    /**
     * projMatrix × viewMatrix. It maps world points to clip space in projectToScreen.
     */
    private val viewProjMatrix = FloatArray(16)
    /**
     * Inverse of viewProjMatrix. It maps NDC points back to world space to build a tap ray.
     */
    private val invViewProjMatrix = FloatArray(16)
    /**
     * Homogeneous world position of the ray's near-plane point, before the divide by w.
     */
    private val rayNearClip = FloatArray(4)
    private val rayFarClip = FloatArray(4)
    /**
     * NDC points at depth -1 (near) and 1 (far) with w = 1. Only x and y are overwritten per call.
     */
    private val ndcNear = floatArrayOf(0f, 0f, -1f, 1f)
    private val ndcFar = floatArrayOf(0f, 0f, 1f, 1f)
    /**
     * Receives the anchor pose as a column-major 4×4 matrix so that its Y axis can be read.
     */
    private val tmpMatrix = FloatArray(16)

    // --- Views ---
    private lateinit var measureOverlay: MeasureOverlayView
    private lateinit var tvHint: TextView
    private lateinit var tvDistance: TextView
    private lateinit var tvSecondary: TextView
    private lateinit var tvTertiary: TextView
    private lateinit var tvPlaneBadge: TextView
    private lateinit var btnAdd: View
    private lateinit var btnUndo: View
    private lateinit var btnResetOrFinish: ImageView
    private lateinit var hudReadouts: View
    private lateinit var chipLine: TextView
    private lateinit var chipPath: TextView
    private lateinit var chipCircle: TextView
    private lateinit var chipArea: TextView
    private lateinit var chipUnit: TextView
    private lateinit var btnCalibrate: TextView

    // ───────────────────────────────────────────────────────────────── lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar_measure)

        // The non-null assertions make onCreate throw right away if the layout lacks one of these
        // views.
        glSurfaceView = findViewById(R.id.ar_glsurfaceview)!!
        // Keeps the EGL context across onPause, so the texture and program built in
        // onSurfaceCreated can be reused after resume instead of rebuilt.
        glSurfaceView.preserveEGLContextOnPause = true
        glSurfaceView.setEGLContextClientVersion(2)
        // RGBA 8-8-8-8 color, a 16-bit depth buffer and no stencil buffer.
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0)
        glSurfaceView.setRenderer(this)
        // Continuous rendering calls onDrawFrame every frame. That loop is what advances the
        // ARCore session and republishes the overlay.
        glSurfaceView.renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        glSurfaceView.setWillNotDraw(false)

        measureOverlay = findViewById(R.id.measure_overlay)!!
        tvHint = findViewById(R.id.tv_hint)!!
        tvDistance = findViewById(R.id.tv_distance)!!
        tvSecondary = findViewById(R.id.tv_secondary)!!
        tvTertiary = findViewById(R.id.tv_tertiary)!!
        tvPlaneBadge = findViewById(R.id.tv_plane_badge)!!
        btnAdd = findViewById(R.id.btn_add)!!
        btnUndo = findViewById(R.id.btn_undo)!!
        btnResetOrFinish = findViewById(R.id.btn_reset)!!
        hudReadouts = findViewById(R.id.hud_readouts)!!

        chipLine = findViewById(R.id.chip_line)!!
        chipPath = findViewById(R.id.chip_path)!!
        chipCircle = findViewById(R.id.chip_circle)!!
        chipArea = findViewById(R.id.chip_area)!!
        chipUnit = findViewById(R.id.chip_unit)!!
        btnCalibrate = findViewById(R.id.btn_calibrate)!!

        findViewById<View>(R.id.btn_close)?.setOnClickListener(ArMeasureClickListener(this, 7))
        chipLine.setOnClickListener(ArMeasureClickListener(this, 9))
        chipPath.setOnClickListener(ArMeasureClickListener(this, 10))
        chipCircle.setOnClickListener(ArMeasureClickListener(this, 0))
        chipArea.setOnClickListener(ArMeasureClickListener(this, 1))
        // The unit cycles cm, in, m and back to cm.
        chipUnit.setOnClickListener(ArMeasureClickListener(this, 2))
        // Anchor placement runs on the GL thread with the next frame.
        btnCalibrate.setOnClickListener(ArMeasureClickListener(this, 3))
        // Add takes the point at the screen centre, where the dot aims; undo runs on the GL thread.
        btnAdd.setOnClickListener(ArMeasureClickListener(this, 4))
        btnUndo.setOnClickListener(ArMeasureClickListener(this, 5))
        // Finish (path, area) or clear (line, circle), with its minimum points and confirmation.
        btnResetOrFinish.setOnClickListener(ArMeasureClickListener(this, 6))
        // The plane badge rescans, after a confirmation when something is drawn.
        tvPlaneBadge.setOnClickListener(ArMeasureClickListener(this, 8))

        // A tap on the camera view adds a point at the tapped position.
        glSurfaceView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP && mode == ArMeasureState.MEASURING) {
                pendingTapX = event.x
                pendingTapY = event.y
            }
            true
        }

        // Draws the initial scanning state (mode starts as SCANNING) before any session exists.
        updateChips()
        updateUnitLabel()
        updateHud()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume. Without the permission, the session is neither created nor
        // resumed until a later resume after the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQ_CODE
            )
            return
        }

        if (arSession == null) {
            try {
                // If ARCore is missing and installRequested is true, requestInstall can start the
                // install flow and return a status other than INSTALLED. The else branch then
                // clears the flag and leaves the session unset until the next onResume.
                when (ArCoreApk.getInstance().requestInstall(this, installRequested)) {
                    ArCoreApk.InstallStatus.INSTALLED -> {
                        arSession = Session(this).also { session ->
                            val config = Config(session)
                            // Detects both horizontal and vertical planes. LATEST_CAMERA_IMAGE
                            // makes session.update return the newest frame without blocking the GL
                            // thread.
                            config.planeFindingMode = Config.PlaneFindingMode.HORIZONTAL_AND_VERTICAL
                            config.updateMode = Config.UpdateMode.LATEST_CAMERA_IMAGE
                            config.focusMode = Config.FocusMode.AUTO
                            session.configure(config)
                        }
                    }
                    else -> {
                        installRequested = false
                        return
                    }
                }
            } catch (e: UnavailableArcoreNotInstalledException) {
                installRequested = true
                showErrorAndFinish(R.string.ar_install_required)
                return
            } catch (e: UnavailableUserDeclinedInstallationException) {
                showErrorAndFinish(R.string.ar_install_required)
                return
            } catch (e: UnavailableApkTooOldException) {
                showErrorAndFinish(R.string.ar_install_required)
                return
            } catch (e: UnavailableSdkTooOldException) {
                showErrorAndFinish(R.string.ar_install_required)
                return
            } catch (e: UnavailableDeviceNotCompatibleException) {
                showErrorAndFinish(R.string.ar_unsupported_device)
                return
            } catch (e: Exception) {
                Log.e("ArMeasureActivity", "ARCore session creation failed", e)
                showErrorAndFinish(R.string.ar_unsupported_device)
                return
            }
        }

        try {
            // The session is resumed before the GL view so that the first onDrawFrame after resume
            // finds it running.
            arSession?.resume()
        } catch (e: CameraNotAvailableException) {
            // The session is dropped here, so the next onResume tries to create it from scratch.
            showErrorAndFinish(R.string.ar_camera_permission_required)
            arSession = null
            return
        }
        glSurfaceView.onResume()
        // Re-bind the camera texture on the GL thread (once onSurfaceCreated has made it).
        glSurfaceView.queueEvent(ArMeasureEventRunnable(this, 3))
    }

    override fun onPause() {
        super.onPause()
        // The GL view is paused first, which stops onDrawFrame from calling session.update on a
        // session that is about to pause.
        glSurfaceView.onPause()
        arSession?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Set before the dismiss below, so the sheet's dismiss listener sees true and does not run
        // its onCancel.
        destroyed = true
        try {
            confirmSheet?.dismiss()
        } catch (_: Throwable) {
        }
        confirmSheet = null
        // Closing releases the ARCore session. Nulling it makes any later onDrawFrame skip the
        // frame.
        arSession?.close()
        arSession = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as happens when the request is interrupted, is treated the same
        // as a denial. The sheet then offers to ask again, and declining runs
        // ArMeasureRunnable(this, 0).
        if (requestCode == CAMERA_PERMISSION_REQ_CODE &&
            (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
        ) {
            showConfirmSheet(
                message = getString(NPFog.d(2140733712)),
                confirmText = getString(NPFog.d(2140733713)),
                cancelOnTouchOutside = false,
                onCancel = ArMeasureRunnable(this, 0),
                onConfirm = {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        CAMERA_PERMISSION_REQ_CODE
                    )
                }
            )
        }
    }

    private fun showErrorAndFinish(messageRes: Int) {
        // The toast is shown first because finish only schedules the teardown; onPause and
        // onDestroy then release the session.
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
        finish()
    }

    /** Confirmation bottom sheet; dismissing it without confirming counts as cancel. */
    fun showConfirmSheet(
        title: String? = null,
        message: String,
        confirmText: String,
        cancelOnTouchOutside: Boolean = true,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit
    ) {
        // Does nothing on a finishing or destroyed activity, where showing a dialog would fail.
        if (isFinishing || isDestroyed) return
        val sheetView = layoutInflater.inflate(R.layout.sheet_arm_confirm, null)
        val titleView = sheetView.findViewById<TextView>(R.id.tv_sheet_title)!!
        titleView.text = title
        // A null or blank title hides the title view, so the message moves up.
        titleView.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        sheetView.findViewById<TextView>(R.id.tv_sheet_message)!!.text = message

        val positive = sheetView.findViewById<TextView>(R.id.btn_sheet_confirm)!!
        positive.text = confirmText
        // destroyed is used as a "sheet already handled" flag: each button sets it before the
        // dismiss, which stops the dismiss listener from also calling onCancel.
        positive.setOnClickListener(DismissAndInvokeClickListener(this, positive, onConfirm))

        val negative = sheetView.findViewById<TextView>(R.id.btn_sheet_cancel)!!
        negative.setOnClickListener(DismissAndInvokeClickListener(this, onCancel))

        val dialog = BottomSheetDialog(this)
        confirmSheet = dialog
        // Marks the new sheet as not yet handled, so its dismiss listener will call onCancel
        // unless a button handles the sheet first.
        destroyed = false
        dialog.setContentView(sheetView)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // With false, neither the back key nor an outside tap closes the sheet, so it can only be
        // left through its two buttons.
        dialog.setCancelable(cancelOnTouchOutside)
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
        // Runs on any dismissal: a button, the back key, an outside tap or a programmatic dismiss.
        // onCancel therefore runs at most once, and only when no button handled the sheet.
        dialog.setOnDismissListener {
            if (!destroyed) {
                destroyed = true
                onCancel?.invoke()
            }
        }
        // Failures from show, such as a window that is already gone, are swallowed.
        runCatching { dialog.show() }
    }

    // ───────────────────────────────────────────────────────────────── GL thread

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        val textures = IntArray(1)
        // One texture name is created and bound as an external OES texture, the target ARCore
        // writes camera images into.
        GLES20.glGenTextures(1, textures, 0)
        backgroundRenderer.cameraTextureId = textures[0]
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, backgroundRenderer.cameraTextureId)
        // Clamp and linear filtering; external OES textures do not support repeat wrapping or
        // mipmaps.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)

        // 32 bytes hold 8 floats, which is 4 vertices of 2 coordinates. The position is reset to 0
        // so that reads start at the first vertex.
        backgroundRenderer.quadVertices = ByteBuffer
            .allocateDirect(32)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply { put(CameraBackgroundRenderer.QUAD_VERTICES).position(0) }
        // A second 8-float buffer for texture coordinates. It is allocated here but not written.
        backgroundRenderer.quadTexCoords = ByteBuffer
            .allocateDirect(32)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()

        // The vertex shader passes the position through unchanged and forwards the texture
        // coordinate to the fragment stage.
        val vertexShader = CameraBackgroundRenderer.compileShader(
            GLES20.GL_VERTEX_SHADER,
            "\n            attribute vec4 a_Position;\n            attribute vec2 a_TexCoord;\n            varying vec2 v_TexCoord;\n            void main() {\n                gl_Position = a_Position;\n                v_TexCoord = a_TexCoord;\n            }\n        "
        )
        // Sampling a samplerExternalOES requires the GL_OES_EGL_image_external extension, which
        // the shader declares.
        val fragmentShader = CameraBackgroundRenderer.compileShader(
            GLES20.GL_FRAGMENT_SHADER,
            "\n            #extension GL_OES_EGL_image_external : require\n            precision mediump float;\n            uniform samplerExternalOES u_Texture;\n            varying vec2 v_TexCoord;\n            void main() {\n                gl_FragColor = texture2D(u_Texture, v_TexCoord);\n            }\n        "
        )
        backgroundRenderer.program = GLES20.glCreateProgram().apply {
            GLES20.glAttachShader(this, vertexShader)
            GLES20.glAttachShader(this, fragmentShader)
            GLES20.glLinkProgram(this)
        }
        // Attribute and uniform locations are looked up once after linking and stored for the
        // renderer's draw.
        backgroundRenderer.positionAttrib =
            GLES20.glGetAttribLocation(backgroundRenderer.program, "a_Position")
        backgroundRenderer.texCoordAttrib =
            GLES20.glGetAttribLocation(backgroundRenderer.program, "a_TexCoord")
        backgroundRenderer.textureUniform =
            GLES20.glGetUniformLocation(backgroundRenderer.program, "u_Texture")

        try {
            // On the first surface creation the session can still be null; the event that onResume
            // queues binds the texture again later. Errors are ignored.
            arSession?.setCameraTextureName(backgroundRenderer.cameraTextureId)
        } catch (_: Exception) {
        }
    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        // viewWidth and viewHeight must match the viewport, because both the tap unprojection and
        // projectToScreen map between pixels and NDC with them.
        GLES20.glViewport(0, 0, width, height)
        viewWidth = width
        viewHeight = height
        // Tells ARCore the display size with a fixed ROTATION_0, so its projection matrix and hit
        // tests match this viewport.
        arSession?.setDisplayGeometry(Surface.ROTATION_0, width, height)
    }

    override fun onDrawFrame(gl: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        val session = arSession
        try {
            // A texture id of -1 is taken to mean the texture is not created yet. The warning is
            // logged only while no frame has been processed.
            if (session == null || backgroundRenderer.cameraTextureId == -1) {
                if (frameCount == 0L) {
                    Log.w("ArMeasureActivity", "Skipping draw: session=$session, texId=${backgroundRenderer.cameraTextureId}")
                }
                return
            }

            val frame: Frame = try {
                // Advances ARCore to the newest camera frame. If it fails, the rest of the frame
                // is skipped, but the finally block still publishes the overlay.
                session.update()
            } catch (e: Throwable) {
                Log.e("ArMeasureActivity", "session.update() failed", e)
                return
            }

            frameCount++
            try {
                // A drawing failure is logged but does not stop matrix updates or tap handling for
                // this frame.
                backgroundRenderer.draw(frame)
            } catch (e: Throwable) {
                Log.e("ArMeasureActivity", "backgroundRenderer.draw failed", e)
            }

            val camera = frame.camera
            cameraTracking = camera.trackingState
            try {
                // The 0.1 m near and 100 m far planes set the depth range. projectToScreen drops
                // points whose NDC depth falls outside [-1, 1], that is, points outside this
                // range.
                camera.getProjectionMatrix(projMatrix, 0, 0.1f, 100.0f)
                camera.getViewMatrix(viewMatrix, 0)
                Matrix.multiplyMM(viewProjMatrix, 0, projMatrix, 0, viewMatrix, 0)
                // The inverse is what planeRayIntersection uses to turn a pixel into a world-space
                // ray for this frame.
                Matrix.invertM(invViewProjMatrix, 0, viewProjMatrix, 0)
            } catch (e: Throwable) {
                Log.e("ArMeasureActivity", "matrix update failed", e)
            }

            // Plane polling stops once any plane has tracked.
            if (!planesReady) {
                try {
                    val planes = session.getAllTrackables(Plane::class.java)
                    if (planes.any { it.trackingState == TrackingState.TRACKING }) planesReady = true
                } catch (_: Throwable) {
                }
            }

            try {
                if (anchorRequested) {
                    // Cleared before placeAnchor runs, so a failed placement is not retried on
                    // every frame.
                    anchorRequested = false
                    placeAnchor(frame)
                }

                // Resolve a pending tap now (we have the frame for hit-testing).
                if (pendingTapX >= 0f) {
                    // The tap is copied into locals and the marker reset to -1 before processing,
                    // so each tap is handled once.
                    val tx = pendingTapX
                    val ty = pendingTapY
                    pendingTapX = -1f
                    pendingTapY = -1f
                    addMeasurePoint(frame, tx, ty)
                }

                // While measuring, a dot at screen center follows continuously for aiming.
                val hasPending = synchronized(pendingPoints) { pendingPoints.isNotEmpty() }
                hoverPoint = if (mode == ArMeasureState.MEASURING && hasPending) {
                    findMeasurePoint(frame, viewWidth / 2f, viewHeight / 2f)
                } else null
            } catch (e: Throwable) {
                Log.e("ArMeasureActivity", "pending request processing failed", e)
            }
        } finally {
            // Runs even after an early return, so the overlay always receives the latest tracking
            // state and shape lists.
            publishOverlay(cameraTracking)
        }
    }

    // ─────────────────────────────────────────────────────────── actions (GL)

    /** AddPoint button: the dot follows screen center, so capture right where you aim. */
    private fun addPoint() {
        // Consumed by the next onDrawFrame. Unlike the touch listener, this does not check the
        // mode; addMeasurePoint returns without adding a point while SCANNING.
        pendingTapX = viewWidth / 2f
        pendingTapY = viewHeight / 2f
    }

    /**
     * A pending point is removed first. Only when nothing is pending is the last finished shape
     * reopened, minus its last two points: a line [A,B] becomes an empty pending list, a path
     * [A,B,C,D] becomes [A,B], and a circle [A,B,C] becomes [A].
     */
    private fun undoLast() {
        synchronized(completedShapes) {
            synchronized(pendingPoints) {
                if (pendingPoints.isNotEmpty()) {
                    pendingPoints.removeAt(pendingPoints.size - 1)
                } else if (completedShapes.isNotEmpty()) {
                    // Undo the last fixed pair of the previous shape.
                    val last = completedShapes.removeAt(completedShapes.size - 1)
                    pendingPoints.addAll(last.points.dropLast(2))
                }
            }
        }
        // The overlay is republished right away, without waiting for the next frame.
        publishOverlay(cameraTracking)
    }

    private fun resetOrFinish() {
        // PATH and AREA commit their pending points as a finished shape; LINE and CIRCLE clear the
        // whole field and return to scanning.
        when (measureShape) {
            // Check: finish the shape that is being built.
            MeasureShape.PATH, MeasureShape.AREA ->
                commitPendingSegment()
            MeasureShape.CIRCLE, MeasureShape.LINE ->
                rescan()
        }
    }

    /** Forget the point field & anchor and return to fresh plane scanning. */
    private fun cancelAndRescan() {
        // Has the same effect as rescan.
        rescan()
    }

    /**
     * An empty pending list adds nothing. Otherwise the points are copied into a new Measurement
     * with no circle fit, and the pending list is cleared. addMeasurePoint calls this while
     * already holding both locks; JVM monitors are reentrant, so the nested locking does not
     * block.
     */
    fun commitPendingSegment() {
        synchronized(completedShapes) {
            synchronized(pendingPoints) {
                if (pendingPoints.isEmpty()) return
                completedShapes.add(Measurement(measureShape, pendingPoints.toList(), null))
                pendingPoints.clear()
            }
        }
    }

    // ─────────────────────────────────────────────────────── hit-test / projection

    /**
     * Converts the given screen position into the anchor's local **planar** coordinates
     * (x, y in meters, flipped to screen-down).
     *
     * The screen ray is intersected with the anchor plane's infinite extent first.
     * As a fallback, ARCore hit-test results are accepted when they lie close to the
     * anchor plane.
     */
    private fun findMeasurePoint(frame: Frame, x: Float, y: Float): Segment? {
        // With no anchor there is no plane to measure on, so no point can be found before
        // calibration.
        val a = anchor ?: return null
        val anchorPose = a.pose

        // 1) Primary: ray ∩ anchor-plane → exact plane projection.
        val projected = planeRayIntersection(anchorPose, x, y)
        if (projected != null) {
            // Composing the hit pose with the inverse anchor pose gives the hit in anchor-local
            // coordinates: x, y off the plane (up), and z.
            val local = anchorPose.inverse().compose(projected).translation
            // The constructor receives x, the negated z and the off-plane offset; localToWorld
            // reverses this mapping. For example, local (0.2, 0.0, -0.3) gives planar (0.2, 0.3)
            // with an offset of 0.
            val point = Segment(local[0], -local[2], local[1])
            Log.d(
                "ArMeasureActivity",
                String.format("drop @ planar=(%.3f, %.3f) m, off-plane=%.4f m", point.planarX, point.planarY, local[1])
            )
            return point
        }

        // 2) Fallback: ARCore hit-test, within 10 cm of the plane.
        for (hit in frame.hitTest(x, y)) {
            val trackable = hit.trackable
            if (trackable.trackingState != TrackingState.TRACKING) continue
            val hitPose = hit.hitPose
            val local = anchorPose.inverse().compose(hitPose).translation
            if (abs(local[1]) < 0.1f) {
                return Segment(local[0], -local[2], local[1])
            }
        }
        return null
    }

    /**
     * Unprojects a screen point into a world-space ray and intersects it with the anchor's
     * plane (Y=0 in local frame). Returns the 3D hit [Pose] in world space, or null if
     * the view has no size yet, the ray is parallel to the plane or the intersection is
     * behind the camera.
     */
    private fun planeRayIntersection(anchorPose: Pose, screenX: Float, screenY: Float): Pose? {
        // Before onSurfaceChanged there is no size, so pixels cannot be converted to NDC.
        if (viewWidth == 0 || viewHeight == 0) return null
        // Unproject a point on the near plane (z_ndc = -1) and far plane (z_ndc = 1).
        val rayOriginX = screenX * 2f / viewWidth - 1f
        val rayOriginY = 1f - screenY * 2f / viewHeight

        ndcNear[0] = rayOriginX; ndcNear[1] = rayOriginY
        ndcFar[0] = rayOriginX; ndcFar[1] = rayOriginY

        // Multiplying the two NDC points by the inverse view-projection gives homogeneous world
        // positions on the near and far planes.
        Matrix.multiplyMV(rayNearClip, 0, invViewProjMatrix, 0, ndcNear, 0)
        Matrix.multiplyMV(rayFarClip, 0, invViewProjMatrix, 0, ndcFar, 0)

        // Perspective divide (w should be nonzero for a valid projection matrix).
        val nearW = rayNearClip[3]
        val farW = rayFarClip[3]
        if (nearW == 0f || farW == 0f) return null

        val nearX = rayNearClip[0] / nearW
        val nearY = rayNearClip[1] / nearW
        val nearZ = rayNearClip[2] / nearW
        val farX = rayFarClip[0] / farW
        val farY = rayFarClip[1] / farW
        val farZ = rayFarClip[2] / farW

        // The ray runs from the near point toward the far point. It is normalized so that t below
        // is a distance in meters, and a near-zero length is rejected as degenerate.
        var dirX = farX - nearX
        var dirY = farY - nearY
        var dirZ = farZ - nearZ
        val dirLen = sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ)
        if (dirLen < 1e-4f) return null
        dirX /= dirLen; dirY /= dirLen; dirZ /= dirLen

        // Plane normal = Y-axis of the anchor frame (matrix elements 4, 5, 6).
        anchorPose.toMatrix(tmpMatrix, 0)
        val normalX = tmpMatrix[4]
        val normalY = tmpMatrix[5]
        val normalZ = tmpMatrix[6]

        // The dot product of the unit ray and the normal, which is the cosine of the angle between
        // them. Near zero means the ray runs along the plane.
        val denom = dirX * normalX + dirY * normalY + dirZ * normalZ
        if (abs(denom) < 1e-5f) return null // ray parallel to plane

        val anchorT = anchorPose.translation
        val diffX = anchorT[0] - nearX
        val diffY = anchorT[1] - nearY
        val diffZ = anchorT[2] - nearZ

        // t = ((anchor − near)·n) / (dir·n). For example, with near = (0,1,0), dir = (0,−1,0),
        // anchor = origin and n = (0,1,0): denom is −1, the numerator is −1, t = 1, and the hit is
        // (0,0,0).
        val t = (diffX * normalX + diffY * normalY + diffZ * normalZ) / denom
        if (t < 0f) return null // intersection behind the camera

        val hitX = nearX + t * dirX
        val hitY = nearY + t * dirY
        val hitZ = nearZ + t * dirZ
        // The anchor's rotation is reused, so composing this pose with the inverse anchor pose
        // leaves only a translation, whose local y is about 0.
        return Pose(floatArrayOf(hitX, hitY, hitZ), anchorPose.rotationQuaternion)
    }

    private fun pointOnAnchor(local: FloatArray): FloatArray {
        // Maps an anchor-local point into world space through the anchor's current pose, so drawn
        // points follow the anchor as ARCore updates it. With no anchor, the world origin is
        // returned.
        val p = anchor?.pose ?: return floatArrayOf(0f, 0f, 0f)
        return p.transformPoint(local)
    }

    /** Plane hit under center; falls back to the nearest tracked plane, then any tracked hit. */
    private fun placeAnchor(frame: Frame) {
        val session = arSession ?: return
        // Without camera tracking no hit test is tried; ArMeasureEventRunnable(this, 0) runs on
        // the UI thread instead.
        if (frame.camera.trackingState != TrackingState.TRACKING) {
            runOnUiThread(ArMeasureEventRunnable(this, 0))
            return
        }
        val cx = viewWidth / 2f
        val cy = viewHeight / 2f
        val hits = try {
            frame.hitTest(cx, cy)
        } catch (e: Throwable) {
            Log.e("ArMeasureActivity", "hitTest failed", e)
            runOnUiThread { Toast.makeText(this, R.string.ar_hit_detect_failed, Toast.LENGTH_SHORT).show() }
            return
        }

        // Prefer a tracked plane hit that lies inside the plane's polygon.
        var hit: HitResult? = null
        var hitType: Plane.Type? = null
        for (h in hits) {
            val t = h.trackable
            if (t is Plane && t.trackingState == TrackingState.TRACKING && t.isPoseInPolygon(h.hitPose)) {
                hit = h
                hitType = t.type
                break
            }
        }
        // Otherwise just the closest tracked plane (e.g. table).
        if (hit == null) {
            for (h in hits) {
                val t = h.trackable
                if (t is Plane && t.trackingState == TrackingState.TRACKING) {
                    hit = h
                    hitType = t.type
                    break
                }
            }
        }
        // Final fallback: any tracked surface/point, treated as horizontal.
        if (hit == null) {
            for (h in hits) {
                val t = h.trackable
                if (t.trackingState == TrackingState.TRACKING) {
                    hit = h
                    // A non-plane trackable has no plane type, so it is labelled horizontal.
                    hitType = Plane.Type.HORIZONTAL_UPWARD_FACING
                    break
                }
            }
        }
        if (hit == null) {
            runOnUiThread { Toast.makeText(this, R.string.ar_plane_not_found, Toast.LENGTH_SHORT).show() }
            return
        }

        try {
            // The old anchor is detached so ARCore stops tracking it before the new one replaces
            // it.
            anchor?.detach()
            anchor = session.createAnchor(hit.hitPose)
            planeType = hitType
            // The mode is set here on the GL thread. The HUD switch to measuring controls happens
            // in the queued UI block below.
            mode = ArMeasureState.MEASURING
            val planeLabel = if (hitType == Plane.Type.VERTICAL) {
                R.string.ar_plane_vertical
            } else {
                R.string.ar_plane_horizontal
            }
            runOnUiThread {
                updateHud()
                tvHint.setText(planeLabel)
            }
        } catch (e: Throwable) {
            Log.e("ArMeasureActivity", "Anchor creation failed", e)
            runOnUiThread { Toast.makeText(this, R.string.ar_anchor_failed, Toast.LENGTH_SHORT).show() }
        }
    }

    private fun addMeasurePoint(frame: Frame, x: Float, y: Float) {
        // A point is placed only while the camera tracks; otherwise ArMeasureEventRunnable(this,
        // 1) runs on the UI thread.
        if (frame.camera.trackingState != TrackingState.TRACKING) {
            runOnUiThread(ArMeasureEventRunnable(this, 1))
            return
        }
        // Before an anchor exists, the tap is dropped without feedback.
        if (mode == ArMeasureState.SCANNING) return

        // No point on (or within 10 cm of) the anchor plane under the tap.
        val point = findMeasurePoint(frame, x, y)
        if (point == null) {
            runOnUiThread(ArMeasureEventRunnable(this, 2))
            return
        }

        // Log segment distance for debugging.
        if (pendingPoints.isNotEmpty()) {
            val prev = pendingPoints.last()
            val distance = prev.distanceTo(point)
            Log.d("ArMeasureActivity", String.format("segment distance: %.3f m (%.1f cm)", distance, distance * 100.0f))
        }

        synchronized(completedShapes) {
            synchronized(pendingPoints) {
                when (measureShape) {
                    MeasureShape.LINE, MeasureShape.PATH -> {
                        // Lines and paths hold at most 64 pending points. At the cap the point is
                        // dropped and ArMeasureEventRunnable(this, 9) runs on the UI thread.
                        if (pendingPoints.size >= 64) {
                            runOnUiThread(ArMeasureEventRunnable(this, 9))
                            return
                        }
                        pendingPoints.add(point)
                        // A line is complete at two points and is committed right away, so the
                        // next tap starts a new line.
                        if (measureShape == MeasureShape.LINE && pendingPoints.size == 2) {
                            commitPendingSegment() // 2nd tap completes the line
                        }
                    }
                    MeasureShape.AREA -> {
                        // Areas hold at most 32 pending points. Further taps run
                        // ArMeasureEventRunnable(this, 11) and are not added.
                        if (pendingPoints.size >= 32) {
                            runOnUiThread(ArMeasureEventRunnable(this, 11))
                            return
                        }
                        pendingPoints.add(point)
                    }
                    MeasureShape.CIRCLE -> {
                        pendingPoints.add(point)
                        if (pendingPoints.size == 3) {
                            val a = pendingPoints[0]
                            val b = pendingPoints[1]
                            val c = pendingPoints[2]
                            val ax = a.planarX; val ay = a.planarY
                            val bx = b.planarX; val by = b.planarY
                            val cx = c.planarX; val cy = c.planarY
                            // Collinear check + circle from 3 points.
                            val dd = 2f * (ax * (by - cy) + bx * (cy - ay) + cx * (ay - by))
                            val circle = if (abs(dd) < 1e-6f) {
                                runOnUiThread(ArMeasureEventRunnable(this, 10))
                                null
                            } else {
                                val ux = ((ax * ax + ay * ay) * (by - cy) +
                                    (bx * bx + by * by) * (cy - ay) +
                                    (cx * cx + cy * cy) * (ay - by)) / dd
                                val uy = ((ax * ax + ay * ay) * (cx - bx) +
                                    (bx * bx + by * by) * (ax - cx) +
                                    (cx * cx + cy * cy) * (bx - ax)) / dd
                                val r = hypot(ux - ax, uy - ay)
                                CircleFit(ux, uy, r)
                            }
                            if (circle == null) {
                                // Only the collinear third point is dropped. The first two points
                                // stay pending, so another tap can try again.
                                pendingPoints.removeAt(2)
                            } else {
                                // The circle is stored with its three defining points and the
                                // fitted centre and radius in planar meters.
                                completedShapes.add(Measurement(MeasureShape.CIRCLE, pendingPoints.toList(), circle))
                                pendingPoints.clear()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun rescan() {
        // Runs as a GL event so that clearing the anchor and lists does not interleave with an
        // onDrawFrame that is using them.
        glSurfaceView.queueEvent {
            synchronized(completedShapes) {
                synchronized(pendingPoints) {
                    completedShapes.clear()
                    pendingPoints.clear()
                }
            }
            // Cancels any anchor request still pending, so an old calibration tap cannot re-anchor
            // right after the reset.
            anchorRequested = false
            anchor?.detach()
            anchor = null
            planeType = null
            mode = ArMeasureState.SCANNING
            // HUD views may only be touched on the UI thread, so the updates are posted there
            // after the GL-side reset.
            runOnUiThread {
                updateHud()
                publishOverlay(cameraTracking)
            }
        }
    }

    // ───────────────────────────────────────────────────────────────── HUD / UI

    fun setMeasureMode(shape: MeasureShape) {
        // Choosing the shape that is already active keeps all points.
        if (shape == measureShape) return
        // Changing shape type clears the field (new interpretation of the same points).
        glSurfaceView.queueEvent { rescan() }
        measureShape = shape
        updateChips()
    }

    private fun updateChips() {
        chipLine.setSelected(measureShape == MeasureShape.LINE)
        chipPath.setSelected(measureShape == MeasureShape.PATH)
        chipCircle.setSelected(measureShape == MeasureShape.CIRCLE)
        chipArea.setSelected(measureShape == MeasureShape.AREA)
        // Only the circle mode shows the third readout line.
        tvTertiary.visibility = if (measureShape == MeasureShape.CIRCLE) View.VISIBLE else View.GONE
        // The icon matches resetOrFinish: a check for the shapes it finishes (PATH, AREA) and a
        // trash icon for the ones it clears.
        btnResetOrFinish.setImageResource(
            when (measureShape) {
                MeasureShape.PATH, MeasureShape.AREA -> R.drawable.ic_check
                else -> R.drawable.ic_trash
            }
        )
    }

    fun updateUnitLabel() {
        chipUnit.text = when (unit.ordinal) {
            0 -> "cm"
            1 -> "in"
            else -> "m"
        }
    }

    fun updateHud() {
        val scanning = mode == ArMeasureState.SCANNING
        // While scanning, only the calibrate button and the scan hint are shown. After an anchor
        // exists, the plane badge, add, undo and reset controls and the readouts replace them.
        if (scanning) {
            tvPlaneBadge.visibility = View.GONE
            btnCalibrate.visibility = View.VISIBLE
            btnAdd.visibility = View.GONE
            btnUndo.visibility = View.GONE
            btnResetOrFinish.visibility = View.GONE
            hudReadouts.visibility = View.GONE
            tvHint.setText(R.string.ar_hint_scan)
        } else {
            tvPlaneBadge.visibility = View.VISIBLE
            tvPlaneBadge.setText(getString(R.string.ar_status_plane, getString(getStringRes())))
            btnCalibrate.visibility = View.GONE
            btnAdd.visibility = View.VISIBLE
            btnUndo.visibility = View.VISIBLE
            btnResetOrFinish.visibility = View.VISIBLE
            hudReadouts.visibility = View.VISIBLE
        }
    }

    /**
     * A null planeType, as before calibration, falls back to the horizontal label.
     */
    private fun getStringRes() = when (planeType) {
        Plane.Type.VERTICAL -> R.string.ar_plane_vertical
        else -> R.string.ar_plane_horizontal
    }

    // ─────────────────────────────────────────────────────── overlay translation

    /** Recomputes screen-space measurements and posts them to the overlay. */
    private fun publishOverlay(tracking: TrackingState) {
        // Each list is copied under its own lock, and all projection work runs on the copy, so the
        // locks are held only briefly.
        val completed = synchronized(completedShapes) { completedShapes.toList() }
        val screenShapes = completed.mapNotNull { shape ->
            val screenPoints = shape.points.mapNotNull { seg ->
                projectToScreen(pointOnAnchor(localToWorld(seg)))
            }
            // A shape is drawn only if every one of its points projects. One point outside the
            // depth range hides the whole shape for this frame.
            if (screenPoints.size != shape.points.size) return@mapNotNull null
            when (shape.mode) {
                MeasureShape.LINE, MeasureShape.PATH -> {
                    val total = shape.perimeter()
                    ScreenMeasurement(
                        shape.mode,
                        screenPoints,
                        UnitFormatter.formatLength(total, unit),
                        null
                    )
                }
                MeasureShape.AREA -> {
                    ScreenMeasurement(
                        shape.mode,
                        screenPoints,
                        UnitFormatter.formatArea(shape.area(), unit),
                        null
                    )
                }
                MeasureShape.CIRCLE -> {
                    val c = shape.derivedCircle ?: return@mapNotNull null
                    // Derive the screen-space center/radius by projecting world points.
                    val leftLocal = floatArrayOf(c.centerX - c.radius, 0f, -c.centerY)
                    val rightLocal = floatArrayOf(c.centerX + c.radius, 0f, -c.centerY)
                    val centerLocal = floatArrayOf(c.centerX, 0f, -c.centerY)
                    val left = projectToScreen(pointOnAnchor(leftLocal)) ?: return@mapNotNull null
                    val right = projectToScreen(pointOnAnchor(rightLocal)) ?: return@mapNotNull null
                    val centerScreen = projectToScreen(pointOnAnchor(centerLocal)) ?: return@mapNotNull null
                    // The screen radius is half the distance between the projected rim points. For
                    // example, left (400, 900) and right (600, 940) give hypot(100, 20) ≈ 102 px.
                    val screenRadius = hypot(
                        (right.first - left.first) / 2.0,
                        (right.second - left.second) / 2.0
                    ).toFloat()
                    ScreenMeasurement(
                        shape.mode,
                        screenPoints,
                        "Ø " + UnitFormatter.formatLength(c.radius * 2f, unit),
                        circle = ScreenCircle(centerScreen.first, centerScreen.second, screenRadius)
                    )
                }
            }
        }

        val pendingSnapshot = synchronized(pendingPoints) { pendingPoints.toList() }
        val inProgress = if (pendingSnapshot.isEmpty()) null else {
            val pts = pendingSnapshot.mapNotNull { seg ->
                projectToScreen(pointOnAnchor(localToWorld(seg)))
            }
            // Like finished shapes, the pending shape is shown only if all its points project;
            // otherwise it is hidden for this frame.
            if (pts.size != pendingSnapshot.size) {
                null
            } else {
                val tentative = hoverPoint?.let { projectToScreen(pointOnAnchor(localToWorld(it))) }
                // Live distance readout to the tentative (hover) point while aiming/measuring.
                val live = tentative?.let {
                    // The live label is the real distance in meters from the last pending point to
                    // the hover point. It is computed only for line, path and area, so circles
                    // never get one.
                    if (pendingSnapshot.isNotEmpty() && (measureShape == MeasureShape.LINE ||
                            measureShape == MeasureShape.PATH || measureShape == MeasureShape.AREA)
                    ) {
                        val last = pendingSnapshot.last()
                        UnitFormatter.formatLength(last.distanceTo(hoverPoint!!), unit)
                    } else null
                }
                InProgress(measureShape, pts, tentative, live)
            }
        }

        runOnUiThread {
            measureOverlay.measurements = screenShapes
            measureOverlay.inProgress = inProgress
            measureOverlay.tracking = tracking

            // Live readout under the reticle when a measurement is being built.
            if (inProgress != null && (inProgress.liveLabel != null)) {
                tvDistance.text = inProgress.liveLabel
                val count = inProgress.points.size
                tvSecondary.text = when (measureShape) {
                    MeasureShape.LINE -> if (count >= 2) getString(R.string.ar_finish) else getString(R.string.ar_hint_second_point)
                    MeasureShape.PATH -> getString(R.string.ar_finish) + " ·  " + UnitFormatter.formatLength(
                        inProgress.points.zipWithNext().fold(0f) { acc, (p, q) ->
                            acc + hypot(q.first - p.first, q.second - p.second)
                        }, unit)
                    MeasureShape.CIRCLE -> getString(R.string.ar_hint_center)
                    MeasureShape.AREA -> inProgress.liveLabel ?: ""
                }
                tvTertiary.setText(R.string.ar_tertiary_perimeter)
            } else if (completedShapes.isNotEmpty() && inProgress == null) {
                val last = completedShapes.last()
                tvDistance.text = last.liveLabel(unit)
                tvSecondary.text = when (last.mode) {
                    MeasureShape.LINE -> getString(R.string.ar_hint_first_point)
                    MeasureShape.PATH, MeasureShape.AREA -> if (last.points.isNotEmpty()) {
                        getString(R.string.ar_finish)
                    } else getString(R.string.ar_hint_first_point)
                    MeasureShape.CIRCLE -> getString(R.string.ar_tertiary_perimeter)
                }
                tvTertiary.text = when (last.mode) {
                    MeasureShape.LINE -> getString(R.string.ar_hint_center)
                    MeasureShape.PATH -> getString(R.string.ar_finish)
                    MeasureShape.AREA -> getString(R.string.ar_finish_title)
                    MeasureShape.CIRCLE -> getString(R.string.ar_hint_second_point)
                }
            } else if (mode == ArMeasureState.SCANNING) {
                tvDistance.setText(R.string.ar_status_scan)
                tvSecondary.text = ""
                tvTertiary.text = ""
            } else {
                tvDistance.setText(R.string.ar_hint_center)
                tvSecondary.text = getString(R.string.ar_status_ready)
                tvTertiary.text = ""
            }
        }
    }

    /** Anchor-local planar coords (x, y meters) → anchor-local world (x, up, z). */
    private fun localToWorld(point: Segment) =
        floatArrayOf(point.planarX, point.height, -point.planarY)

    private fun projectToScreen(world: FloatArray): Pair<Float, Float>? {
        if (viewWidth == 0 || viewHeight == 0) return null
        val clip = FloatArray(4)
        Matrix.multiplyMV(clip, 0, viewProjMatrix, 0, floatArrayOf(world[0], world[1], world[2], 1f), 0)
        val w = clip[3]
        if (w == 0f) return null
        // Points outside the clip depth range (e.g. behind the camera) are not projected.
        val x = clip[0] / w
        val y = clip[1] / w
        val z = clip[2] / w
        // Depth outside [-1, 1] means the point lies outside the 0.1–100 m clip range, which
        // includes points behind the camera.
        if (z < -1f || z > 1f) return null
        // Converts NDC to pixels with y flipped. On a 1080×1920 view, NDC (0.5, −0.5) becomes
        // (810, 1440).
        val px = (x * 0.5f + 0.5f) * viewWidth
        val py = (1f - (y * 0.5f + 0.5f)) * viewHeight
        return px to py
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to recognise this screen's camera request.
         */
        private const val CAMERA_PERMISSION_REQ_CODE = 4242
        const val INITIAL_ZERO = 0
    }
}
