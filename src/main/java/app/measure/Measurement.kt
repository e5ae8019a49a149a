package app.measure

import kotlin.math.PI
import kotlin.math.abs

data class Measurement(val mode: MeasureShape, val points: List<Segment>, val derivedCircle: CircleFit?) {
    /** Perimeter: path length, closed polygon length, or circle circumference. */
    fun perimeter(): Float = when (mode) {
        MeasureShape.LINE, MeasureShape.PATH -> {
            var total = 0f
            for (i in 1 until points.size) {
                total += points[i].distanceTo(points[i - 1])
            }
            total
        }
        // Sums consecutive sides and closes the polygon once it has three points.
        MeasureShape.AREA ->
            if (points.size < 2) {
                0f
            } else {
                var total = 0f
                for (i in 1 until points.size) {
                    total += points[i].distanceTo(points[i - 1])
                }
                // The closing side counts only with three or more points; two points give one
                // side, e.g. (0,0),(3,4) gives 5.
                if (points.size >= 3) points.last().distanceTo(points.first()) + total else total
            }
        // Circumference is 2πr from the fitted circle, or 0 when no circle could be fitted.
        MeasureShape.CIRCLE -> if (derivedCircle != null) (PI * 2).toFloat() * derivedCircle.radius else 0f
    }

    /** Area (circle = pi r^2; area mode = shoelace over the polygon). */
    fun area(): Float = when (mode) {
        MeasureShape.CIRCLE -> derivedCircle?.let { PI.toFloat() * it.radius * it.radius } ?: 0f
        MeasureShape.AREA ->
            if (points.size < 3) {
                0f
            } else {
                var sum = 0f
                for (i in points.indices) {
                    val p = points[i]
                    // Wrapping the index pairs the last point with the first, closing the polygon.
                    // e.g. square (0,0),(2,0),(2,2),(0,2) sums to 8, giving area 4.
                    val q = points[(i + 1) % points.size]
                    sum += p.planarX * q.planarY - q.planarX * p.planarY
                }
                // abs() makes the result independent of whether the points run clockwise or
                // counter-clockwise.
                abs(sum) * 0.5f
            }
        else -> 0f
    }

    /** Readout of the finished shape: its length, its area, or a circle's diameter. */
    fun liveLabel(unit: LengthUnit): String = when (mode) {
        MeasureShape.LINE, MeasureShape.PATH -> UnitFormatter.formatLength(perimeter(), unit)
        MeasureShape.AREA -> UnitFormatter.formatArea(area(), unit)
        MeasureShape.CIRCLE -> "Ø " + UnitFormatter.formatLength((derivedCircle?.radius ?: 0f) * 2f, unit)
    }
}
