/*
 * Turns pinch gestures into camera zoom. It scales the current zoom ratio read from CameraInfo and
 * writes the result, kept within minZoom and maxZoom, to CameraControl.
 */
package app.callbacks.live;

import android.view.ScaleGestureDetector;

import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;
import kotlin.ranges.RangesKt;

// Handles pinch-to-zoom gestures on camera view
public final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final CameraInfo zoomSource;
    public final CameraControl zoomTarget;
    public final float minZoom;
    public final float maxZoom;

    // Creates pinch listener with zoom providers and range
    public PinchZoomListener(CameraInfo zoomSource, CameraControl zoomTarget, float minZoom, float maxZoom) {
        this.zoomSource = zoomSource;
        this.zoomTarget = zoomTarget;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    // Updates zoom level based on scale factor
    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        ZoomState current = (ZoomState) this.zoomSource.getZoomState().getValue();
        if (current == null) {
            // Returning false when no zoom state exists lets the detector keep accumulating scale
            // until a later event is handled.
            return false;
        }

        float focal = current.getZoomRatio();
        float scale = detector.getScaleFactor();
        // Doubles the gesture's distance from 1, so 1.1 becomes 1.2 and 0.9 becomes 0.8. A scale
        // below 0.5 gives a negative factor, which the clamp turns into minZoom.
        float adjusted = scale > 1.0f ? 1.0f + ((scale - 1.0f) * 2.0f) : 1.0f - ((1.0f - scale) * 2.0f);

        CameraControl zoom = this.zoomTarget;
        float min = this.minZoom;
        float max = this.maxZoom;
        try {
            // With a current ratio of 2.0 and scale 1.1, the request is 2.4 before clamping. Any
            // exception from setZoomRatio is discarded, and the gesture still counts as handled.
            zoom.setZoomRatio(RangesKt.coerceIn(focal * adjusted, min, max));
        } catch (Throwable th) {
        }
        return true;
    }
}
