package compass.flashlight.speedometer.tools

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import app.measure.InProgress
import app.measure.MeasureShape
import app.measure.ScreenMeasurement

import com.google.ar.core.TrackingState

/**
 * Draws the AR measurements over the camera view, in screen pixels: finished shapes with their
 * labels, the shape being built with a dashed line to the hover point, and the aiming reticle at
 * the center (dimmed while the camera is not tracking). [ArMeasureActivity] sets the three
 * properties once per rendered frame.
 */
class MeasureOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var measurements: List<ScreenMeasurement> = emptyList()
        set(value) { field = value; invalidate() }

    var inProgress: InProgress? = null
        set(value) { field = value; invalidate() }

    var tracking: TrackingState = TrackingState.PAUSED
        set(value) { field = value; invalidate() }

    private val density = resources.displayMetrics.density

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f * density
        strokeCap = Paint.Cap.ROUND
    }
    private val previewPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * density
        pathEffect = DashPathEffect(floatArrayOf(8f * density, 6f * density), 0f)
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 14f * density
        textAlign = Paint.Align.CENTER
        setShadowLayer(3f * density, 0f, 0f, Color.BLACK)
    }
    private val reticlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (m in measurements) drawMeasurement(canvas, m)
        inProgress?.let { drawInProgress(canvas, it) }
        drawReticle(canvas)
    }

    private fun drawMeasurement(canvas: Canvas, m: ScreenMeasurement) {
        val pts = m.screenPoints
        val circle = m.circle
        if (m.mode == MeasureShape.CIRCLE && circle != null) {
            canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, linePaint)
            canvas.drawCircle(circle.centerX, circle.centerY, 3f * density, dotPaint)
            drawLabel(canvas, m.primaryLabel, circle.centerX, circle.centerY - 8f * density)
        } else {
            drawPolyline(canvas, pts, m.mode == MeasureShape.AREA, linePaint)
            if (pts.isNotEmpty()) {
                // Lines and paths are labelled at the midpoint of their ends, areas at the centroid.
                val (lx, ly) = if (m.mode == MeasureShape.AREA) {
                    pts.sumOf { it.first.toDouble() }.toFloat() / pts.size to
                        pts.sumOf { it.second.toDouble() }.toFloat() / pts.size
                } else {
                    (pts.first().first + pts.last().first) / 2f to (pts.first().second + pts.last().second) / 2f
                }
                drawLabel(canvas, m.primaryLabel, lx, ly - 8f * density)
            }
        }
        m.secondaryLabel?.let { label ->
            pts.lastOrNull()?.let { drawLabel(canvas, label, it.first, it.second + 20f * density) }
        }
        for ((x, y) in pts) canvas.drawCircle(x, y, 4f * density, dotPaint)
    }

    private fun drawInProgress(canvas: Canvas, p: InProgress) {
        drawPolyline(canvas, p.points, false, linePaint)
        for ((x, y) in p.points) canvas.drawCircle(x, y, 4f * density, dotPaint)
        val last = p.points.lastOrNull() ?: return
        val hover = p.previewToReticle ?: return
        canvas.drawLine(last.first, last.second, hover.first, hover.second, previewPaint)
        // An area being built also shows its closing side back to the first point.
        if (p.mode == MeasureShape.AREA && p.points.size >= 2) {
            val first = p.points.first()
            canvas.drawLine(hover.first, hover.second, first.first, first.second, previewPaint)
        }
        canvas.drawCircle(hover.first, hover.second, 4f * density, dotPaint)
        p.liveLabel?.let {
            drawLabel(canvas, it, (last.first + hover.first) / 2f, (last.second + hover.second) / 2f - 8f * density)
        }
    }

    private fun drawPolyline(canvas: Canvas, pts: List<Pair<Float, Float>>, closed: Boolean, paint: Paint) {
        for (i in 1 until pts.size) {
            canvas.drawLine(pts[i - 1].first, pts[i - 1].second, pts[i].first, pts[i].second, paint)
        }
        if (closed && pts.size >= 3) {
            canvas.drawLine(pts.last().first, pts.last().second, pts.first().first, pts.first().second, paint)
        }
    }

    private fun drawLabel(canvas: Canvas, text: String, x: Float, y: Float) {
        canvas.drawText(text, x, y, labelPaint)
    }

    private fun drawReticle(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        reticlePaint.color = if (tracking == TrackingState.TRACKING) Color.WHITE else Color.GRAY
        canvas.drawCircle(cx, cy, 14f * density, reticlePaint)
        canvas.drawCircle(cx, cy, 2f * density, dotPaint)
    }
}
