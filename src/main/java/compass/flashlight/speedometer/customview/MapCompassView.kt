package compass.flashlight.speedometer.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The compass ring drawn over the map compass's map: a bezel with a tick every 10° and the
 * cardinal letters, turned so that the current [heading] (degrees, true north) sits under the
 * fixed pointer at the top. The middle stays clear so the map shows through.
 */
class MapCompassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** The heading in degrees 0..360; setting it turns the ring. */
    var heading: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val bezelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.argb(170, 11, 18, 32)
    }
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 1.5f * density
    }
    private val letterPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 14f * density
        isFakeBoldText = true
    }
    private val pointerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(235, 58, 58) }
    private val pointer = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The ring's outer edge is 46% of the smaller side (the corner cards cut out that circle).
        val outer = min(width, height) * 0.46f
        val band = 26f * density
        // The stroke is centred on the circle, so radius mid puts the band's outer edge at outer.
        val mid = outer - band / 2f
        bezelPaint.strokeWidth = band
        canvas.drawCircle(cx, cy, mid, bezelPaint)

        canvas.save()
        // Turning by -heading brings the heading's mark to the top; at heading 90 the E sits under
        // the pointer.
        canvas.rotate(-heading, cx, cy)
        for (deg in 0 until 360 step 10) {
            // Every 90° gets a letter instead of a tick; deg / 90 indexes N, E, S, W.
            val major = deg % 90 == 0
            val length = if (major) band * 0.45f else band * 0.25f
            // Each step is undone by restore, so the rotations do not add up from one step to the
            // next.
            canvas.save()
            canvas.rotate(deg.toFloat(), cx, cy)
            if (major) {
                // N takes the pointer's red; the paint is set back to white on each of the other
                // letters.
                letterPaint.color = if (deg == 0) pointerPaint.color else Color.WHITE
                canvas.drawText(LETTERS[deg / 90], cx, cy - outer + band * 0.75f, letterPaint)
            } else {
                canvas.drawLine(cx, cy - outer + 2f * density, cx, cy - outer + 2f * density + length, tickPaint)
            }
            canvas.restore()
        }
        canvas.restore()

        // The fixed pointer just outside the ring at the top marks the heading.
        val tip = cy - outer - 2f * density
        pointer.reset()
        pointer.moveTo(cx, tip + 10f * density)
        pointer.lineTo(cx - 7f * density, tip)
        pointer.lineTo(cx + 7f * density, tip)
        pointer.close()
        canvas.drawPath(pointer, pointerPaint)
    }

    private companion object {
        val LETTERS = arrayOf("N", "E", "S", "W")
    }
}
