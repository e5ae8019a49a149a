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
 * The walking path ahead, drawn over the map compass's map from the user's position (the middle
 * of the view) in the direction of [heading] (degrees clockwise from the map's up): a band that
 * narrows and fades with distance, like a path seen in perspective, with dashes down its middle.
 */
class MapPerspectivePathView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** The direction of the path in degrees; 0 points straight up. */
    var heading: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val density = resources.displayMetrics.density
    private val bandPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(90, 79, 195, 247) }
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val band = Path()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val length = min(width, height) * 0.44f
        val nearHalf = 16f * density
        val farHalf = 4f * density
        canvas.save()
        // A positive heading turns clockwise, so 90 points the path to the right.
        canvas.rotate(heading, cx, cy)
        band.reset()
        // A trapezoid 32 dp wide at the user that narrows to 8 dp at the far end.
        band.moveTo(cx - nearHalf, cy)
        band.lineTo(cx - farHalf, cy - length)
        band.lineTo(cx + farHalf, cy - length)
        band.lineTo(cx + nearHalf, cy)
        band.close()
        canvas.drawPath(band, bandPaint)
        // Dashes get shorter, thinner and fainter towards the far end.
        val dashes = 6
        for (i in 0 until dashes) {
            val t0 = i / dashes.toFloat()
            // Each dash fills the first half of its sixth: the first spans t 0 to about 0.083, and
            // a gap follows.
            val t1 = t0 + 0.5f / dashes
            // Follows the band's taper at the dash's near end, at 18% of the band's half-width.
            val half = (nearHalf + (farHalf - nearHalf) * t0) * 0.18f
            // Falls from 230 for the first dash to 76 for the last, where t0 = 5/6.
            dashPaint.alpha = (230 * (1f - t0 * 0.8f)).toInt()
            canvas.drawRect(cx - half, cy - length * t1, cx + half, cy - length * t0, dashPaint)
        }
        canvas.restore()
    }
}
