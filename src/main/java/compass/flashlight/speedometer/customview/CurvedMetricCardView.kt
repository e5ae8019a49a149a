package compass.flashlight.speedometer.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A corner card of the map compass holding one metric: a rounded card whose inner corner is cut
 * by a circle (centre [holeCenterX], [holeCenterY] and [holeRadius], in the card's own pixels)
 * so that it curves around the round compass in the middle. Without a hole it is a plain card.
 */
class CurvedMetricCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    var holeCenterX = 0f
    var holeCenterY = 0f
    var holeRadius = 0f

    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(200, 11, 18, 32) }
    private val card = Path()
    private val hole = Path()
    private val bounds = RectF()

    init {
        // A FrameLayout skips onDraw by default; without this the card is never painted.
        setWillNotDraw(false)
    }

    fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // 14 dp, e.g. 42 px at density 3.
        val corner = dpToPx(14f)
        card.reset()
        card.addRoundRect(bounds, corner, corner, Path.Direction.CW)
        if (holeRadius > 0f) {
            hole.reset()
            hole.addCircle(holeCenterX, holeCenterY, holeRadius, Path.Direction.CW)
            // Only the part of the circle that overlaps the card is cut away.
            card.op(hole, Path.Op.DIFFERENCE)
        }
        canvas.drawPath(card, cardPaint)
        // The card is drawn first; the children are drawn afterwards, on top of it.
        super.onDraw(canvas)
    }
}
