/*
 * Draws a speedometer dial. The layers are a circular scene drawable with shading overlays, a
 * gradient ring over a 306° arc, tick marks and labels scaled to maxValue, a needle and hub tinted
 * by position, and a glass sheen. Setting speed clamps the value and requests a frame. Each onDraw
 * then moves displayedSpeed 28% of the way toward speed and posts another frame until the two are
 * within 0.08. startAnimation instead drives displayedSpeed from 0 to the target through a
 * ValueAnimator, and easing is suspended while the animator field is non-null. A single Paint is
 * reset between layers, and the two shaders are cached until the size changes.
 */
package compass.flashlight.speedometer.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.drawable.Drawable
import android.os.Build
import android.provider.Settings
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator


import java.util.Locale

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Speedometer dial with gradient ring, ticks, labels and needle.
 */
class SpeedoDialView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : View(context, attrs, defStyle) {

    // ============================================================
    // Public API
    // ============================================================

    /** Target speed; the needle eases toward it. */
    var speed: Float = 0f
        set(value) {
            // Changes under 0.05 are dropped without a redraw, so setting 60.00 and then 60.04
            // keeps 60.00. The actual needle motion happens in onDraw's easing step.
            val clamped = value.coerceIn(0f, maxValue)
            if (abs(clamped - field) < 0.05f) return
            field = clamped
            postInvalidateOnAnimation()
        }

    /** Max dial value. */
    var maxValue: Float = 240f
        set(value) {
            // The 0.2 floor keeps every division by maxValue in onDraw finite. Tick spacing is
            // recomputed here so that labels follow the new range.
            field = value.coerceAtLeast(0.2f)
            updateTickSteps()
            invalidate()
        }

    /** Optional speed limit in the SAME units as maxValue. Set null to disable. */
    var limit: Float? = null
        set(value) {
            // A limit of zero or less, or one above maxValue, becomes null, which turns off the
            // red tick and label highlighting.
            field = value?.takeIf { it > 0f && it <= maxValue }
            invalidate()
        }

    /** Plays the intro needle animation if the view is shown and animations are enabled. */
    fun startAnimation() {
        // isShown is false if this view or any ancestor is not visible, so no animator is started
        // for an offscreen dial.
        if (!isShown) return
        // API 26 and later ask ValueAnimator directly. Older versions read the global animator
        // duration scale, where 0 means animations were switched off in system settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!ValueAnimator.areAnimatorsEnabled()) return
        } else {
            val scale = Settings.Global.getFloat(
                context.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1f,
            )
            if (scale == 0f) return
        }

