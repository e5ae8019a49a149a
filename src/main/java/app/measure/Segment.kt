package app.measure

import kotlin.math.sqrt

/**
 * A measure point in the anchor's local frame, in meters: planarX and planarY lie on the anchor
 * plane (planarY flipped to screen-down), height is the offset off the plane.
 */
data class Segment(val planarX: Float, val planarY: Float, val height: Float) {
    /** Straight-line distance to [other], in meters. */
    fun distanceTo(other: Segment): Float {
        val dx = planarX - other.planarX
        val dy = planarY - other.planarY
        val dz = height - other.height
        // For example, (0, 0, 0) to (3, 4, 0) gives 5 m.
        return sqrt(dx * dx + dy * dy + dz * dz)
    }
}
