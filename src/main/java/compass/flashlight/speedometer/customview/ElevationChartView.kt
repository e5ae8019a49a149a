package compass.flashlight.speedometer.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** A small line chart of the most recent altitude readings (metres), oldest on the left. */
class ElevationChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val samples = ArrayDeque<Float>()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = 0xFF4FC3F7.toInt()
    }
    private val path = Path()

    /** Adds one altitude reading; the chart keeps the last [MAX_SAMPLES]. */
    fun setElevationSample(altitudeMetres: Float) {
        // NaN or infinite readings would spoil the min and max scaling, so they are dropped.
        if (!altitudeMetres.isFinite()) return
        samples.addLast(altitudeMetres)
        // Beyond 60 samples the oldest ones are dropped.
        while (samples.size > MAX_SAMPLES) samples.removeFirst()
        invalidate()
    }

    /** The readings shown, oldest first. */
    fun getSamples(): List<Float> = samples.toList()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A line needs two points, and before layout there is no size to scale to.
        if (samples.size < 2 || width == 0 || height == 0) return
        val min = samples.min()
        val max = samples.max()
        // A flat series is drawn through the middle.
        val span = (max - min).takeIf { it > 0f } ?: 1f
        val pad = linePaint.strokeWidth
        val h = height - 2 * pad
        // 60 samples across 590 px gives a step of 10 px; the last point lands on the right edge.
        val step = width.toFloat() / (samples.size - 1)
        path.reset()
        samples.forEachIndexed { i, v ->
            val x = i * step
            // The highest reading is drawn at y = pad and the lowest at pad + h; e.g. height 100
            // and pad 6 give h = 88.
            val y = if (max == min) height / 2f else pad + h - (v - min) / span * h
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, linePaint)
    }

    private companion object {
        const val MAX_SAMPLES = 60
    }
}
