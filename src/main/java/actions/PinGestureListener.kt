package actions

import android.view.ScaleGestureDetector

/** Pinch gestures on a floor plan, picked by kind: 0 zooms the plan about the fingers. */
class PinGestureListener(private val view: FloorPlanView, private val kind: Int) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Scaling about the fingers' midpoint keeps the point under them in place; clampZoom then
        // limits the result.
        view.planMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
        view.clampZoom()
        view.invalidate()
        return true
    }
}