        // Cancelling runs the old animator's end listener, which nulls the field. That is why the
        // new animator is assigned only after start.
        animator?.cancel()
        // The target is captured once, so speed changes during the 4.2 s sweep are ignored. When
        // the sweep ends, onDraw's easing catches up to the latest speed.
        val target = speed
        val distance = maxValue
        val animation = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 4200L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { valueAnimator ->
                val progress = valueAnimator.animatedValue as Float
                // animatedValue already has the accelerate-decelerate curve applied. With a target
                // of 120 and progress 0.5, the needle shows 60.
                displayedSpeed = (target * progress).coerceIn(0f, distance)
                postInvalidateOnAnimation()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(endedAnimator: Animator) {
                    // Clearing the field re-enables easing in onDraw. The invalidate guarantees
                    // one more frame in which that easing can start.
                    this@SpeedoDialView.animator = null
                    invalidate()
                }
            })
        }
        animation.start()
        // onDraw treats a non-null animator as "animating" and skips its own easing.
        animator = animation
    }

    /** When false, the dial is drawn dimmed and the needle uses a neutral color. */
    var running: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * These three colors are the ring's start, middle and end. They also feed the needle and hub
     * glow through blend.
     */
    private var lowColor: Int = Color.parseColor("#2FA8FF")
    private var midColor: Int = Color.parseColor("#8B5CF6")
    private var highColor: Int = Color.parseColor("#FF3B30")

    // ============================================================
    // Ticks config
    // ============================================================
    private val tickSteps = floatArrayOf(
        0.05f, 0.1f, 0.2f, 0.25f,          // very small range ticks
        0.5f, 1f, 2f, 5f, 10f, 20f, 25f, 50f, // mid range ticks
        100f, 200f, 250f, 500f             // large range ticks
    )
    /**
     * Placeholder values; the init block overwrites both through updateTickSteps.
     */
    private var majorStep: Float = 20f
    private var minorStep: Float = majorStep / 5f

    /**
     * The number of decimals used when formatting labels, chosen in updateTickSteps.
     */
    private var tickMode = 0

    // ============================================================
    // Styling / Colors
    // ============================================================
    private val startAngle = 117f
    /**
     * The arc runs from 117° to 423° (63°). Android angles go clockwise from the +x axis, so the
     * 54° gap is centered at 90°, the bottom of the dial.
     */
    private val sweepAngle = 306f
    private val neutralColor: Int = Color.parseColor("#6B7689")

    // ============================================================
    // Paint / Shaders / Drawables
    // ============================================================
    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * These are reusable arc bounds, refilled every frame to avoid allocation.
     */
    private val oval = RectF()

    private val needleTmp = Path()
    /**
     * The scene cutout and the gloss clip both use this path, each resetting it before use.
     */
    private val clipPath = Path()                 // shared clip path
    /**
     * Built lazily from the view center in onDraw and discarded in onSizeChanged, because its
     * center is baked in.
     */
    private var sweepShader: SweepGradient? = null

    /**
     * Cached like sweepShader, with geometry taken from the first draw after a size change.
     */
    private var gloss: LinearGradient? = null
    private val glossOval = RectF()

    private var sceneDrawable: Drawable? = null
    private val localMatrix = Matrix()

    // Smooth display value (eased toward speed while no animation runs)
    private var displayedSpeed = 0f
    /**
     * Non-null only while the intro sweep from startAnimation runs.
     */
    private var animator: ValueAnimator? = null

    /**
     * A property initializer does not run its setter, so tick steps are computed here explicitly.
     * The scene is then chosen from the current night mode.
     */
    init {
        updateTickSteps()

        val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val sceneRes = if (mode == Configuration.UI_MODE_NIGHT_YES) {
            compass.flashlight.speedometer.R.drawable.speedo_dark
        } else {
            compass.flashlight.speedometer.R.drawable.speedo_light
        }
        setScene(sceneRes)
    }

    /**
     * Re-reads the night-mode bits and reloads the matching scene on every configuration change,
     * whether or not the mode actually changed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Swap scene bitmap on dark <-> light toggle
        val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val sceneRes = if (mode == Configuration.UI_MODE_NIGHT_YES) {
            compass.flashlight.speedometer.R.drawable.speedo_dark
        } else {
            compass.flashlight.speedometer.R.drawable.speedo_light
        }
        setScene(sceneRes)
    }

    // ============================================================
    // Helpers
    // ============================================================
    private fun dp(v: Float) = v * resources.displayMetrics.density

    /**
     * This is a linear per-channel mix truncated by toInt. For example, blend(0.5, #2FA8FF,
     * #8B5CF6) gives red 47+92·0.5=93, green 168−76·0.5=130 and blue 250, which is #5D82FA. t is
     * not clamped, and callers keep it in 0..1.
     */
    private fun blend(t: Float, c1: Int, c2: Int): Int {
        val a = (Color.alpha(c1) + (Color.alpha(c2) - Color.alpha(c1)) * t).toInt()
        val r = (Color.red(c1) + (Color.red(c2) - Color.red(c1)) * t).toInt()
        val g = (Color.green(c1) + (Color.green(c2) - Color.green(c1)) * t).toInt()
        val b = (Color.blue(c1) + (Color.blue(c2) - Color.blue(c1)) * t).toInt()
        return Color.argb(a, r, g, b)
    }

    /** Draw small glow dot at given angle. */
    private fun drawDot(canvas: Canvas, cx: Float, cy: Float, r: Float, angleDeg: Float, color: Int) {
        // Uses the same clockwise-from-right degree convention as drawArc, so a dot lands exactly
        // on an arc endpoint.
        val a = Math.toRadians(angleDeg.toDouble())
        val x = cx + (r * kotlin.math.cos(a)).toFloat()
        val y = cy + (r * kotlin.math.sin(a)).toFloat()

        // Draws three concentric circles: a translucent 10dp halo, a solid 5dp core and a
        // near-white 2.2dp center. All are dimmed when the dial is not running.
        p.reset()
        p.isAntiAlias = true
        p.style = Paint.Style.FILL
        p.color = color
        p.alpha = if (running) 70 else 30
        canvas.drawCircle(x, y, dp(10f), p)

        p.alpha = 255
        canvas.drawCircle(x, y, dp(5f), p)

        p.color = Color.parseColor("#F2F8FF")
        p.alpha = if (running) 235 else 110
        canvas.drawCircle(x, y, dp(2.2f), p)

        // Only alpha is restored. Callers reset the Paint before their next layer.
        p.alpha = 255
    }

    /**
     * Examples: maxValue 240 gives a target of 20, major 20 and minor 4, so 61 ticks and 13
     * labels. maxValue 1000 gives step 100. maxValue 10000 exceeds the table, so the fallback
     * 833.33 is used. maxValue 0.2 gives 0.05.
     */
    private fun updateTickSteps() {
        // Pick the smallest step that gives at most 12 major intervals
        val targetMajor = maxValue / 12f
        majorStep = tickSteps.firstOrNull { it >= targetMajor } ?: (maxValue / 12f)
        if (majorStep <= 0f) majorStep = 10f
        minorStep = majorStep / 5f

        // Decide decimals based on majorStep
        tickMode = when {
            // A major step of 0.5 gives one decimal, 0.05 gives two, and 20 gives none. This keeps
            // labels distinct even though fractional steps accumulate float drift.
            majorStep >= 1f -> 0   // 0 decimals
            majorStep >= 0.1f -> 1 // 1 decimal
            else -> 2              // 2 decimals
        }
    }

    /**
     * Replaces the background scene. Note that init and onConfigurationChanged both call this and
     * will replace a scene set from outside.
     */
    fun setScene(resId: Int) {
        sceneDrawable = context.getDrawable(resId)
        invalidate()
    }

    // ============================================================
    // Draw
    // ============================================================
    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val cx = w / 2f
        val cy = h / 2f

        // The 4dp inset keeps the outer glow inside the view. A view too small for that inset
        // draws nothing.
        val baseRadius = min(cx, cy) - dp(4f)
        if (baseRadius <= 0f) return

        // ============================================================
        // Smooth display value (only while no animation runs)
        // ============================================================
        val animating = animator != null
        val target = speed
        val delta = target - displayedSpeed
        // While animating, isSettled is forced to true so that the final repost does not run. The
        // animator's own update listener drives those frames.
        val isSettled = animating || abs(delta) < 0.08f

        if (!animating) {
            // From 0 toward 100, the values go 28, 48.2, 62.7 and so on. The gap shrinks by 0.72
            // each frame, so it falls under 0.08 and snaps after about 22 frames.
            displayedSpeed = if (isSettled) target else displayedSpeed + delta * 0.28f
        }

        val drawSpeed = displayedSpeed

        // ============================================================
        // 0) Scene background inside the CUTOUT circle
        // ============================================================
        sceneDrawable?.let { d ->

            // Cutout radius
            val pathRadius = baseRadius
            // The scene sits at 88% of the base radius, inside the ring drawn later.
            val r = pathRadius * 0.88f

            // The clip is restored in finally so it cannot leak into the ring and ticks even if
            // drawing throws.
            val saveClip = canvas.save()
            try {
                clipPath.reset()
                clipPath.addCircle(cx, cy, r, Path.Direction.CW)
                canvas.clipPath(clipPath)

                // Fit + crop
                val iw = d.intrinsicWidth.takeIf { it > 0 } ?: 1
                // Drawables without intrinsic size, such as plain colors, report −1. Using 1
                // avoids dividing by zero or a negative value below.
                val ih = d.intrinsicHeight.takeIf { it > 0 } ?: 1

                val side = r * 2f
                // Taking the larger scale is a center-crop. A 400×300 image into a 200 side scales
                // by max(0.5, 0.667), giving 267×200, and the overflow is clipped by the circle.
                val scale = max(side / iw, side / ih)

                val drawW = iw * scale
                val drawH = ih * scale

                val left = (cx - drawW / 2f).toInt()
                val top = (cy - drawH / 2f).toInt()
                val right = (cx + drawW / 2f).toInt()
                val bottom = (cy + drawH / 2f).toInt()

                d.setBounds(left, top, right, bottom)
                // When not running, the scene is dimmed to partial alpha, matching the other
                // dimmed layers.
                d.alpha = if (running) 255 else 150
                d.draw(canvas)

            } finally {
                canvas.restoreToCount(saveClip)
            }

            // ------------------------------------------------------------
            // 0.1) Interior depth overlays
            // ------------------------------------------------------------

            // (A) Vignette
            p.reset()
            p.isAntiAlias = true
            p.style = Paint.Style.FILL
            // The gradient is transparent out to 52% of the cutout radius, then darkens toward the
            // rim, which darkens the scene's edge.
            p.shader = RadialGradient(
                cx, cy, r,
                intArrayOf(
                    Color.TRANSPARENT,
                    Color.parseColor("#40000000"),
                    Color.parseColor("#A6000000")
                ),
                floatArrayOf(0.52f, 0.78f, 1f),
                Shader.TileMode.CLAMP
            )
            canvas.drawCircle(cx, cy, r, p)

            // (B) Bottom shading
            p.shader = RadialGradient(
                cx, cy + baseRadius * 0.30f, baseRadius * 0.52f,
                intArrayOf(
                    Color.parseColor("#B3000B16"),
                    Color.TRANSPARENT
                ),
                floatArrayOf(0.20f, 1f),
                Shader.TileMode.CLAMP
            )
            // The shading is centered 30% of the radius below the middle, with a radius of 52%, so
            // it darkens the lower half of the scene.
            canvas.drawCircle(cx, cy + baseRadius * 0.30f, baseRadius * 0.52f, p)

            // (C) Rim highlight
            p.shader = null
            // The last overlay is a thin translucent stroke marking the cutout edge.
            p.style = Paint.Style.STROKE
            p.strokeWidth = dp(1f)
            p.color = Color.parseColor("#26FFFFFF")
            canvas.drawCircle(cx, cy, r, p)
        }

        // Ring geometry
        val pathRadius = baseRadius - dp(7f)
        // The ring centerline sits 7dp inside the base radius, leaving room for its 17dp glow
        // pass.
        oval.set(cx - pathRadius, cy - pathRadius, cx + pathRadius, cy + pathRadius)

        // ============================================================
        // 1) Gradient ring
        // ============================================================
        if (sweepShader == null) {
            // SweepGradient fractions run from 3 o'clock around the whole circle. After rotating
            // by startAngle, the dial covers 306/360 = 0.85 of it. So the 0.85 stop puts highColor
            // exactly at the dial end, and 0.85 to 1 fills the bottom gap.
            val c12 = blend(0.5f, lowColor, midColor)
            val c23 = blend(0.5f, midColor, highColor)
            sweepShader = SweepGradient(
                cx,
                cy,
                intArrayOf(
                    lowColor,
                    c12,
                    midColor,
                    c23,
                    highColor,
                    highColor
                ),
                floatArrayOf(
                    0f,
                    0.2125f,
                    0.425f,
                    0.6375f,
                    0.85f,
                    1f
                )
            )
        }

        // The rotation is about the view center so the gradient start lines up with the arc start.
        localMatrix.setRotate(startAngle, cx, cy)
        sweepShader?.setLocalMatrix(localMatrix)

        p.reset()
        p.isAntiAlias = true
        p.style = Paint.Style.STROKE
        p.strokeCap = Paint.Cap.ROUND

        p.strokeWidth = dp(11f)
        p.color = Color.parseColor("#1B2739")
        // A full dark circle serves as a track, visible through the bottom gap and beneath the
        // translucent glow pass.
        canvas.drawCircle(cx, cy, pathRadius, p)

        p.shader = sweepShader

        // The ring is drawn in three passes: a wide faint glow, the solid 11dp band, and then a
        // thin white highlight without the shader.
        p.strokeWidth = dp(17f)
        p.alpha = if (running) 52 else 22
        canvas.drawArc(oval, startAngle, sweepAngle, false, p)

        p.strokeWidth = dp(11f)
        p.alpha = if (running) 255 else 120
        canvas.drawArc(oval, startAngle, sweepAngle, false, p)

        // The shader must be cleared, otherwise the white color would be ignored.
        p.shader = null
        p.color = Color.WHITE
        p.alpha = if (running) 96 else 30
        p.strokeWidth = dp(3.2f)
        canvas.drawArc(oval, startAngle, sweepAngle, false, p)

        p.alpha = 255

        // Glow dots mark both arc ends in the end-point colors.
        drawDot(canvas, cx, cy, pathRadius, startAngle, lowColor)
        drawDot(canvas, cx, cy, pathRadius, startAngle + sweepAngle, highColor)

        // ============================================================
        // 2) Ticks + labels
        // ============================================================
        p.reset()
        p.isAntiAlias = true
        p.style = Paint.Style.STROKE
        p.strokeCap = Paint.Cap.BUTT

        // Ticks extend inward from 30dp inside the base radius, and the needle tip uses the same
        // radius.
        val tickInnerR = baseRadius - dp(30f)
        val limitV = limit

        run {
            var v = 0f
            var i = 0
            // The tolerance keeps the final tick at maxValue when repeated float addition lands
            // slightly above it.
            val eps = minorStep * 0.01f
            while (v <= maxValue + eps) {
                // Majors are chosen by index, every fifth tick because minorStep is majorStep/5.
                // This is not affected by float drift in v.
                val isMajor = (i % 5 == 0)
                val len = if (isMajor) dp(12f) else dp(6f)

                p.strokeWidth = dp(if (isMajor) 3.0f else 1.6f)

                // A tick is red when it is within half a minor step of the limit. With minor step
                // 4, a limit of 101 marks the tick at 100, while a limit of 90 lies exactly
                // between 88 and 92 and marks none.
                val inLimitSlot = (limitV != null) && (abs(v - limitV) < minorStep * 0.5f)

                p.color = when {
                    inLimitSlot -> Color.parseColor("#FF3B30")
                    isMajor -> Color.parseColor("#E8EEF8")
                    else -> Color.parseColor("#5C6B84")
                }

                // For 120 of 240, the angle is 117 + 153 = 270°, straight up.
                val deg = startAngle + sweepAngle * v / maxValue
                val a = Math.toRadians(deg.toDouble())

                val sx = cx + (tickInnerR * kotlin.math.cos(a)).toFloat()
                val sy = cy + (tickInnerR * kotlin.math.sin(a)).toFloat()
                val ex = cx + ((tickInnerR - len) * kotlin.math.cos(a)).toFloat()
                val ey = cy + ((tickInnerR - len) * kotlin.math.sin(a)).toFloat()

                canvas.drawLine(sx, sy, ex, ey, p)

                v += minorStep
                i++
            }
        }

        p.reset()
        p.isAntiAlias = true
        p.style = Paint.Style.STROKE
        p.style = Paint.Style.FILL
        p.textAlign = Paint.Align.CENTER

        // Text size scales with the radius so labels stay proportional on any view size.
        p.textSize = baseRadius * 0.098f
        p.isFakeBoldText = true

        // Labels slightly inward
        val labelR = baseRadius - dp(56f)

        run {
            var v = 0f
            // Same end tolerance as the tick loop, so the label at maxValue is kept.
            val eps = majorStep * 0.01f
            while (v <= maxValue + eps) {
                val deg = startAngle + v * sweepAngle / maxValue
                val a = Math.toRadians(deg.toDouble())
                val tx = cx + (labelR * kotlin.math.cos(a)).toFloat()
                val ty = cy + (labelR * kotlin.math.sin(a)).toFloat()

                // A label is red within a quarter major step of the limit. With step 20 and a
                // limit of 100, only the label 100 qualifies.
                val isAtLimitLabel = (limitV != null) && (abs(v - limitV) <= majorStep * 0.25f)
                p.color = if (isAtLimitLabel) Color.parseColor("#FF3B30") else Color.parseColor("#F2F6FC")

                // Dynamic formatting based on majorStep
                val formatted = String.format(Locale.getDefault(), "%.${tickMode}f", v)

                // Shifting the baseline down by 0.35 of the text size roughly centers the glyphs
                // on the label point.
                canvas.drawText(formatted, tx, ty + p.textSize * 0.35f, p)
                v += majorStep
            }
        }
        p.isFakeBoldText = false

        // ============================================================
        // 3) Needle
        // ============================================================
        val pct = (drawSpeed / maxValue).coerceIn(0f, 1f)
        // For example, 60 of 240 gives pct 0.25, so the angle is 117 + 76.5 = 193.5°.
        val needleAngle = startAngle + sweepAngle * pct
        val na = Math.toRadians(needleAngle.toDouble())

        val tipX = cx + ((baseRadius - dp(30f)) * kotlin.math.cos(na)).toFloat()
        val tipY = cy + ((baseRadius - dp(30f)) * kotlin.math.sin(na)).toFloat()

        // The hub radius, and also where the needle's base begins.
        val pivotR = baseRadius * 0.30f

        val rawDx = tipX - cx
        val rawDy = tipY - cy
        // The tip is always baseRadius − 30dp from the center. The check below therefore depends
        // only on size: at or below about 42.9dp base radius, the needle and hub are skipped,
        // which also avoids dividing by zero.
        val rawLen = kotlin.math.hypot(rawDx.toDouble(), rawDy.toDouble()).toFloat()

        // Needle and hub are skipped when the tip would fall inside the hub
        if (!(rawLen <= pivotR)) {
            val ux = rawDx / rawLen
            val uy = rawDy / rawLen

            // The needle starts 2dp inside the hub edge so no seam shows.
            val startX = cx + ux * (pivotR - dp(2f))
            val startY = cy + uy * (pivotR - dp(2f))
            val endX = tipX
            val endY = tipY

            val needleWidth = dp(5f)
            val tailWidth = dp(1.5f)

            // The glow color follows the ring. pct 0.25 gives the halfway mix of low and mid, and
            // pct 0.75 gives the halfway mix of mid and high.
            val glowColor = if (!running) neutralColor else {
                if (pct < 0.5f) blend(pct * 2f, lowColor, midColor) else blend((pct - 0.5f) * 2f, midColor, highColor)
            }

            needleTmp.reset()
            // (−uy, ux) is perpendicular to the needle direction. The quad tapers from 5dp each
            // side at the base to 1.5dp at the tip.
            val px = uy
            val py = ux
            val nw = needleWidth
            val tw = tailWidth

            needleTmp.moveTo(startX - px * nw, startY + py * nw)
            needleTmp.lineTo(endX - px * tw, endY + py * tw)
            needleTmp.lineTo(endX + px * tw, endY - py * tw)
            needleTmp.lineTo(startX + px * nw, startY - py * nw)
            needleTmp.close()

            p.reset()
            p.isAntiAlias = true
            p.style = Paint.Style.FILL
            p.style = Paint.Style.STROKE
            p.strokeCap = Paint.Cap.ROUND

            // Two wide translucent strokes form the glow. Then come the solid tapered body, a
            // white center line and a bright tip dot.
            p.color = glowColor
            p.strokeWidth = dp(10f)
            p.alpha = if (running) 40 else 14
            canvas.drawLine(startX, startY, endX, endY, p)

            p.strokeWidth = dp(5f)
            p.alpha = if (running) 80 else 26
            canvas.drawLine(startX, startY, endX, endY, p)

            p.style = Paint.Style.FILL
            p.alpha = 255
            canvas.drawPath(needleTmp, p)

            p.style = Paint.Style.STROKE
            p.strokeCap = Paint.Cap.ROUND
            p.strokeWidth = dp(1.4f)
            p.color = Color.WHITE
            p.alpha = if (!running) 60 else 150
            canvas.drawLine(startX, startY, endX, endY, p)

            p.style = Paint.Style.FILL
            p.alpha = if (running) 235 else 90
            canvas.drawCircle(endX, endY, dp(2.1f), p)
            p.alpha = 255

            // ============================================================
            // 4) Center hub
            // ============================================================
            val capRadius = pivotR
            val hubHalo = dp(18f)
            val hubMid = dp(8f)

            p.reset()
            p.isAntiAlias = true
            p.style = Paint.Style.FILL

            // The hub is a filled halo and mid disk in the glow color, then the rim stroked three
            // times with narrowing width and rising alpha, and finally a faint inner ring.
            p.color = glowColor
            p.alpha = if (running) 34 else 12
            canvas.drawCircle(cx, cy, capRadius + hubHalo, p)

            p.alpha = if (running) 58 else 20
            canvas.drawCircle(cx, cy, capRadius + hubMid, p)
            p.alpha = 255

            p.style = Paint.Style.STROKE
            p.color = glowColor
            p.strokeWidth = dp(7f)
            p.alpha = if (running) 46 else 16
            canvas.drawCircle(cx, cy, capRadius - dp(1.1f), p)

            p.strokeWidth = dp(3.5f)
            p.alpha = if (running) 120 else 40
            canvas.drawCircle(cx, cy, capRadius - dp(1.1f), p)

            p.strokeWidth = dp(2.2f)
            p.alpha = 255
            canvas.drawCircle(cx, cy, capRadius - dp(1.1f), p)

            p.strokeWidth = dp(1f)
            p.color = Color.parseColor("#33FFFFFF")
            canvas.drawCircle(cx, cy, capRadius - dp(6f), p)
        }

        // ============================================================
        // 4.5) Glass sheen (clipped)
        // ============================================================
        if (gloss == null) {
            // Geometry comes from the first frame after a size change. The gradient runs from the
            // upper left toward the center and fades out.
            gloss = LinearGradient(
                cx - baseRadius * 0.60f, cy - baseRadius,
                cx + pivotR, cy + baseRadius * 0.25f,
                intArrayOf(
                    Color.parseColor("#2EFFFFFF"),
                    Color.parseColor("#0FFFFFFF"),
                    Color.TRANSPARENT
                ),
                floatArrayOf(0f, 0.45f, 1f),
                Shader.TileMode.CLAMP
            )
        }

        // The clip stays 2dp inside the base radius so the sheen does not spill past the dial.
        val saveGloss = canvas.save()
        try {
            clipPath.reset()
            clipPath.addCircle(cx, cy, baseRadius - dp(2f), Path.Direction.CW)
            canvas.clipPath(clipPath)

            p.reset()
            p.isAntiAlias = true
            p.style = Paint.Style.FILL
            p.shader = gloss

            // The oval sits mostly above the view, with its lower edge 18% of the radius below
            // center, so only the upper part of the dial gets the sheen.
            glossOval.set(
                cx - baseRadius * 1.35f,
                cy - baseRadius * 1.90f,
                cx + baseRadius * 1.35f,
                cy + baseRadius * 0.18f
            )

            canvas.drawOval(glossOval, p)

            p.shader = null
        } finally {
            canvas.restoreToCount(saveGloss)
        }

        // A new frame is requested only while easing is unfinished. The animator supplies its own
        // frames.
        if (!isSettled) postInvalidateOnAnimation()
    }

    /**
     * Both cached shaders embed the old center and radius, so they are dropped and rebuilt at the
     * next draw.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sweepShader = null
        gloss = null
    }
}
