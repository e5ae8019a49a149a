package compass.flashlight.speedometer.utils

import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * The area content must keep clear of: the insets of [typeMask] (e.g. 519, the system bars), each
 * side widened to the display cutout where the cutout reaches further.
 */
fun WindowInsetsCompat.safeInsets(typeMask: Int): Insets =
    Insets.max(getInsets(typeMask), getInsets(WindowInsetsCompat.Type.displayCutout()))
