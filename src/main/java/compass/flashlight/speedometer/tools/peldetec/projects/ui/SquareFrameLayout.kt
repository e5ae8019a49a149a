/*
 * Frame layout whose height is measured under the same spec as its width.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec as height: an exact 200 px width gives a 200 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
