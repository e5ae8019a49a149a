/*
 * Draws a square clinometer dial and eases its hand toward tilt angles passed to setAngle.
 * setAngle folds each reading into -90..90 and jumps straight there on moves over 45°. Smaller
 * moves start a frame loop in which onAnimationFrame moves currentAngle toward targetAngle and
 * invalidates. onDraw paints everything from currentAngle minus the calibration offset: bezel,
 * ticks, degree and slope labels, the turning hand and readout box, and four knobs that spin while
 * level. Size-based shaders and text sizes are built in onSizeChanged, and several paints are
 * shared between drawing steps, so onDraw sets and puts back their colours, widths and shaders.
 */
package compass.flashlight.speedometer.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import compass.flashlight.speedometer.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Clinometer dial: a graduated bezel with degree and slope labels, a hand that
 * rotates with the tilt angle, and a digital readout of that angle.
 */
class ClinometerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Fills the dial. Normally it draws a filled disc with the sweep shader from onSizeChanged. In
     * camera mode it draws a thick stroke covering only the band, and onDraw sets its style back
     * to FILL afterwards.
     */
    private val dialFillPaint: Paint
    private val dialStrokePaint: Paint
    /**
     * Paints the face disc with dialRadialGradient and, later in the same frame, the readout lens
     * with pillGradient. onDraw puts dialRadialGradient back at its end so the next frame's face
     * uses it.
     */
    private val pillPaint: Paint
    private val innerRingPaint: Paint
    /**
     * Shared by the outer ticks, the inner 5° ring and the readout's slots and marker lines. Each
     * step sets its own colour and width, and onDraw restores 0xFF222222 and 1.5 between steps, so
     * any new use must do the same.
     */
    private val tickPaint: Paint
    private val majorTickPaint: Paint
    /**
     * Draws only the dark halo under each outer tick in camera mode. Its width is set per tick to
     * that tick's width plus 0.7% of the face radius.
     */
    private val handOutlinePaint: Paint
    /**
     * Stroke-only version of the degree label text, used as a dark halo in camera mode. Its text
     * size and stroke width are copied from degreeTextPaint at each draw.
     */
    private val labelPaint: Paint
    /**
     * Colour given to the outer ticks and degree labels in camera mode. The normal colours are
     * written out again when they are put back.
     */
    private val cameraTickColor: Int

    // Paints
    private val degreeTextPaint: Paint
    /**
     * Light text for the slope labels in camera mode. onSizeChanged gives it the same size as
     * smallTextPaint.
     */
    private val percentTextPaint: Paint
    private val smallTextPaint: Paint

    // Paints
    private val handPaint: Paint
    private val pivotPaint: Paint
    private val pivotRingPaint: Paint
    private val handHighlightPaint: Paint
    private val handStrokePaint: Paint
    private val handTipPaint: Paint
    /**
     * Only its black colour carries through. onDraw sets alpha 34 and then 58 before each of the
     * two dial shadow circles.
     */
    private val shadowPaint: Paint
    private val handShadowPaint: Paint
    private val topHighlightPaint: Paint
    private val readoutPaint: Paint
    /**
     * Strokes the readout's metallic bezel. Its LinearGradient is rebuilt only when faceRadius
     * changes.
     */
    private val sweepRingPaint: Paint
    /**
     * Its colour is replaced for each layer of the readout's soft shadow. The RGB part comes from
     * the constant, and the alpha is 0x34 shifted right by the layer index.
     */
    private val readoutBackgroundPaint: Paint
    private val readoutStrokePaint: Paint
    private val readoutHighlightPaint: Paint
    private val knobPaint: Paint
    private val knobShadowPaint: Paint
    /**
     * Draws the turning bar inside each knob. drawKnob sets its colour and width on every call.
     */
    private val spinnerPaint: Paint

    // State
    private var targetAngle = 0f
    /**
     * Angle the hand shows before calibration is subtracted. onAnimationFrame moves it toward
     * targetAngle, setAngle may jump it there, and only this class can write it.
     */
    var currentAngle = 0f
        private set
    /**
     * True while a frame callback is pending or running. startAnimation checks it so only one
     * frame loop runs at a time.
     */
    private var animating = false
    private var animationStartTime: Long = 0
    /**
     * Calibration offset subtracted from currentAngle to get the angle drawn. It is set by
     * calibrate.
     */
    private var angleOffset = 0f

    // Shader caches
    private var handGradient: LinearGradient? = null
    /**
     * Horizontal gradient spanning ±handSize around cx, used by drawHand for the small arrow. It
     * is built together with handGradient.
     */
    private var handHighlightGradient: LinearGradient? = null
    private var pillGradient: LinearGradient? = null

    // Reused scratch geometry for rounded rects to avoid per-frame allocations.
    private val scratchRect: RectF = RectF()
    private val readoutRect: RectF = RectF()
    /**
     * View side length that the shaders and text sizes in onSizeChanged were last built for. A
     * value of 0 means they are not built yet.
     */
    private var cachedSize = 0
    /**
     * faceRadius that the hand gradients were built for. Starting at 0 means the first non-zero
     * face builds them. The bezel and lens gradients use the next two fields the same way.
     */
    private var cachedHandSize = 0f
    private var cachedBezelRadius = 0f
    private var cachedKnobRadius = 0f
    /**
     * Built in onSizeChanged. Both are re-attached to pillPaint and topHighlightPaint at the end
     * of every onDraw, because the readout drawing replaces them.
     */
    private var dialRadialGradient: RadialGradient? = null
    private var dialLinearGradient: LinearGradient? = null
    private var animationProgress = 0f

    // Reused to avoid allocating a Path (the hand) inside onDraw every frame.
    private val handPath: Path = Path()
    /**
     * One Runnable instance, so removeCallbacks can cancel the exact callback that was posted.
     * This holds on detach, when hidden, and when locked.
     */
    private val frameCallback: Runnable = Runnable { onAnimationFrame() }

    // Radius of the round camera window behind the dial; 0 until the window is laid out.
    private var innerHoleRadius = 0f

    /**
     * Paints are created once here. Sizes and shaders that depend on the view size are added in
     * onSizeChanged, and onDraw changes several of them on every frame.
     */
    init {
        // Falls back to the default bold typeface when the font resource cannot be loaded, since
        // getFont may return null.
        val typeface = ResourcesCompat.getFont(context, R.font.montserrat_semibold)
            ?: Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        dialFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
        }
        dialStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeWidth(1.5f)
            setColor(0xFF5A5A5A.toInt())
        }
        pillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setStyle(Paint.Style.FILL) }
        innerRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeWidth(1f)
            setColor(0xFFE0E0E0.toInt())
        }
        tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeWidth(1.5f)
            setColor(0xFF222222.toInt())
            setStrokeCap(Paint.Cap.BUTT)
        }
        majorTickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeWidth(3f)
            setColor(0xFF000000.toInt())
            setStrokeCap(Paint.Cap.BUTT)
        }
        handOutlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeCap(Paint.Cap.ROUND)
            setColor(0x9E000000.toInt())
        }
        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeJoin(Paint.Join.ROUND)
            setTextAlign(Paint.Align.CENTER)
            setColor(0xB3000000.toInt())
            setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        }
        cameraTickColor = 0xFFFFFFFF.toInt()
        degreeTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(0xFF111111.toInt())
            setTextAlign(Paint.Align.CENTER)
            setTypeface(typeface)
        }
        percentTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(0xD9FFFFFF.toInt())
            setTextAlign(Paint.Align.CENTER)
            setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL))
        }
        smallTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(0xFF777777.toInt())
            setTextAlign(Paint.Align.CENTER)
            setTypeface(typeface)
        }
        handPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
            setColor(0xFFEB3A3A.toInt())
        }
        pivotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
            setColor(0xFF222222.toInt())
        }
        pivotRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeWidth(2f)
            setColor(0xFF9A9A9A.toInt())
        }
        handHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
            setColor(0xFFEB3A3A.toInt())
        }
        handStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeJoin(Paint.Join.ROUND)
            setColor(0xFF8C1F24.toInt())
        }
        handTipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeCap(Paint.Cap.ROUND)
            setColor(0xB8FFC9C2.toInt())
        }
        shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
            setColor(0x66000000)
        }
        handShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
            setColor(0x40000000)
        }
        topHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setStyle(Paint.Style.FILL) }
        readoutPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setColor(0xFF111111.toInt())
            setTextAlign(Paint.Align.CENTER)
            setTypeface(typeface)
        }
        sweepRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setStyle(Paint.Style.STROKE) }
        readoutBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
            setColor(0x0A0F14)
        }
        readoutStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeCap(Paint.Cap.ROUND)
        }
        readoutHighlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setStyle(Paint.Style.FILL) }
        knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.FILL)
        }
        knobShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { setStyle(Paint.Style.FILL) }
        spinnerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            setStyle(Paint.Style.STROKE)
            setStrokeCap(Paint.Cap.ROUND)
        }
    }

    /** Width of the ring band, in px. */
    private val bandPx: Float
        get() = 10f * resources.displayMetrics.density

    /** Diameter of the face inside the ring band. */
    val dialDiameter: Float
        get() = (max(
            0f,
            Math.min(width, height) / 2f * 0.97f - bandPx
        ) * 2f)

    /**
     * Draws one knob on the band. While spinning it gets a glow and its bar
     * rotates by [spin] degrees.
     */
    fun drawKnob(
        canvas: Canvas, cx: Float, cy: Float, r: Float, spinning: Boolean, spin: Float
    ) {
        // The glow is drawn first so the knob body covers its centre. The shader is a new
        // RadialGradient on each call and is detached right after, so knobShadowPaint carries no
        // shader into the next call.
        if (spinning) {
            val glowR = r * 1.25f
            val glow: Shader = RadialGradient(
                cx, cy, glowR,
                intArrayOf(0x75B6F04A, 0x26B6F04A, 0x00B6F04A),
                floatArrayOf(0f, 0.48f, 1f),
                Shader.TileMode.CLAMP
            )
            knobShadowPaint.setShader(glow)
            canvas.drawCircle(cx, cy, glowR, knobShadowPaint)
            knobShadowPaint.setShader(null)
        }

        // Marble body: specular highlight top-left, darker rim.
        val marble: Shader = RadialGradient(
            cx - 0.28f * r, cy - 0.30f * r, 1.2f * r,
            intArrayOf(-0x1, -0x827870, -0xeee9e5),
            floatArrayOf(0f, 0.45f, 1f),
            Shader.TileMode.CLAMP
        )
        // The gradient centre sits 0.28r left of and 0.30r above the knob centre, with radius
        // 1.2r. The lighter stops therefore fall top-left and the last stop near the far rim.
        knobPaint.setShader(marble)
        canvas.drawCircle(cx, cy, r, knobPaint)
        knobPaint.setShader(null)

        // Dark bar, rotating.
        spinnerPaint.setColor(-0xece6e2)
        spinnerPaint.setStrokeWidth(0.25f * r)
        // Turns only the bar, by spin degrees, about the knob centre. restoreToCount in finally
        // returns the canvas to its state before this knob.
        val save: Int = canvas.save()
        canvas.rotate(spin, cx, cy)
        // The bar runs from -0.5r to +0.5r through the centre, one knob radius long. With r = 8 px
        // it is 8 px long and 2 px thick.
        val blade = r * 0.5f
        try {
            canvas.drawLine(cx - blade, cy, cx + blade, cy, spinnerPaint)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    // Small arrow marker below the pivot.
    fun drawHand(canvas: Canvas, tipX: Float, tipY: Float, width: Float) {
        // The triangle points away from the pivot: its apex is 1.6 widths below (tipX, tipY) and
        // its base spans ±width at tipY. With width 6.7 px the arrow is 13.4 px wide and 10.72 px
        // tall, in the caller's rotated canvas.
        val arrow = Path()
        arrow.moveTo(tipX, tipY + width * 1.6f)
        arrow.lineTo(tipX - width, tipY)
        arrow.lineTo(tipX + width, tipY)
        arrow.close()

        // The shadow is the same path shifted right by 0.26 and down by 0.30 of width, and it is
        // skipped in camera mode. save/restoreToCount undoes the translate, so the arrow itself is
        // drawn in place.
        if (!cameraMode) {
            val offset = 0.30f * width
            val save: Int = canvas.save()
            canvas.translate(width * 0.26f, offset)
            try {
                canvas.drawPath(arrow, handShadowPaint)
            } finally {
                canvas.restoreToCount(save)
            }
        }

        // handHighlightGradient is built in onDraw. If it is still null, the arrow is filled with
        // the paint's plain colour.
        handHighlightPaint.setShader(handHighlightGradient)
        canvas.drawPath(arrow, handHighlightPaint)
        handHighlightPaint.setShader(null)

        // Dark outline.
        handStrokePaint.setStrokeWidth(width * 0.11f)
        // Stroke width is 0.11 × width here. onDraw sets its own width on handStrokePaint before
        // stroking the main hand.
        canvas.drawPath(arrow, handStrokePaint)
    }

    /**
     * Does nothing while locked or if a loop is already running, so repeated setAngle calls never
     * stack callbacks. postOnAnimation runs onAnimationFrame on the next display frame.
     */
    fun startAnimation() {
        if (!animating && !locked) {
            animating = true
            animationStartTime = 0
            postOnAnimation(frameCallback)
        }
    }

    /**
     * Stops the frame loop when the view leaves the window. A later visibility change or setAngle
     * call restarts it.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animating = false
        removeCallbacks(frameCallback)
    }

    /**
     * Draws back to front: shadow, bezel and face, outer ticks, degree labels, inner ring, slope
     * labels, hand, pivot, readout box and knobs. Everything uses displayAngle, so calibration
     * shifts only what is drawn, not targetAngle or currentAngle.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Reset alpha so the dial fill and stroke are drawn opaque.
        dialFillPaint.setAlpha(255)
        dialStrokePaint.setAlpha(255)

        val w = getWidth().toFloat()
        val h = getHeight().toFloat()
        val cx = w / 2f
        val cy = h / 2f
        // Outer dial radius; the face sits one band width inside it.
        val radius = Math.min(w, h) / 2f * 0.97f
        // Example: a 300 px view at density 2 gives radius 145.5 and bandPx 20, so the face radius
        // is 125.5. max keeps the face radius at 0 on a tiny view.
        val faceRadius = max(0f, radius - bandPx)

        // Angle drawn relative to the calibrated level. For example, currentAngle 12 with
        // angleOffset 2 shows 10°.
        val displayAngle = currentAngle - angleOffset

        // --- 0. Shadow pass (layered Z for visibility) ---
        if (!cameraMode) {
            // Two stacked falloffs give the dial a soft, weighted grounding shadow.
            shadowPaint.setAlpha(34)
            // Two circles are offset 3.5% and 2% of the radius below centre. The lighter, lower
            // one is drawn first and the darker one over it.
            canvas.drawCircle(cx, cy + radius * 0.035f, radius * 1.0f, shadowPaint)
            shadowPaint.setAlpha(58)
            canvas.drawCircle(cx, cy + radius * 0.02f, radius * 0.995f, shadowPaint)
        }

        // --- 1. Background Dial ---
        if (cameraMode) {
            // Camera mode: fill only the outer band as a stroke, leaving the face
            // transparent over the feed.
            dialFillPaint.setStyle(Paint.Style.STROKE)
            // A stroke width equal to the band, centred midway between the two radii, covers
            // exactly the ring from faceRadius out to radius.
            // When the camera window is smaller than the face, the band reaches in to the
            // window's edge so only the feed shows through.
            val holeRadius = if (innerHoleRadius > 0f) min(innerHoleRadius, faceRadius) else faceRadius
            // Example: radius 100, faceRadius 85 and a window of 60 give holeRadius 60, a stroke
            // 40 wide centred at 80, covering 60..100. With no window (0) the ring covers 85..100.
            dialFillPaint.setStrokeWidth(radius - holeRadius)
            canvas.drawCircle(cx, cy, (radius + holeRadius) / 2f, dialFillPaint)
            // Style must go back to FILL, because the same paint fills the disc in the next frame
            // outside camera mode.
            dialFillPaint.setStyle(Paint.Style.FILL)
        } else {
            // Filled disc with the metallic sweep gradient.
            canvas.drawCircle(cx, cy, radius, dialFillPaint)
        }
        canvas.drawCircle(cx, cy, radius, dialStrokePaint)
        // The outline and inner ring are drawn in both modes, but the face disc only outside
        // camera mode, leaving the feed visible.
        if (!cameraMode) canvas.drawCircle(cx, cy, faceRadius, pillPaint) // face inside the gradient ring
        canvas.drawCircle(cx, cy, faceRadius, innerRingPaint)

        // --- 2. Tick Marks ---
        val minorInner = faceRadius * 0.93f
        val cardinalInner = faceRadius * 0.88f
        val outerR = faceRadius * 0.97f
        // Colours are swapped in for the loop and put back right after it, because tickPaint and
        // majorTickPaint are used again in later steps.
        if (cameraMode) {
            // White ticks read better over the camera feed.
            tickPaint.setColor(cameraTickColor)
            majorTickPaint.setColor(cameraTickColor)
        }
        for (i in 0..359) {
            // Subtracting 90 puts degree 0 at the top, since screen y grows downward. i = 0 gives
            // cos 0 and sin -1, pointing straight up, and i = 90 points right.
            val rad = Math.toRadians((i - 90).toDouble()).toFloat()
            val cosV = cos(rad.toDouble()).toFloat()
            val sinV = sin(rad.toDouble()).toFloat()

            // Every multiple of 45 counts as cardinal. Every multiple of 15, cardinals included,
            // is major and uses the thicker paint.
            val isCardinal = (i % 90 == 0) || (i % 45 == 0)
            val isMajor = (i % 15 == 0)
            // All ticks end at 0.97 faceRadius. Cardinals start at 0.88, majors 30% of the way
            // from 0.93 toward 0.88, and the rest at 0.93. With faceRadius 100 the starts are 88,
            // 91.5 and 93.
            val startR = if (isCardinal) cardinalInner else (if (isMajor) minorInner + (cardinalInner - minorInner) * 0.3f else minorInner)
            val paint = if (isMajor) majorTickPaint else tickPaint

            // In camera mode a wider dark line is drawn first under each tick, so the white tick
            // sits on a halo.
            if (cameraMode) {
                // Dark halo behind each tick so it reads over a bright feed.
                handOutlinePaint.setStrokeWidth(paint.getStrokeWidth() + faceRadius * 0.007f)
                canvas.drawLine(
                    cx + cosV * startR,
                    cy + sinV * startR,
                    cx + cosV * outerR,
                    cy + sinV * outerR,
                    handOutlinePaint
                )
            }
            canvas.drawLine(
                cx + cosV * startR,
                cy + sinV * startR,
                cx + cosV * outerR,
                cy + sinV * outerR,
                paint
            )
        }
        if (cameraMode) {
            tickPaint.setColor(0xFF222222.toInt())
            majorTickPaint.setColor((0xFF000000).toInt())
        }

        // --- Cardinal Labels ---
        val labelRadius = faceRadius * 0.74f
        if (cameraMode) degreeTextPaint.setColor(cameraTickColor)
        // Each label is drawn at the top of a canvas rotated by its angle, so positions run
        // clockwise from the top.
        for (label in angleLabels) {
            val angle = label.first
            val text = label.second

            // Labels strictly between 90 and 270 would appear upside down on the lower half, so
            // they get an extra 180° turn about their own anchor. Labels at 90 and 270 are not
            // turned.
            val inverted = (angle > 90 && angle < 270)
            val save: Int = canvas.save()
            canvas.rotate(angle, cx, cy)
            try {
                val tx = cx
                val ty = cy - labelRadius

                if (inverted) {
                    canvas.rotate(180f, tx, ty)
                }
                // drawText anchors at the baseline, so moving it down by 0.35 of the text size
                // places the text roughly centred on the label radius.
                val drawY = ty + degreeTextPaint.getTextSize() * 0.35f
                // The halo is drawn first, so the filled text covers its inner part and only the
                // stroke's outer edge shows.
                if (cameraMode) {
                    // Dark halo stroke behind each number so it stays legible over a
                    // bright camera feed.
                    labelPaint.setTextSize(degreeTextPaint.getTextSize())
                    labelPaint.setStrokeWidth(degreeTextPaint.getTextSize() * 0.13f)
                    canvas.drawText(text, tx, drawY, labelPaint)
                }
                canvas.drawText(text, tx, drawY, degreeTextPaint)
            } finally {
                canvas.restoreToCount(save)
            }
        }
        // Put back because degreeTextPaint keeps its colour between frames.
        if (cameraMode) degreeTextPaint.setColor((0xFF111111).toInt())

        // --- 3. Inner ring: short ticks every 5°, longer ones every 45° ---
        val innerOuter = faceRadius * 0.45f
        val innerMinor = faceRadius * 0.425f
        val innerMajor = faceRadius * 0.385f
        // Draws 72 ticks, one every 5°, all ending at 0.45 faceRadius. Ticks at multiples of 45
        // start further in (0.385 against 0.425) and are thicker.
        for (deg in 0 until 360 step 5) {
            val rad = Math.toRadians((deg - 90).toDouble()).toFloat()
            val isMajor = deg % 45 == 0
            // Four colour cases: camera major, camera minor, normal major and normal minor.
            // tickPaint's colour and width are reset after the loop.
            tickPaint.setColor(
                if (cameraMode && isMajor) 0xF2FFFFFF.toInt()
                else if (cameraMode) 0x8CFFFFFF.toInt()
                else if (isMajor) 0xFF1C252C.toInt()
                else 0x665F6B73
            )
            tickPaint.setStrokeWidth(if (isMajor) 2f else 0.8f)
            val startR = if (isMajor) innerMajor else innerMinor
            canvas.drawLine(
                cx + cos(rad.toDouble()).toFloat() * startR,
                cy + sin(rad.toDouble()).toFloat() * startR,
                cx + cos(rad.toDouble()).toFloat() * innerOuter,
                cy + sin(rad.toDouble()).toFloat() * innerOuter,
                tickPaint
            )
        }
        tickPaint.setColor(0xFF222222.toInt())
        tickPaint.setStrokeWidth(1.5f)

        // Slope labels in percent.
        val cardinalR = faceRadius * 0.53f

        // Slope in percent is tan(angle) × 100, so 45° reads 100% and 90° reads infinity.
        // Positions mirror the degree labels.
        val angles = arrayOf<Pair<Int?, String?>?>(
            Pair<Int?, String?>(0, "0%"),
            Pair<Int?, String?>(45, "100%"),
            Pair<Int?, String?>(90, "∞"),
            Pair<Int?, String?>(135, "100%"),
            Pair<Int?, String?>(180, "0%"),
            Pair<Int?, String?>(225, "100%"),
            Pair<Int?, String?>(270, "∞"),
            Pair<Int?, String?>(315, "100%")
        )

        for (pair in listOf(*angles)) {
            val deg = pair!!.first!!
            val lbl = pair.second!!
            // Same upright-flip rule as the degree labels, turning about (cx, drawY).
            val inverted: Boolean = (deg > 90 && deg < 270)
            val save: Int = canvas.save()
            canvas.rotate((deg as Int).toFloat(), cx, cy)
            try {
                val drawY = cy - cardinalR

                if (inverted) {
                    canvas.rotate(180f, cx, drawY)
                }
                // Camera mode switches to the light paint. The baseline offset uses
                // smallTextPaint's size, which percentTextPaint copies in onSizeChanged.
                canvas.drawText(
                    lbl,
                    cx,
                    drawY + smallTextPaint.getTextSize() * 0.35f,
                    if (cameraMode) percentTextPaint else smallTextPaint
                )
            } finally {
                canvas.restoreToCount(save)
            }
        }

        // All hand sizes scale with faceRadius. With faceRadius 100 the small arrow is 6.7 per
        // side, and the hand reaches 72 from the pivot and is 4.4 wide at its base.
        val handSize = faceRadius * 0.067f
        val handLen = faceRadius * 0.72f
        val hHandW = faceRadius * 0.022f

        // The hand, its shadow and the small arrow are all drawn on a canvas rotated by
        // displayAngle about the centre, so they are built as if pointing straight up.
        val handSave: Int = canvas.save()
        canvas.rotate(displayAngle, cx, cy)

        val path = handPath
        try {
            val tipY: Float = cy - handLen
            val leftX: Float = cx - hHandW
            val rightX: Float = cx + hHandW
            // The triangle runs from its tip 0.72 faceRadius above centre to a base 0.12
            // faceRadius above centre, leaving the middle clear for the pivot.
            path.reset()
            path.moveTo(cx, tipY)
            path.lineTo(leftX, cy - faceRadius * 0.12f)
            path.lineTo(rightX, cy - faceRadius * 0.12f)
            path.close()

            // Cache gradients per size
            if (cachedHandSize != faceRadius) {
                cachedHandSize = faceRadius
                val handColors = intArrayOf(
                    (0xFFFF9E96).toInt(),
                    (0xFFEB3A3A).toInt(),
                    (0xFFC02A31).toInt()
                )
                val handPos = floatArrayOf(0f, 0.42f, 1f)
                handGradient = LinearGradient(
                    leftX, cy, rightX, cy, handColors, handPos,
                    Shader.TileMode.CLAMP
                )
                val highlightW = handSize
                handHighlightGradient = LinearGradient(
                    cx - highlightW, cy, cx + highlightW, cy, handColors, handPos,
                    Shader.TileMode.CLAMP
                )
            }

            // The shadow is the hand shifted 1.8% of faceRadius sideways and hHandW down.
            // save/restore keeps the translate to this one draw.
            if (!cameraMode) {
                // Hand shadow
                canvas.save()
                canvas.translate(faceRadius * 0.018f, hHandW)
                canvas.drawPath(path, handShadowPaint)
                canvas.restore()
            }

            // Main Hand
            handPaint.setShader(handGradient)
            canvas.drawPath(path, handPaint)
            handPaint.setShader(null)

            handStrokePaint.setStrokeWidth(hHandW * 0.30f)
            canvas.drawPath(path, handStrokePaint)

            // Highlight streak along the hand.
            handTipPaint.setStrokeWidth(hHandW * 0.34f)
            // A light streak runs just left of the centreline, from near the base toward the tip,
            // stopping 0.2 faceRadius short of it.
            canvas.drawLine(
                cx - hHandW * 0.30f,
                cy - faceRadius * 0.155f,
                cx - hHandW * 0.10f,
                tipY + faceRadius * 0.2f,
                handTipPaint
            )

            // The small arrow sits 0.33 faceRadius below the pivot, on the side opposite the hand,
            // and turns with it.
            drawHand(canvas, cx, cy + faceRadius * 0.33f, handSize)
        } finally {
            // restoreToCount drops the rotation even if drawing throws, so the pivot and readout
            // start from the unrotated canvas.
            canvas.restoreToCount(handSave)
        }

        // --- Central Pivot ---
        val pivotSize = faceRadius * 0.060f
        // The 2 px ring is centred 2 px past the pivot disc's edge, so it shows as a thin band
        // just outside the disc.
        canvas.drawCircle(cx, cy, pivotSize + 2f, pivotRingPaint)
        canvas.drawCircle(cx, cy, pivotSize, pivotPaint)

        // --- 5. Digital Readout ---
        val absAngle = abs(displayAngle)
        // The readout shows only the magnitude, capped at 90. displayAngle 12.34 gives "12.3" and
        // -95 gives "90.0".
        val clampedAngle = if (absAngle > 90) 90f else absAngle
        val valueStr = String.format("%.1f", clampedAngle)

        // Dynamic text color: green on flat (0°), dark on tilted!
        readoutPaint.setColor(if (abs(currentAngle - angleOffset) <= 0.5f) (0xFF0E7C74).toInt() else (0xFF111111).toInt())

        val boxSize = faceRadius * 0.285f
        // The box is 0.285 faceRadius high, and its width fits inside the inner ring's long ticks
        // less a small margin. With faceRadius 100: height 28.5, width (38.5 - 1.71) × 2 = 73.58.
        val boxW = (innerMajor - boxSize * 0.06f) * 2f
        val boxLeft = cx - boxW / 2f // Re-center the box

        val boxTop = cy - boxSize / 2f
        val boxRight = cx + boxW / 2f
        val boxBottom = cy + boxSize / 2f
        val boxRect: RectF = RectF(boxLeft, boxTop, boxRight, boxBottom)
        // Corner radius is 5 dp whatever the dial size.
        val boxRadius = 5f * resources.displayMetrics.density

        // The whole readout box turns with displayAngle, like the hand.
        val readoutSave: Int = canvas.save()
        canvas.rotate(displayAngle, cx, cy)
        try {
            if (!cameraMode) {
                // Layered soft shadow via translucent round rects.
                val soft = 0x0A0F14
                // Three layers, each shifted further down and widened: offsets of 0.03, 0.075 and
                // 0.12 of boxSize, with alpha halving each time.
                for (i in 0..2) {
                    val offY = boxSize * (0.03f + i * 0.045f)
                    readoutBackgroundPaint.setColor((0x34 shr i shl 24) or (soft and 0x00FFFFFF)) // 0x34 0x1A 0x0D
                    scratchRect.set(
                        boxRect.left - offY * 0.35f,
                        boxRect.top + offY * 0.5f,
                        boxRect.right + offY * 0.35f,
                        boxRect.bottom + offY
                    )
                    canvas.drawRoundRect(
                        scratchRect,
                        boxRadius,
                        boxRadius,
                        readoutBackgroundPaint
                    )
                }
            }

            // Readout Background Body
            topHighlightPaint.setShader(null)
            // The shader is cleared so the body is plain white. The end of onDraw puts
            // dialLinearGradient back on this paint.
            topHighlightPaint.setColor((0xFFFFFFFF).toInt())
            canvas.drawRoundRect(boxRect, boxRadius, boxRadius, topHighlightPaint)

            // Metallic bezel (cached shader)
            if (cachedBezelRadius != faceRadius) {
                // The gradient spans the box left to right in the rotated frame, dark at both ends
                // and light in the middle. It depends only on cx and faceRadius, so it is cached
                // on faceRadius.
                cachedBezelRadius = faceRadius
                val bezelColors = intArrayOf(
                    0xFF151B20.toInt(), 0xFF3E4851.toInt(),
                    0xFF8F9AA2.toInt(), 0xFF3E4851.toInt(), 0xFF151B20.toInt()
                )
                val bezelPositions = floatArrayOf(0f, 0.18f, 0.5f, 0.82f, 1f)
                sweepRingPaint.setShader(
                    LinearGradient(
                        boxRect.left, cy, boxRect.right, cy,
                        bezelColors, bezelPositions, Shader.TileMode.CLAMP
                    )
                )
            }
            // The 3 dp stroke width is set every frame, even though the shader is cached.
            sweepRingPaint.setStrokeWidth(3f * resources.displayMetrics.density)
            canvas.drawRoundRect(boxRect, boxRadius, boxRadius, sweepRingPaint)

            // Channel slots
            tickPaint.setColor((0xFFD92F35).toInt())
            // Two vertical red slots, inset 0.11 boxSize from each side and from top and bottom.
            tickPaint.setStrokeWidth(boxSize * 0.028f)
            val slotPad = boxSize * 0.11f
            canvas.drawLine(
                boxRect.left + slotPad,
                boxRect.top + slotPad,
                boxRect.left + slotPad,
                boxRect.bottom - slotPad,
                tickPaint
            )
            canvas.drawLine(
                boxRect.right - slotPad,
                boxRect.top + slotPad,
                boxRect.right - slotPad,
                boxRect.bottom - slotPad,
                tickPaint
            )

            // Recessed lens with a top shade and glare streaks (cached shaders).
            val pillInsetX = boxSize * 0.23f
            val pillInsetY = boxSize * 0.20f
            // The lens is inset 0.23 boxSize from the box's sides and 0.20 from its top and
            // bottom.
            val pillRect: RectF = RectF(
                boxRect.left + pillInsetX, boxRect.top + pillInsetY,
                boxRect.right - pillInsetX, boxRect.bottom - pillInsetY
            )
            // The lens and shade gradients depend on pillRect, which depends only on faceRadius
            // and cx, so they are cached on faceRadius like the others.
            if (cachedKnobRadius != faceRadius) {
                cachedKnobRadius = faceRadius
                val lensColors = intArrayOf(
                    0xFFE4E9EE.toInt(), 0xFFFFFFFF.toInt(),
                    0xFFFFFFFF.toInt(), 0xFFE8EDF2.toInt()
                )
                val lensPositions = floatArrayOf(0f, 0.08f, 0.92f, 1f)
                pillGradient = LinearGradient(
                    cx, pillRect.top, cx, pillRect.bottom, lensColors,
                    lensPositions, Shader.TileMode.CLAMP
                )
                val highlightBottom = pillRect.top + pillRect.height() * 0.13f
                readoutHighlightPaint.setShader(
                    LinearGradient(
                        cx, pillRect.top, cx, highlightBottom,
                        intArrayOf(0x2E0B1116, 0x000B1116),
                        floatArrayOf(0f, 1f),
                        Shader.TileMode.CLAMP
                    )
                )
            }
            // pillPaint is borrowed from the face. Its shader is switched back to
            // dialRadialGradient at the end of onDraw.
            pillPaint.setShader(pillGradient)
            val pillCorner = boxRadius * 0.72f
            canvas.drawRoundRect(pillRect, pillCorner, pillCorner, pillPaint)
            // readoutRect is reused for the top 13% of the lens, where the dark-to-clear shade is
            // drawn.
            readoutRect.set(
                pillRect.left,
                pillRect.top,
                pillRect.right,
                pillRect.top + pillRect.height() * 0.13f
            )
            val glareRect: RectF = readoutRect
            canvas.drawRoundRect(glareRect, pillCorner, pillCorner, readoutHighlightPaint)

            // Two glare lines: a wider, brighter one 7% below the top, inset 0.3 of the lens
            // height at each end, and a thinner, dimmer one near the bottom, inset 1.5 times as
            // far.
            val glareInset = pillRect.height() * 0.3f
            readoutStrokePaint.setStrokeWidth(pillRect.height() * 0.055f)
            readoutStrokePaint.setColor(0xC4FFFFFF.toInt())
            canvas.drawLine(
                pillRect.left + glareInset,
                pillRect.top + pillRect.height() * 0.07f,
                pillRect.right - glareInset,
                pillRect.top + pillRect.height() * 0.07f,
                readoutStrokePaint
            )
            readoutStrokePaint.setStrokeWidth(pillRect.height() * 0.035f)
            readoutStrokePaint.setColor((0x8FFFFFFF.toInt()))
            canvas.drawLine(
                pillRect.left + glareInset * 1.5f,
                pillRect.bottom - pillRect.height() * 0.058f,
                pillRect.right - glareInset * 1.5f,
                pillRect.bottom - pillRect.height() * 0.058f,
                readoutStrokePaint
            )

            // Tactile grip: metallic knurled strips along the edges.
            val knurlH = boxSize * 0.32f
            val knurlInset = boxSize * 0.055f
            val knurlPadY = boxSize * 0.10f
            // Strips are 0.32 boxSize wide, inset 0.055 from the sides and 0.10 from top and
            // bottom. They span the slots at 0.11 and are drawn after them, so they cover them.
            val leftKnurl: RectF = RectF(
                boxRect.left + knurlInset, boxRect.top + knurlPadY,
                boxRect.left + knurlInset + knurlH, boxRect.bottom - knurlPadY
            )
            val rightKnurl: RectF = RectF(
                boxRect.right - knurlInset - knurlH, boxRect.top + knurlPadY,
                boxRect.right - knurlInset, boxRect.bottom - knurlPadY
            )
            val metal = intArrayOf(0xFF11161B.toInt(), 0xFFE5EBEF.toInt(), 0xFF313A43.toInt())
            // Each strip gets its own LinearGradient running diagonally across it, from its
            // top-left toward its bottom-right.
            val strip = Paint(Paint.ANTI_ALIAS_FLAG)
            for (knurl in arrayOf<RectF>(leftKnurl, rightKnurl)) {
                strip.setShader(
                    LinearGradient(
                        knurl.left - knurlInset, boxRect.top, knurl.left - knurlInset + knurlH,
                        boxRect.bottom, metal, null, Shader.TileMode.CLAMP
                    )
                )
                canvas.drawRoundRect(
                    knurl,
                    knurlH * 0.30f,
                    knurlH * 0.30f,
                    strip
                )
            }
            // Marker lines through the centers of the knurled strips.
            tickPaint.setColor((0xFFD92F35).toInt())
            tickPaint.setStrokeWidth(boxSize * 0.035f)
            // Red marker lines run through the middle of each strip, spanning the lens height.
            canvas.drawLine(leftKnurl.centerX(), pillRect.top, leftKnurl.centerX(), pillRect.bottom, tickPaint)
            canvas.drawLine(rightKnurl.centerX(), pillRect.top, rightKnurl.centerX(), pillRect.bottom, tickPaint)

            // Saved so the size set in onSizeChanged can be put back after the two-size layout
            // below.
            val readSize = readoutPaint.getTextSize()
            // Green within 0.5° of the calibrated level, near-black otherwise. This replaces the
            // colour set earlier in onDraw.
            readoutPaint.setColor(if (abs(displayAngle) <= 0.5f) 0xFF0E7C74.toInt() else 0xFF101419.toInt())
            // Splits at '.' into whole and fractional digits. When there is no '.', the fraction
            // is empty and its gap and width count as zero.
            val parts: Pair<String, String> =
                valueStr.substringBefore('.') to valueStr.substringAfter('.', "")
            val digitSize = boxSize * 0.41f
            val decimalSize = boxSize * 0.28f
            val compsign = "°"
            val gap = boxSize * 0.07f
            val digW: Float
            val decW: Float
            val gapW: Float
            val signW: Float
            val totalW: Float
            val sx: Float
            // A baseline 0.34 digitSize below centre roughly centres the large digits vertically.
            val baseY = cy + digitSize * 0.34f

            readoutPaint.setTextAlign(Paint.Align.LEFT)
            readoutPaint.setTextSize(digitSize)
            digW = readoutPaint.measureText(parts.first)
            readoutPaint.setTextSize(decimalSize)
            decW = if (parts.second.isEmpty()) 0f else readoutPaint.measureText("." + parts.second)
            signW = readoutPaint.measureText(compsign)
            gapW = if (parts.second.isEmpty()) 0f else gap
            // Total width covers the whole digits, the gap, the fraction, the degree sign and a
            // 0.05 boxSize space before the sign. sx centres this on cx, and each part is measured
            // at the size it is drawn in.
            totalW = digW + gapW + decW + signW + boxSize * 0.05f
            sx = cx - totalW / 2f
            readoutPaint.setTextSize(digitSize)
            canvas.drawText(parts.first, sx, baseY, readoutPaint)
            var ax = sx + digW
            readoutPaint.setTextSize(decimalSize)
            if (parts.second.length > 0) {
                canvas.drawText("." + parts.second, ax + gapW, baseY, readoutPaint)
                ax += gapW + decW
            }
            // The degree sign is drawn at the decimal size, raised 0.22 digitSize above the
            // baseline.
            canvas.drawText(compsign, ax + boxSize * 0.05f, baseY - digitSize * 0.22f, readoutPaint)

            // Reset Paint Align
            readoutPaint.setTextAlign(Paint.Align.CENTER)
            readoutPaint.setTextSize(readSize) // Restore size
        } finally {
            canvas.restoreToCount(readoutSave)
        }

        // Restore the tick paint defaults.
        tickPaint.setColor((0xFF222222.toInt()))
        tickPaint.setStrokeWidth(1.5f)

        // Puts back the shaders the readout replaced, so the next frame's face disc uses the
        // radial gradient.
        pillPaint.setShader(dialRadialGradient)
        topHighlightPaint.setShader(dialLinearGradient)

        // All four knobs ride the band's centerline and spin while the dial is level.
        val knob = radius - bandPx / 2f
        val knobR = bandPx * 0.40f
        // Within 1.5° counts as level for the knobs, a wider window than the 0.5° used for the
        // green readout.
        val leveled = abs(displayAngle) <= 1.5f

        // Spin comes from the clock, one turn every 1600 ms: uptime % 1600 = 400 gives 90°.
        // Because all four knobs share this value, they turn in step.
        val spin = if (leveled) ((SystemClock.uptimeMillis() % 1600L) * 360f / 1600f) else 0f


        drawKnob(canvas, cx, cy - knob, knobR, leveled, spin) // 0°   top
        drawKnob(canvas, cx + knob, cy, knobR, leveled, spin) // 90°  right
        drawKnob(canvas, cx, cy + knob, knobR, leveled, spin) // 180° bottom
        drawKnob(canvas, cx - knob, cy, knobR, leveled, spin) // 270° left

        // While level, each draw asks for another frame, so the knobs keep spinning with no angle
        // change. Once tilted, the redraws stop on their own.
        if (leveled) postInvalidateOnAnimation()
    }

    /**
     * Forces a square of the smaller offered side, so 400×300 becomes 300×300. Only the sizes are
     * read from the specs, and both results are EXACTLY.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val finalSize = Math.min(width, height)

        val wSpec = MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY)
        val hSpec = MeasureSpec.makeMeasureSpec(finalSize, MeasureSpec.EXACTLY)

        super.onMeasure(wSpec, hSpec)
    }

    /**
     * Rebuilds size-based shaders and text sizes only when the square side changes and is
     * non-zero. At size 0 the earlier values stay.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val size = Math.min(w, h)
        if (size > 0 && size != cachedSize) {
            cachedSize = size
            val cxv = size / 2f

            // Metallic sweep around the dial.
            dialFillPaint.setShader(
                SweepGradient(
                    cxv, cxv,
                    intArrayOf(
                        0xFF9A9A9A.toInt(),
                        0xFFF5F5F5.toInt(),
                        0xFF9A9A9A.toInt(),
                        0xFF5A5A5A.toInt(),
                        0xFF9A9A9A.toInt(),
                        0xFFF5F5F5.toInt(),
                        0xFF9A9A9A.toInt(),
                        0xFF5A5A5A.toInt(),
                        0xFF9A9A9A.toInt()
                    ),
                    floatArrayOf(
                        0.0f,
                        0.10f,
                        0.24f,
                        0.36f,
                        0.50f,
                        0.62f,
                        0.75f,
                        0.88f,
                        1.0f
                    )
                )
            )
            // Beyond 0.88 of half the side, CLAMP extends the last colour to the rest of the face.
            dialRadialGradient = RadialGradient(
                cxv, cxv, cxv * 0.88f,
                intArrayOf(0xFFFFFFFF.toInt(), 0xFFFAFAFA.toInt(), 0xFFE1E4E8.toInt(), 0xFFBFC4C9.toInt()),
                floatArrayOf(0.0f, 0.52f, 0.86f, 1.0f),
                Shader.TileMode.CLAMP
            )

            pillPaint.setShader(dialRadialGradient)

            dialLinearGradient = LinearGradient(
                0f, 0f, 0f, size * 0.16f, intArrayOf(0xFFF5F5F5.toInt(),
                    0xFF5A5A5A.toInt()),
                floatArrayOf(0.0f, 1.0f),
                Shader.TileMode.CLAMP
            )

            topHighlightPaint.setShader(dialLinearGradient)

            val s = size.toFloat()
            // Text sizes scale with the side. At 300 px the degree labels are 16.8 px, the slope
            // labels 9 px and the readout 33 px.
            degreeTextPaint.setTextSize(s * 0.056f)
            smallTextPaint.setTextSize(s * 0.030f)
            percentTextPaint.setTextSize(smallTextPaint.getTextSize())
            readoutPaint.setTextSize(s * 0.110f)
        }
    }

    /**
     * Starts the frame loop when the view becomes visible and cancels it when hidden.
     * startAnimation itself still respects locked.
     */
    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) startAnimation() else {
            animating = false
            removeCallbacks(frameCallback)
        }
    }

    /**
     * Ignored entirely while locked. The rest of the method folds the reading, drops jitter, and
     * either jumps or eases to the new target.
     */
    fun setAngle(angle: Float) {
        if (locked) return

        // Fold into -90..90 and ignore jitter below the threshold.
        var newTarget = angle
        // Folds readings past ±90 back into range: 120 becomes 60 and -130 becomes -50.
        if (newTarget > 90f) {
            newTarget = 180f - newTarget
        } else if (newTarget < -90f) {
            newTarget = -180f - newTarget
        }
        // Changes of 0.12° or less from the last target are dropped, so sensor noise does not
        // restart the loop.
        if (abs(newTarget - targetAngle) <= 0.12f) return
        targetAngle = newTarget

        val diff = abs(targetAngle - currentAngle)

        // Snap instantly on a large jump.
        if (diff > 45f) {
            // A move over 45° from the shown angle is not eased: the hand jumps there with a
            // single redraw.
            currentAngle = targetAngle
            animationProgress = 0f
            invalidate()
        } else {
            startAnimation()
        }
    }

    /**
     * One animation frame: moves the shown angle a fifth of the way to the target and asks for
     * another frame until the two meet.
     */
    private fun onAnimationFrame() {
        // A frame that runs after the loop was stopped returns without posting another.
        if (!animating) return
        if (animationStartTime == 0L) animationStartTime = SystemClock.uptimeMillis()
        // Closes 20% of the remaining gap per frame: from 0 toward 10 it goes 2, 3.6, 4.88, and so
        // on. Once within 0.05 it snaps to the target and the loop ends.
        currentAngle += (targetAngle - currentAngle) * 0.2f
        if (abs(targetAngle - currentAngle) <= 0.05f) {
            currentAngle = targetAngle
            animating = false
        } else {
            postOnAnimation(frameCallback)
        }
        invalidate()
    }

    /** The angle that reads as level; [calibrate] sets it. */
    val referenceAngle: Float
        get() = angleOffset

    /** Makes the angle shown now the level reference. */
    fun calibrate() {
        // Uses currentAngle, which may still be easing. All later readings are drawn relative to
        // this offset until calibrate runs again.
        angleOffset = currentAngle
        invalidate()
    }

    /** Puts the hand back to 0° at once, without animating, e.g. when the dial is shown again. */
    fun resetAngle() {
        // Sets both angles, so a running frame loop finds no gap and stops on its next frame.
        targetAngle = 0f
        currentAngle = 0f
        animationProgress = 0f
        invalidate()
    }

    /** Radius of the round camera window that shows through the dial in camera mode. */
    fun setInnerHoleRadius(radius: Float) {
        // An unchanged radius skips the redraw.
        if (radius == innerHoleRadius) return
        innerHoleRadius = radius
        invalidate()
    }

    /** Locked freezes the reading. */
    var locked: Boolean = false
        set(value) {
            // Locking stops the frame loop where it is, and setAngle returns early while locked,
            // so targetAngle is frozen too. Unlocking restarts easing toward the last target.
            field = value
            if (value) {
                animationProgress = 0f
                animating = false
                removeCallbacks(frameCallback)
                invalidate()
            } else {
                startAnimation()
            }
        }

    /**
     * Camera mode draws the dial over a live camera feed: no face fill and no
     * shadows, with light ticks and labels backed by dark halos.
     */
    var cameraMode: Boolean = false
        set(value) {
            // Only redraws; onDraw reads the flag at each step.
            field = value
            invalidate()
        }

    companion object {
        /**
         * Each position, in degrees clockwise from the top, is paired with its smaller angle from
         * the vertical axis: 135 gives 45°, 180 gives 0° and 315 gives 45°.
         */
        private val angleLabels = arrayOf<Pair<Float, String>>(
            Pair<Float, String>(0f, "0°"),
            Pair<Float, String>(45f, "45°"),
            Pair<Float, String>(90f, "90°"),
            Pair<Float, String>(135f, "45°"),
            Pair<Float, String>(180f, "0°"),
            Pair<Float, String>(225f, "45°"),
            Pair<Float, String>(270f, "90°"),
            Pair<Float, String>(315f, "45°")
        )
    }
}
