/*
 * Draws a compass dial whose ticks, degree numbers, cardinal letters and optional sun icons turn
 * with the heading, while the outer rings, a red accent arc, a fixed pointer triangle and a center
 * well stay still. setHeading stores a normalized target and asks for a frame. Each onDraw then
 * eases dialRotation toward that target and keeps asking for frames until the dial settles. onDraw
 * recomputes the layout radii from the view size and keeps them in fields that drawTicks,
 * drawLabels and drawSunIcon read, so those helpers only work after that step. A styled boolean
 * read in init picks between the photo palette and the dark palette.
 */
package compass.flashlight.speedometer.customview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.withRotation
import compass.flashlight.speedometer.R
import app.core.ResourceIds
import kotlin.math.abs

class HomeCompassDialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object {
        private const val DEFAULT_VALUE = 0
        private val CARDINAL_LABELS = arrayOf("N", "E", "S", "W")
        /**
         * Labels sit every 30 degrees except on multiples of 90, where the cardinal letters go
         * instead.
         */
        private val DEGREE_MARKS = intArrayOf(30, 60, 120, 150, 210, 240, 300, 330)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcBounds = RectF()
    private val needlePath = Path()

    /**
     * Target heading, always kept in [0, 360).
     */
    private var heading = DEFAULT_VALUE.toFloat()
    /**
     * Angle the dial is actually drawn at; it trails heading while the animation runs.
     */
    private var dialRotation = heading
    /**
     * Makes the first accepted heading snap the dial into place instead of sweeping there from 0.
     */
    private var headingInitialized = false
    private var tickRadius = 0f
    private var tickLength = 0f
    private var cardinalRadius = 0f
    private var cardinalTextSize = 0f
    private var degreeRadius = 0f
    private var degreeTextSize = 0f
    private var innerRadius = 0f
    private var wellRadius = 0f
    private var onPhoto = false

    /**
     * Azimuths in degrees clockwise from north; null hides the matching icon.
     */
    var sunUpHeading: Float? = null
    var sunDownHeading: Float? = null

    private val sunUpIcon: Drawable? by lazy { context.getDrawable(R.drawable.home_dial_sun_up) }
    private val sunDownIcon: Drawable? by lazy { context.getDrawable(R.drawable.home_dial_sun_down) }

    fun getHeading(): Float = heading

    /**
     * Changes smaller than 0.9 degrees along the shortest way round are ignored, so small sensor
     * jitter causes no redraw. Because heading starts at 0, a first reading within 0.9 of 0 is
     * also dropped, but the dial is already drawn at 0 in that case.
     */
    fun setHeading(degrees: Float) {
        // Folds any input into [0, 360); for example -30 becomes (-30 + 360) % 360 = 330.
        val normalized = ((degrees % 360f) + 360f) % 360f
        var delta = (normalized - heading) % 360f
        // Takes the shorter direction: going from 350 to 10 gives (10 - 350) % 360 = -340, which
        // becomes +20.
        if (delta > 180f) delta -= 360f
        if (delta < -180f) delta += 360f
        if (abs(delta) < 0.9f) return
        heading = normalized
        if (!headingInitialized) {
            headingInitialized = true
            dialRotation = normalized
        }
        postInvalidateOnAnimation()
    }

    init {
        attrs?.let {
            // Only index 0 of the styled array is read, and it sets the photo-mode flag.
            val array: TypedArray = context.obtainStyledAttributes(it, ResourceIds.paletteAttrs)
            onPhoto = array.getBoolean(0, false)
            array.recycle()
        }
    }

    fun resolveColor(colorRes: Int): Int = context.getColor(colorRes)

    fun resolveDialColor(darkRes: Int, photoRes: Int): Int {
        return resolveColor(if (onPhoto) photoRes else darkRes)
    }

    fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // The 2 dp inset keeps the outer stroke from being clipped at the view edge.
        val radius = kotlin.math.min(cx, cy) - dpToPx(2f)
        if (radius <= 0f) return

        // Each frame covers 9% of the remaining shortest-path gap. For example, going from 0 to 90
        // moves 8.1 degrees on the first frame. Once the gap is under 0.4 degrees the dial snaps
        // to heading and frames stop.
        var deltaRotation = (heading - dialRotation) % 360f
        if (deltaRotation > 180f) deltaRotation -= 360f
        if (deltaRotation < -180f) deltaRotation += 360f
        val dialSettled = abs(deltaRotation) < 0.4f
        dialRotation = if (dialSettled) heading else ((dialRotation + deltaRotation * 0.09f) % 360f + 360f) % 360f

