package app.stamp

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a view to a rectangle with corners of [radius] pixels. */
class RoundOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    /**
     * Read on every outline update, so the clip follows the view's current size.
     */
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
