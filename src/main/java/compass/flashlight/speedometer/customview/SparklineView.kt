package compass.flashlight.speedometer.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import app.core.ResourceIds
import kotlin.math.max
import kotlin.math.min
import np.NPFog

/**
 * A lightweight sparkline widget drawn on a single [Canvas]. It renders one
 * primary series (filled area + line + leading-edge dot) and an optional
 * secondary series drawn as a thin reference line.
 *
 * Call [setSamples] to update the data; setter invalidates and redraws.
 */
class SparklineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    // --- Public-ish configurable properties (via attrs) ----------------------
    private var lineColor: Int
    private var fillEnabled: Boolean
    private var dotsEnabled: Boolean
    private var maxSamples: Int

    // --- Internal state -----------------------------------------------------
    private val samples = ArrayList<Float>()
    private val secondarySamples = ArrayList<Float>()

    private var lastHeight = -1
    private var lastLineColor = 0
    private var gradient: LinearGradient? = null

    // Preallocated drawing objects reused across draws.
    private val linePaint: Paint
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint: Paint
    private val haloPaint: Paint
    private val secondaryLinePaint: Paint
    private val bounds = RectF()
    private val primaryPath = Path()
    private val secondaryPath = Path()
    private val fillPath = Path()

    init {
        // Defaults that will be overridden by attrs if present.
        lineColor = context.getColor(NPFog.d(2139882655))
        var secondaryLineColor = context.getColor(NPFog.d(2139882624))
        fillEnabled = true
        dotsEnabled = true
        maxSamples = 60

        // Read custom XML attributes (indices into the styleable array).
        context.obtainStyledAttributes(attrs, ResourceIds.layoutAttrs).apply {
            lineColor = getColor(0, lineColor)
            secondaryLineColor = getColor(2, secondaryLineColor)
            // Attribute indices follow the order of ResourceIds.layoutAttrs; reordering that array
            // silently swaps these settings.
            fillEnabled = getBoolean(4, true)
            dotsEnabled = getBoolean(3, true)
            // At least two samples are kept, so a full series can still reach the polyline branch.
            maxSamples = getInt(1, 60).coerceAtLeast(2)
            recycle()
        }

        // Configure paints after attrs are read so colors are correct from the start.
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = lineColor
            strokeWidth = dpToPx(2f)
        }

        secondaryLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            color = secondaryLineColor
            strokeWidth = dpToPx(1.5f)
        }

        dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lineColor
        }

        haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // 85 of 255 is about one-third opacity.
            color = lineColor.withAlpha(85) // translucent halo
        }
    }

    // Converts a dp value to pixels using the current display density.
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (samples.isEmpty()) return

        val pad = dpToPx(3f)

        when {
            samples.size == 1 -> {
                // Single sample: draw a flat line across the middle with a dot at its right end.
                val y = height / 2f
                canvas.drawLine(pad, y, width - pad, y, linePaint)
                if (dotsEnabled) {
                    val cx = width - pad
                    canvas.drawCircle(cx, y, dpToPx(5f), haloPaint)
                    canvas.drawCircle(cx, y, dpToPx(2.5f), dotPaint)
                }
            }

            else -> {
                // Reserve extra room on the right when the dot is visible so it doesn't get clipped.
                val dotRight = if (dotsEnabled) dpToPx(4f) else 0f
                bounds.set(pad, pad, width - pad - dotRight, height - pad)
                // A view smaller than the padding plus dot margin would give an empty or inverted
                // box, so nothing is drawn.
                if (bounds.width() <= 0f || bounds.height() <= 0f) return

                // Find the global min/max across both series so they share one vertical scale.
                val all = samples + secondarySamples
                val minValue = all.min()
                val maxValue = all.max()
                // A floor of 0.5 keeps the division in valueToY finite when all values are equal;
                // a flat series then sits on the bottom band instead of dividing by zero.
                val range = max(0.5f, maxValue - minValue)

                buildPath(primaryPath, samples, bounds, minValue, range)

                if (fillEnabled) {
                    // Close the area path along the bottom edge to form a filled region.
                    fillPath.set(primaryPath)
                    val lastX =
                        bounds.left + bounds.width() * (samples.size - 1) / (samples.size - 1)
                    fillPath.lineTo(lastX, bounds.bottom);
                    fillPath.lineTo(bounds.left, bounds.bottom);
                    fillPath.close()

                    // Rebuild gradient only when the size or color changes.
                    if (height != lastHeight || lineColor != lastLineColor || gradient == null) {
                        lastHeight = height;
                        lastLineColor = lineColor
                        gradient = LinearGradient(
                            0f, bounds.top, 0f, bounds.bottom,
                            lineColor.withAlpha(102), 0x00000000, Shader.TileMode.CLAMP
                        )
                    }
                    fillPaint.shader = gradient
                    canvas.drawPath(fillPath, fillPaint)
                }

                // Draw secondary reference line underneath the primary.
                if (secondarySamples.size >= 2) {
                    buildPath(secondaryPath, secondarySamples, bounds, minValue, range)
                    canvas.drawPath(secondaryPath, secondaryLinePaint)
                }

                // Drawn after the fill and the secondary line so the primary line stays on top.
                canvas.drawPath(primaryPath, linePaint)

                if (dotsEnabled) {
                    // The last primary point always lies on bounds.right, so the dot lands on the
                    // line's end.
                    val lastX = bounds.right
                    val lastY = valueToY(samples.last(), bounds, minValue, range)
                    canvas.drawCircle(lastX, lastY, dpToPx(5f), haloPaint)
                    canvas.drawCircle(lastX, lastY, dpToPx(2.5f), dotPaint)
                }
            }
        }
    }

    // Changes the primary line color (line, dot and halo) and triggers a repaint.
    fun setLineColor(color: Int) {
        lineColor = color
        linePaint.color = color
        dotPaint.color = color
        // The halo keeps the same translucency as set in init.
        haloPaint.color = color.withAlpha(85)
        invalidate()
    }

    /**
     * Public API
     * Updates the primary series and triggers a repaint.
     * Only the last [maxSamples] values are kept (oldest are dropped).
     * Non-finite values (NaN/Infinity) are silently filtered out.
     */
    fun setSamples(values: List<Float>) {
        samples.clear()
        // Filtering happens before trimming, so non-finite values never use up a slot in the kept
        // window.
        samples.addAll(values.filter { it.isFinite() }.takeLast(maxSamples))
        invalidate()
    }

    fun setSecondarySamples(values: List<Float>) {
        secondarySamples.clear()
        // Trimmed to the same maxSamples as the primary series, but spacing is computed on its own
        // count, so series of different lengths each span the full width.
        secondarySamples.addAll(values.filter { it.isFinite() }.takeLast(maxSamples))
        invalidate()
    }

    companion object {
        // Returns this color with its alpha channel replaced by [alpha] (capped at 255).
        private fun Int.withAlpha(alpha: Int): Int {
            return Color.argb(min(alpha, 255), Color.red(this), Color.green(this), Color.blue(this))
        }

        // Converts a data value to a y-coordinate within [bounds], mapped from [minValue, minValue+range].
        // Adds 9% top/bottom padding so the line never touches the very edge.
        private fun valueToY(value: Float, bounds: RectF, minValue: Float, range: Float): Float {
            // Values outside [minValue, minValue+range] are clamped to the band edges rather than
            // drawn outside the view.
            val t = ((value - minValue) / range).coerceIn(0f, 1f)
            // With a 100px high box, the line stays between 9px and 91px.
            val pad = bounds.height() * 0.09f
            return bounds.bottom - pad - (bounds.height() - 2 * pad) * t
        }

        // Fills [path] with a polyline connecting [values], each point evenly spaced across [bounds] width.
        private fun buildPath(
            path: Path, values: List<Float>,
            bounds: RectF, minValue: Float, range: Float
        ) {
            path.reset()
            // Callers must pass at least two values; with one value this divides by zero, which is
            // why onDraw treats a single sample separately.
            val stepX = bounds.width() / (values.size - 1)
            values.forEachIndexed { index, value ->
                val x = bounds.left + index * stepX
                val y = valueToY(value, bounds, minValue, range)
                if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
            }
        }
    }
}
