/*
 * Turns a single tap on the camera preview into a CameraX focus-and-metering request and moves the
 * focus indicator to the tap point. onDown returns true so the gesture detector goes on to deliver
 * onSingleTapUp. The indicator is clamped inside the preview, shrinks from an enlarged size, and
 * fades out after a delay.
 */
package app.callbacks.live

import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity

class TapToFocusListener(
    private val activity: GeoPhotoActivity,
    cameraInfo: androidx.camera.core.CameraInfo,
    private val cameraControl: androidx.camera.core.CameraControl,
) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Sonraki dokunma hareketlerinin algılanabilmesi için olayı tüketir.
     */
    override fun onDown(e: MotionEvent): Boolean = true

    /**
     * Dokunulan noktaya odaklanır ve odak göstergesini oraya taşır; desteklenmeyen odaklama isteği yok sayılır.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // The same tap coordinates drive both the metering points and the indicator position.
        val x = e.x
        val y = e.y
        val factory = activity.previewView.meteringPointFactory
        // Point sizes are fractions of the preview: a small 0.15 area for the constructor point,
        // and a wider 0.3 area added only for exposure.
        val afPoint = factory.createPoint(x, y, 0.15f)
        val aePoint = factory.createPoint(x, y, 0.3f)
        val builder = androidx.camera.core.FocusMeteringAction.Builder(afPoint)
        builder.addPoint(aePoint, androidx.camera.core.FocusMeteringAction.FLAG_AE)
        // The metering action is cancelled after 4000 ms.
        builder.setAutoCancelDuration(4_000L, java.util.concurrent.TimeUnit.MILLISECONDS)
        val action = builder.build()
        // Only an exception thrown by the call itself is caught, and the indicator is moved either
        // way.
        try {
            cameraControl.startFocusAndMetering(action)
        } catch (_: Throwable) {
            // Desteklenmeyen odaklama isteği yok sayılır.
        }
        val e =
            activity.zoomIcon
        // When zoomIcon is null, only the metering request is made.
        if (e != null) {
            // Cancelling first lets a quick second tap restart the shrink from the new position.
            e.animate().cancel()
            val w = e.width.toFloat()
            val h = e.height.toFloat()
            // Example: preview 1080 wide, icon 120, tap at x 30 gives -30, clamped to 0; a tap at
            // 1070 gives 1010, clamped to 960. coerceAtLeast keeps the maximum non-negative, since
            // coerceIn throws when its maximum is below its minimum.
            val maxX = (activity.previewView.width - w).coerceAtLeast(0f)
            val maxY = (activity.previewView.height - h).coerceAtLeast(0f)
            e.x = (x - w / 2f).coerceIn(0f, maxX)
            e.y = (y - h / 2f).coerceIn(0f, maxY)
            // The indicator starts at 1.35 and shrinks to 1 over 180 ms.
            e.scaleX = 1.35f
            e.scaleY = 1.35f
            e.alpha = 1f
            e
                .animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(180)
                .withEndAction {
                    // The fade is a plain delayed post rather than part of the animator, so
                    // animate().cancel() does not stop it.
                    val fadeHandler = Handler(Looper.getMainLooper())
                    fadeHandler.postDelayed({
                        e.alpha = 0f
                    }, 2000L)
                }.start()
        }
        // Returning true consumes the tap.
        return true
    }
}
