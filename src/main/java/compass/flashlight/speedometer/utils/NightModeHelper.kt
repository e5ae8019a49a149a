package compass.flashlight.speedometer.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Red night-vision mode for the compass: a translucent red layer over the whole screen and a dim
 * window, so the eyes stay adapted to the dark.
 */
class NightModeHelper(private val activity: Activity) {
    private var overlay: View? = null
    /**
     * Holds the window's brightness from before enable, so disable can put it back.
     */
    private var savedBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE

    fun isEnabled(): Boolean = overlay != null

    fun enable() {
        // Already on: returning here keeps the first saved brightness instead of saving the dimmed
        // one.
        if (overlay != null) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val layer = View(activity).apply {
            setBackgroundColor(OVERLAY_COLOR)
            // Not clickable, so touches pass through to the views below.
            isClickable = false
            isFocusable = false
        }
        // Added last to the content frame, so it draws above every other child.
        content.addView(layer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay = layer
        val lp = activity.window.attributes
        savedBrightness = lp.screenBrightness
        lp.screenBrightness = DIM_BRIGHTNESS
        activity.window.attributes = lp
    }

    fun disable() {
        // Already off: nothing to remove, and the brightness is left alone.
        val layer = overlay ?: return
        (layer.parent as? ViewGroup)?.removeView(layer)
        overlay = null
        val lp = activity.window.attributes
        lp.screenBrightness = savedBrightness
        activity.window.attributes = lp
    }

    fun toggle() {
        if (isEnabled()) disable() else enable()
    }

    /** Removes the layer and restores the brightness; called when the screen's view goes away. */
    fun cleanup() {
        disable()
    }

    private companion object {
        /**
         * ARGB color: alpha 0x66 is about 40% opacity over a dark red.
         */
        const val OVERLAY_COLOR = 0x66B00000
        /**
         * Window brightness on a 0..1 scale; 0.05 is 5% of full.
         */
        const val DIM_BRIGHTNESS = 0.05f
    }
}
