package compass.flashlight.speedometer.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * GPS accuracy gauge: a ring whose inner disc grows with the error radius (full at 50 m or
 * more), coloured green to red, with the reading in the centre, e.g. "12 ft".
 */
class AccuracyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0x40FFFFFF }
    private val discPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textAlign = Paint.Align.CENTER }

    /** Disc size, 0..1 of the ring. */
    private var fraction = 0f
    private var label = ""
    private var animator: ValueAnimator? = null

    /** The displayed accuracy in metres, its value in the user's unit and that unit's label. */
    var accuracyMetres = 0
        private set

    fun animateReading(accuracyMetres: Int, value: Int, unitLabel: String) {
        this.accuracyMetres = accuracyMetres
        label = "$value $unitLabel"
        // Bounds are inclusive: 5 m still takes the first colour and 50 m the fourth.
        discPaint.color = when {
            accuracyMetres <= 5 -> 0xFF2ECC71.toInt()
            accuracyMetres <= 10 -> 0xFF8BC34A.toInt()
            accuracyMetres <= 20 -> 0xFFFFC107.toInt()
            accuracyMetres <= 50 -> 0xFFFF9800.toInt()
            else -> 0xFFEB3A3A.toInt()
        }
        // 12 m gives 12/50 = 0.24; 3 m gives 0.06, raised to 0.15 so the disc stays visible; 80 m
        // is capped at 50 and fills the ring; 0 or below counts as 1 m.
        val target = (accuracyMetres.coerceIn(1, 50) / 50f).coerceAtLeast(0.15f)
        // Cancelling first makes the new animation start from the disc's current size instead of
        // jumping.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(fraction, target).apply {
            duration = 400
            addUpdateListener { fraction = it.animatedValue as Float; invalidate() }
            start()
        }
    }

    /** Colours the disc (e.g. by the fix quality), replacing the colour of the last reading. */
    fun setIndicatorColor(color: Int) {
        discPaint.color = color
        invalidate()
    }

    /** The text drawn in the centre. */
    fun getLabel(): String = label

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val r = min(cx, cy) * 0.9f
        // Before layout the view has no size and nothing is drawn.
        if (r <= 0f) return
        ringPaint.strokeWidth = r * 0.06f
        canvas.drawCircle(cx, cy, r, ringPaint)
        // Overrides the alpha of whatever colour was set, including one from setIndicatorColor, on
        // every draw.
        discPaint.alpha = 0x66
        canvas.drawCircle(cx, cy, r * fraction, discPaint)
        textPaint.textSize = r * 0.32f
        // Shifting by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(label, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint)
    }
}
