/*
 * Draws a plan bitmap through planMatrix with status-colored numbered pins, and turns touches into
 * pans, pin taps and new pin positions. Pins hold coordinates normalized to the bitmap, so drawing
 * and hit-testing scale them by bitmap size and map them to screen pixels, while adding a pin
 * inverts the matrix. Setting plan refits the view and discards any pan or zoom; setting pins only
 * redraws.
 */
package actions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import kotlin.math.hypot
import kotlin.math.min

/**
 * Renders the plan + numbered pins and tracks matrix for tap hit-testing.
 */
class FloorPlanView(activity: FloorPlanActivity) : View(activity, null) {
    var plan: Bitmap? = null
        set(value) {
            field = value
            fitPlanToView()
            invalidate()
        }
    var pins: List<FloorPlanPinEntity> = emptyList()
        set(value) {
            field = value
            invalidate()
        }
    var addMode = false
    var onPinClick: ((FloorPlanPinEntity) -> Unit)? = null
    var onAddPin: ((Float, Float) -> Unit)? = null
    /**
     * Maps bitmap pixels to view pixels; every draw and hit test reads it.
     */
    val planMatrix = Matrix()
    private val innerMatrix = Matrix()
    private val pinPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var downX = 0f
    private var downY = 0f

    /**
     * Set once the finger has strayed more than 2 px from its down point, which makes the release
     * a pan rather than a tap.
     */
    private var dragged = false
    private val scaleDetector = ScaleGestureDetector(activity, PinGestureListener(this, 0))

    fun fitPlanToView() {
        val p = plan ?: return
        // Fits the whole bitmap with a 6% margin and centers it; e.g. a 500x500 plan in a
        // 1000x2000 view gets scale 1.88, size 940 and offset (30, 530).
        val scale = min(width.toFloat() / p.width, height.toFloat() / p.height) * 0.94f
        planMatrix.reset()
        planMatrix.postScale(scale, scale)
        planMatrix.postTranslate((width - p.width * scale) / 2f, (height - p.height * scale) / 2f)
    }

    fun clampZoom() {
        val values = FloatArray(9)
        planMatrix.getValues(values)
        // Reads only the x scale and keeps it within 0.2 to 8; e.g. 10 is rescaled by 0.8 around
        // the view center back to 8.
        val targetScale = values[Matrix.MSCALE_X].coerceIn(0.2f, 8f)
        val current = values[Matrix.MSCALE_X]
        if (targetScale != current) {
            planMatrix.postScale(targetScale / current, targetScale / current, width / 2f, height / 2f)
        }
    }

    /**
     * Refits on every resize, so any pan or zoom is lost.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (plan != null) fitPlanToView()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val p = plan ?: return
        canvas.drawBitmap(p, planMatrix, pinPaint)
        // Each pin is a white 25 px disc under a 21 px status-colored disc, with its number in
        // bold white nudged 8 px down toward the center.
        pins.forEach { pin ->
            val pt = floatArrayOf(pin.xNormalized * p.width, pin.yNormalized * p.height)
            planMatrix.mapPoints(pt)
            val (x, y) = pt[0] to pt[1]
            val color = when (pin.status) {
                "RESOLVED" -> 0xFF2DD4A0.toInt()
                "DOCUMENTED" -> 0xFF60A5FA.toInt()
                else -> 0xFFFF5E57.toInt()
            }
            pinPaint.color = android.graphics.Color.WHITE
            pinPaint.style = Paint.Style.FILL
            canvas.drawCircle(x, y, 25f, pinPaint)
            pinPaint.color = color
            canvas.drawCircle(x, y, 21f, pinPaint)
            pinPaint.color = android.graphics.Color.WHITE
            pinPaint.textSize = 22f
            pinPaint.typeface = android.graphics.Typeface.DEFAULT_BOLD
            pinPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(pin.number.toString(), x, y + 8f, pinPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event first, so isInProgress is current for the pan and tap
        // checks below.
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                downX = event.x
                downY = event.y
                dragged = false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Keeps panning from a finger still down: if pointer 0 lifted, use index 1,
                // otherwise index 0, so the next move does not jump.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastTouchX = event.getX(remaining)
                lastTouchY = event.getY(remaining)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!scaleDetector.isInProgress) {
                    val dx = event.x - lastTouchX
                    val dy = event.y - lastTouchY
                    if (hypot((event.x - downX).toDouble(), (event.y - downY).toDouble()).toFloat() > 2f) dragged = true
                    planMatrix.postTranslate(dx, dy)
                    clampZoom()
                    invalidate()
                }
                // Updated even during a pinch, so panning resumes from the current finger
                // position.
                lastTouchX = event.x
                lastTouchY = event.y
            }
            MotionEvent.ACTION_UP -> {
                if (!dragged && !scaleDetector.isInProgress) {
                    val p = plan ?: return true
                    val touchPoint = floatArrayOf(event.x, event.y)
                    val hit = pins.minByOrNull { pin ->
                        val pt = floatArrayOf(pin.xNormalized * p.width, pin.yNormalized * p.height)
                        planMatrix.mapPoints(pt)
                        hypot((pt[0] - event.x).toDouble(), (pt[1] - event.y).toDouble()).toFloat()
                    }
                    val hitDistance = hit?.let {
                        val pt = floatArrayOf(it.xNormalized * p.width, it.yNormalized * p.height)
                        planMatrix.mapPoints(pt)
                        hypot((pt[0] - event.x).toDouble(), (pt[1] - event.y).toDouble()).toFloat()
                    } ?: Float.MAX_VALUE
                    // A pin within 42 px of the nearest-pin search wins over adding, even in
                    // addMode.
                    if (hitDistance < 42f) {
                        onPinClick?.invoke(hit ?: return true)
                    } else if (addMode) {
                        // Maps the touch back to bitmap pixels and normalizes it; e.g. x 250 in a
                        // 500 px wide plan gives 0.5. Taps outside the bitmap fall outside 0..1
                        // and are ignored.
                        planMatrix.invert(innerMatrix)
                        innerMatrix.mapPoints(touchPoint)
                        val xNorm = touchPoint[0] / p.width
                        val yNorm = touchPoint[1] / p.height
                        if (xNorm in 0f..1f && yNorm in 0f..1f) onAddPin?.invoke(xNorm, yNorm)
                    }
                }
            }
        }
        return true
    }
}
