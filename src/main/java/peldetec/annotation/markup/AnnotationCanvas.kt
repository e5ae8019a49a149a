/*
 * Lets the user draw marks over a photo and turns them into a flattened bitmap. Touches are mapped
 * through toPhoto into photo pixels. While a drag is in progress, dragStart and dragEnd hold a
 * live preview, and ACTION_UP appends a Mark to undoStack and clears redoStack. onDraw and render
 * both walk undoStack in order through the same draw routine, so a mark is painted the same way on
 * screen and in the export. setBitmap must come first: until a photo is set, touches are refused
 * and onDraw draws nothing.
 */
package peldetec.annotation.markup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * The photo with its marks. A drag draws one mark with the current tool; marks are kept in photo
 * pixels, so [render] draws them at the photo's full size.
 */
class AnnotationCanvas(context: Context) : View(context) {
    var tool = AnnotationTool.ARROW
    var pendingLabel: String? = null
    /**
     * Drawn marks in the order they were made; render and onDraw paint them in this order, so
     * later marks cover earlier ones.
     */
    val undoStack = ArrayList<Mark>()
    val redoStack = ArrayList<Mark>()
    private var photo: Bitmap? = null
    private var dragStart: PointF? = null
    private var dragEnd: PointF? = null
    /**
     * toView maps photo pixels to view pixels and toPhoto is its inverse; fit recomputes both
     * together.
     */
    private val toView = Matrix()
    private val toPhoto = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setBitmap(bitmap: Bitmap) {
        photo = bitmap
        fit()
        invalidate()
    }

    /** A copy of the photo with every mark drawn on it. */
    fun render(): Bitmap {
        // Needs setBitmap to have run first; the mutable copy takes the marks while the photo
        // itself is left as it was.
        val source = photo!!
        val out = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        undoStack.forEach { draw(canvas, it, out) }
        return out
    }

    private fun fit() {
        val p = photo ?: return
        // Fits the whole photo and centres it: a 4000x3000 photo in a 1080x1920 view gives scale
        // 0.27, a 1080x810 image and a top offset of (1920 - 810) / 2 = 555.
        val scale = min(width.toFloat() / p.width, height.toFloat() / p.height)
        toView.setScale(scale, scale)
        toView.postTranslate((width - p.width * scale) / 2f, (height - p.height * scale) / 2f)
        toView.invert(toPhoto)
    }

    /**
     * Refits whenever the view's size changes, since the scale depends on width and height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = fit()

    override fun onDraw(canvas: Canvas) {
        val p = photo ?: return
        canvas.save()
        canvas.concat(toView)
        canvas.drawBitmap(p, 0f, 0f, null)
        undoStack.forEach { draw(canvas, it, p) }
        val start = dragStart
        val end = dragEnd
        // The mark being dragged is previewed with pendingLabel, not with a marker number.
        if (start != null && end != null) draw(canvas, Mark(tool, start, end, pendingLabel), p)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (photo == null) return false
        // Touch coordinates arrive in view pixels and are stored in photo pixels, so marks stay in
        // place at any view size.
        val pt = floatArrayOf(event.x, event.y).also { toPhoto.mapPoints(it) }
        val point = PointF(pt[0], pt[1])
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { dragStart = point; dragEnd = point }
            MotionEvent.ACTION_MOVE -> dragEnd = point
            MotionEvent.ACTION_UP -> {
                // An up with no recorded down adds nothing.
                val start = dragStart ?: return true
                // A marker is numbered after the markers already drawn.
                val label = if (tool == AnnotationTool.MARKER) (undoStack.count { it.tool == AnnotationTool.MARKER } + 1).toString() else pendingLabel
                undoStack.add(Mark(tool, start, point, label))
                // A new mark ends the redo history.
                redoStack.clear()
                dragStart = null
                dragEnd = null
            }
        }
        invalidate()
        return true
    }

    private fun draw(canvas: Canvas, mark: Mark, source: Bitmap) {
        // Line width scales with the photo's longer side: 3000x2000 gives 20 px, text 120 px,
        // arrowhead strokes 100 px long and a marker circle of radius 80.
        val stroke = max(source.width, source.height) / 150f
        paint.strokeWidth = stroke
        paint.textSize = stroke * 6
        paint.color = Color.rgb(255, 59, 48)
        paint.style = Paint.Style.STROKE
        val (s, e) = mark.start to mark.end
        val box = RectF(min(s.x, e.x), min(s.y, e.y), max(s.x, e.x), max(s.y, e.y))
        when (mark.tool) {
            AnnotationTool.ARROW -> {
                canvas.drawLine(s.x, s.y, e.x, e.y, paint)
                val angle = atan2(e.y - s.y, e.x - s.x)
                for (side in listOf(-0.5f, 0.5f)) {
                    // Each arrowhead stroke points back along the line, turned 0.5 radians to
                    // either side.
                    val a = angle + Math.PI.toFloat() + side
                    canvas.drawLine(e.x, e.y, e.x + cos(a) * stroke * 5, e.y + sin(a) * stroke * 5, paint)
                }
            }
            AnnotationTool.RECTANGLE -> canvas.drawRect(box, paint)
            AnnotationTool.CIRCLE -> canvas.drawOval(box, paint)
            AnnotationTool.TEXT -> {
                paint.style = Paint.Style.FILL
                canvas.drawText(mark.label.orEmpty(), s.x, s.y, paint)
            }
            AnnotationTool.MEASURE -> {
                canvas.drawLine(s.x, s.y, e.x, e.y, paint)
                canvas.drawCircle(s.x, s.y, stroke, paint)
                canvas.drawCircle(e.x, e.y, stroke, paint)
                paint.style = Paint.Style.FILL
                // Without a label the measure shows its length in photo pixels: from (0,0) to
                // (300,400) it reads 500, placed one stroke above the midpoint.
                canvas.drawText(mark.label ?: hypot(e.x - s.x, e.y - s.y).toInt().toString(), (s.x + e.x) / 2, (s.y + e.y) / 2 - stroke, paint)
            }
            AnnotationTool.MARKER -> {
                paint.style = Paint.Style.FILL
                canvas.drawCircle(s.x, s.y, stroke * 4, paint)
                paint.color = Color.WHITE
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText(mark.label.orEmpty(), s.x, s.y + stroke * 2, paint)
                // The paint is shared by every mark, so the centred alignment is undone before
                // later text marks are drawn.
                paint.textAlign = Paint.Align.LEFT
            }
            AnnotationTool.BLUR -> {
                // Pixelates the area: shrunk to a sixteenth and drawn back without filtering.
                val area = Rect()
                box.roundOut(area)
                // Skips a drag that lies wholly outside the photo and trims one that overlaps its
                // edge.
                if (!area.intersect(0, 0, source.width, source.height)) return
                val cut = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height())
                // A 160x96 area becomes 10x6 and is stretched back, giving 16-pixel blocks; a side
                // shorter than 16 pixels still keeps one pixel.
                val small = Bitmap.createScaledBitmap(cut, max(1, area.width() / 16), max(1, area.height() / 16), false)
                canvas.drawBitmap(small, null, area, null)
            }
        }
    }
}