        // With radius 100 px at density 1: tickRadius 96, tick inner end 86, cardinalTextSize 13,
        // cardinalRadius 75.5, innerRadius 64, wellRadius 58.
        tickRadius = radius - dpToPx(4f)
        tickLength = dpToPx(10f)
        val tickInner = tickRadius - tickLength
        cardinalTextSize = radius * 0.13f
        cardinalRadius = tickInner - dpToPx(4f) - cardinalTextSize * 0.5f
        degreeTextSize = radius * 0.082f
        degreeRadius = cardinalRadius
        innerRadius = degreeRadius - cardinalTextSize * 0.5f - dpToPx(5f)
        wellRadius = radius * 0.58f

        // The face is filled only outside photo mode, so the backdrop stays visible through the dial.
        paint.reset()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        if (!onPhoto) {
            paint.color = resolveColor(R.color.home_dial_face)
            canvas.drawCircle(cx, cy, radius, paint)
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpToPx(1f)
        paint.color = resolveDialColor(R.color.home_dial_ring, R.color.wx_photo_dial_track)
        canvas.drawCircle(cx, cy, radius - dpToPx(1f), paint)
        canvas.drawCircle(cx, cy, innerRadius, paint)

        // Rotating by the negative heading brings the heading's own mark to the top, under the
        // fixed pointer. At heading 90, E is drawn at the top.
        canvas.withRotation(-dialRotation, cx, cy) {
            drawTicks(this, cx, cy)
            drawLabels(this, cx, cy)
            val sunUp = sunUpHeading
            val sunDown = sunDownHeading
            if (sunUp != null || sunDown != null) {
                // Icons are centered in the band between the inner ring and the well. iconSize is
                // a half-width, so with the radii above it gives 3.72 px, or a box about 7.4 px
                // wide. A well larger than the inner ring skips the icons.
                val iconRadius = (innerRadius + wellRadius) * 0.5f
                val iconSize = (innerRadius - wellRadius) * 0.62f
                if (iconSize > 0f) {
                    if (sunUp != null) drawSunIcon(this, cx, cy, iconRadius, iconSize, sunUp, sunUpIcon)
                    if (sunDown != null) drawSunIcon(this, cx, cy, iconRadius, iconSize, sunDown, sunDownIcon)
                }
            }
        }

        // Fading accent arc inside the bezel, at the top
        paint.reset()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpToPx(3f)
        paint.strokeCap = Paint.Cap.ROUND
        val accent = resolveColor(R.color.compass_red)
        // Clearing the alpha byte gives a fully transparent copy of the accent color for the faded
        // ends.
        val accentEdge = accent and 0x00FFFFFF
        // SweepGradient positions start at 3 o'clock and run clockwise, so 0.75 is the top. The
        // color is only solid between 244.8 and 295.2 degrees and fades to clear on either side.
        paint.shader = SweepGradient(cx, cy, intArrayOf(accentEdge, accent, accentEdge), floatArrayOf(0.68f, 0.75f, 0.82f))
        val arcInset = dpToPx(3f)
        arcBounds.set(cx - radius + arcInset, cy - radius + arcInset, cx + radius - arcInset, cy + radius - arcInset)
        // The stroke covers 210 to 330 degrees, which is wider than the visible gradient, so its
        // ends are transparent.
        canvas.drawArc(arcBounds, -150f, 120f, false, paint)
        paint.shader = null

        // Fixed pointer triangle at the top
        paint.reset()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = resolveColor(R.color.compass_red)
        // The triangle's base lies along the top edge and its point aims down toward the center,
        // 12 dp in.
        val tipY = cy - radius + dpToPx(1f)
        val slotHalf = dpToPx(7f)
        val fineLen = dpToPx(12f)
        needlePath.reset()
        needlePath.moveTo(cx, tipY + fineLen)
        needlePath.lineTo(cx - slotHalf, tipY)
        needlePath.lineTo(cx + slotHalf, tipY)
        needlePath.close()
        canvas.drawPath(needlePath, paint)

        // Center well
        paint.reset()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = resolveDialColor(R.color.home_dial_well, R.color.wx_photo_dial_well)
        canvas.drawCircle(cx, cy, wellRadius, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpToPx(1f)
        paint.color = resolveDialColor(R.color.home_dial_ring, R.color.wx_photo_dial_track)
        canvas.drawCircle(cx, cy, wellRadius, paint)

        // Frames keep chaining only while the dial is still easing.
        if (!dialSettled) postInvalidateOnAnimation()
    }

    private val night: Boolean
        get() = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES

    /**
     * Draws onto the canvas that onDraw has already rotated. Each label is also turned about its
     * own anchor so its base faces the center.
     */
    private fun drawLabels(canvas: Canvas, cx: Float, cy: Float) {
        paint.reset()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER

        paint.textSize = degreeTextSize
        paint.color = resolveDialColor(R.color.home_dial_degree_text, R.color.wx_photo_dial_cardinal)
        for (deg in DEGREE_MARKS) {
            // Subtracting 90 puts 0 degrees at the top. Because screen y grows downward, angles
            // run clockwise.
            val a = Math.toRadians((deg - 90.0))
            val tx = cx + (Math.cos(a) * degreeRadius).toFloat()
            val ty = cy + (Math.sin(a) * degreeRadius).toFloat()
            val before = canvas.save()
            canvas.rotate(deg.toFloat(), tx, ty)
            try {
                // Pads to three digits, so 30 shows as 030. The baseline is shifted down by 0.35
                // of the text size to roughly center the glyphs on the anchor.
                canvas.drawText("$deg".padStart(3, '0'), tx, ty + paint.textSize * 0.35f, paint)
            } finally {
                canvas.restoreToCount(before)
            }
        }

        paint.textSize = cardinalTextSize
        paint.isFakeBoldText = true
        for (i in CARDINAL_LABELS.indices) {
            val deg = i * 90
            val a = Math.toRadians((deg - 90.0))
            val tx = cx + (Math.cos(a) * cardinalRadius).toFloat()
            val ty = cy + (Math.sin(a) * cardinalRadius).toFloat()
            // Only N uses the red accent; the other letters follow the palette.
            paint.color = if (i == 0) resolveColor(R.color.compass_red) else resolveDialColor(R.color.home_dial_cardinal, R.color.wx_on_photo)
            val before = canvas.save()
            canvas.rotate(deg.toFloat(), tx, ty)
            try {
                canvas.drawText(CARDINAL_LABELS[i], tx, ty + paint.textSize * 0.35f, paint)
            } finally {
                canvas.restoreToCount(before)
            }
        }
        // Resets the bold flag, which stays set on the shared paint until cleared.
        paint.isFakeBoldText = false
    }

    /**
     * Places the icon at the azimuth with the same convention as the ticks, inside the canvas that
     * is already rotated with the dial. A null drawable draws nothing.
     */
    private fun drawSunIcon(canvas: Canvas, cx: Float, cy: Float, radius: Float, size: Float, azimuth: Float, icon: Drawable?) {
        icon ?: return
        val a = Math.toRadians((azimuth - 90f).toDouble())
        val x = cx + (Math.cos(a) * radius).toFloat()
        val y = cy + (Math.sin(a) * radius).toFloat()
        // The tint is reapplied on every draw to the lazily loaded drawable.
        icon.setTint(resolveColor(R.color.wx_ic_sun))
        icon.setBounds((x - size).toInt(), (y - size).toInt(), (x + size).toInt(), (y + size).toInt())
        val before = canvas.save()
        // Counter-rotate so the sun stays upright instead of following the dial
        canvas.rotate(dialRotation, x, y)
        try {
            icon.draw(canvas)
        } finally {
            canvas.restoreToCount(before)
        }
    }

    /**
     * Draws 180 ticks, one every 2 degrees. Multiples of 30 are full length and 2 dp wide. Other
     * multiples of 10 are 0.62 of the length, for example 6.2 px when the length is 10. All the
     * rest are 0.3 of the length.
     */
    private fun drawTicks(canvas: Canvas, cx: Float, cy: Float) {
        paint.reset()
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.ROUND
        for (deg in 0 until 360 step 2) {
            val isMajor = deg % 30 == 0
            val isMinor = deg % 10 == 0
            val length = when {
                isMajor -> tickLength
                isMinor -> tickLength * 0.62f
                else -> tickLength * 0.3f
            }
            paint.strokeWidth = when {
                isMajor -> dpToPx(2f)
                else -> dpToPx(1f)
            }
            paint.color = when {
                isMajor -> resolveDialColor(R.color.home_dial_tick_major, R.color.wx_on_photo)
                isMinor -> resolveDialColor(R.color.home_dial_tick, R.color.wx_photo_dial_tick_strong)
                else -> resolveDialColor(R.color.home_dial_tick_minor, R.color.wx_photo_dial_tick)
            }
            val a = Math.toRadians((deg - 90.0))
            val xStart = cx + (Math.cos(a) * tickRadius).toFloat()
            val yStart = cy + (Math.sin(a) * tickRadius).toFloat()
            val xEnd = cx + (Math.cos(a) * (tickRadius - length)).toFloat()
            val yEnd = cy + (Math.sin(a) * (tickRadius - length)).toFloat()
            canvas.drawLine(xStart, yStart, xEnd, yEnd, paint)
        }
    }
}
