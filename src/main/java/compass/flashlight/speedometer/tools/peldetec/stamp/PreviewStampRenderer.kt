package compass.flashlight.speedometer.tools.peldetec.stamp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import app.stamp.CardRenderer
import app.stamp.StampData
import app.stamp.template.BrandLogo
import app.stamp.template.StampTemplate
import app.stamp.template.TemplateCustomization

/**
 * A template card's preview in the picker: the stamp drawn by [CardRenderer] as the camera draws
 * it, over sample data, with the brand logo in the map's place when one is stored.
 */
class PreviewStampRenderer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var template: StampTemplate? = null
    private var settings: TemplateCustomization? = null
    private var logo: Bitmap? = null
    private var logoPath: String? = null
    private val model = StampData()

    fun bind(template: StampTemplate, settings: TemplateCustomization, brandLogo: BrandLogo?) {
        this.template = template
        this.settings = settings
        if (brandLogo?.filePath != logoPath) {
            logoPath = brandLogo?.filePath
            logo = logoPath?.let { BitmapFactory.decodeFile(it) }
        }
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val t = template
        val s = settings
        val height = if (t != null && s != null && width > 0) CardRenderer.measureHeight(t, s, null, model, width) else 0
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        val t = template ?: return
        val s = settings ?: return
        if (width == 0 || height == 0) return
        CardRenderer.drawCard(canvas, width, height, t, s, null, model, logo)
    }
}
