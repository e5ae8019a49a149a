/*
 * Shows two photos for comparison in one of three layouts chosen by setMode. setImages and setMode
 * store their state and invalidate. onDraw fits each photo into its area with fitted and draws it
 * according to the mode. In slider mode, touches move the split fraction that places the divider.
 */
package peldetec.annotation.markup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import kotlin.math.min

/**
 * The before and after photos: under a slider the before photo shows left of the divider and the
 * after photo right of it, side by side each takes a half, in overlay the after photo is drawn
 * half transparent over the before photo.
 */
class ComparisonView(context: Context) : View(context) {
    var before: Bitmap? = null
        private set
    var after: Bitmap? = null
        private set
    private var mode = ComparisonMode.SLIDER
    /**
     * Divider position as a fraction of the width, kept within 0 to 1.
     */
    private var split = 0.5f
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val divider = Paint().apply { color = Color.WHITE; strokeWidth = 4f }

    fun setImages(before: Bitmap?, after: Bitmap?) {
        this.before = before
        this.after = after
        invalidate()
    }

    fun setMode(mode: ComparisonMode) {
        this.mode = mode
        invalidate()
    }

    /** [bitmap] fitted and centred in [box]. */
    private fun fitted(bitmap: Bitmap, box: RectF): RectF {
        // A 400x300 photo in a 540x1920 box scales by 1.35 to 540x405 and sits 757.5 px from the
        // top.
        val scale = min(box.width() / bitmap.width, box.height() / bitmap.height)
        val (w, h) = bitmap.width * scale to bitmap.height * scale
        return RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2)
    }

    override fun onDraw(canvas: Canvas) {
        val whole = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val b = before
        val a = after
        when (mode) {
            ComparisonMode.SIDE_BY_SIDE -> {
                if (b != null) canvas.drawBitmap(b, null, fitted(b, RectF(0f, 0f, width / 2f, height.toFloat())), paint)
                if (a != null) canvas.drawBitmap(a, null, fitted(a, RectF(width / 2f, 0f, width.toFloat(), height.toFloat())), paint)
            }
            ComparisonMode.OVERLAY -> {
                if (b != null) canvas.drawBitmap(b, null, fitted(b, whole), paint)
                // The paint is shared by all modes, so its alpha goes back to opaque after the
                // overlay.
                paint.alpha = 128
                if (a != null) canvas.drawBitmap(a, null, fitted(a, whole), paint)
                paint.alpha = 255
            }
            ComparisonMode.SLIDER -> {
                val x = width * split
                if (b != null) canvas.drawBitmap(b, null, fitted(b, whole), paint)
                canvas.save()
                // Both photos are fitted to the whole view, so the clipped after photo lines up
                // with the before photo beneath it.
                canvas.clipRect(x, 0f, width.toFloat(), height.toFloat())
                if (a != null) canvas.drawBitmap(a, null, fitted(a, whole), paint)
                canvas.restore()
                canvas.drawLine(x, 0f, x, height.toFloat(), divider)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches are not taken in the other modes, nor before the view has a width.
        if (mode != ComparisonMode.SLIDER || width == 0) return false
        // Every action, down, move or up, moves the divider: x = 270 in a 1080-wide view gives
        // 0.25, and drags past either edge stop at 0 or 1.
        split = (event.x / width).coerceIn(0f, 1f)
        invalidate()
        return true
    }
}
