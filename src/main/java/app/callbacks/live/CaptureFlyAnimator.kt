/*
 * Flies a captured photo's thumbnail from the centre of the camera preview into the last-media
 * thumbnail once a layout pass has finished. On the first layout change it unregisters itself and
 * reads window positions of the source view, the preview and the target. It turns them into
 * offsets from the source view, resets the activity's shared flying view, and animates it to the
 * target while scaling it to the target's width. When it lands, it hides the flying view, gives
 * the target the bitmap, and pulses the target.
 */
package app.callbacks.live

import android.graphics.Bitmap
import android.view.View
import android.view.animation.AccelerateInterpolator
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity

class CaptureFlyAnimator(
    private val activity: GeoPhotoActivity,
    private val thumbSize: Float,
    private val sourceView: View,
    private val thumbnail: Bitmap,
) : View.OnLayoutChangeListener {
    /**
     * Yerleşim tamamlanınca çekilen fotoğrafın küçük resmini ön izlemenin ortasından
     * son medya küçük resmine doğru uçurur.
     */
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removing the listener first means each registration animates only once, even though
        // later layout passes would call this again.
        v.removeOnLayoutChangeListener(this)
        // Koordinatlar kaynak görünüme göre hesaplanır.
        val shutterLoc = IntArray(2)
        // The flying view's x and y are set from window positions minus the source view's
        // position, so every coordinate below is an offset from the source view.
        sourceView.getLocationInWindow(shutterLoc)
        val previewLoc = IntArray(2)
        activity.previewView.getLocationInWindow(previewLoc)
        val thumbLoc = IntArray(2)
        activity.lastMediaThumb.getLocationInWindow(thumbLoc)
        // Başlangıç: ön izlemenin ortası.
        val flyStartX = (previewLoc[0] - shutterLoc[0]).toFloat() + (activity.previewView.width - thumbSize) / 2f
        val flyStartY = (previewLoc[1] - shutterLoc[1]).toFloat() + (activity.previewView.height - thumbSize) / 2f
        // Hedef: son medya küçük resminin merkezi.
        val endX = (thumbLoc[0] - shutterLoc[0]).toFloat() + activity.lastMediaThumb.width / 2f
        val endY = (thumbLoc[1] - shutterLoc[1]).toFloat() + activity.lastMediaThumb.height / 2f
        // Example: a target width of 120 and thumbSize 200 give a scale of 0.6. With the default
        // centre pivot, subtracting thumbSize / 2 below puts the scaled centre on the target
        // centre.
        val endScale = activity.lastMediaThumb.width / thumbSize
        val flyThumb = activity.captureFlyThumb
        // Every property is reset because the same flying view is reused for each capture and may
        // still be scaled, faded or hidden from the last one.
        flyThumb.x = flyStartX
        flyThumb.y = flyStartY
        flyThumb.scaleX = 1f
        flyThumb.scaleY = 1f
        flyThumb.alpha = 1f
        flyThumb.visibility = View.VISIBLE
        // The end action runs only if the 460 ms animation ends normally, so a cancelled flight
        // leaves the target image unchanged.
        flyThumb
            .animate()
            .x(endX - thumbSize / 2f)
            .y(endY - thumbSize / 2f)
            .scaleX(endScale)
            .scaleY(endScale)
            .alpha(0.85f)
            .setDuration(460)
            .setInterpolator(AccelerateInterpolator(1.4f))
            .withEndAction {
                // Landed: the thumbnail takes the photo and gives a small bounce.
                flyThumb.visibility = View.GONE
                // The target keeps showing the previous media until the flight lands.
                activity.lastMediaThumb.setImageBitmap(thumbnail)
                // The target grows to 1.15 over 120 ms, and the delayed task with argument 2 runs
                // after that.
                activity.lastMediaThumb.animate().scaleX(1.15f).scaleY(1.15f).setDuration(120)
                    .withEndAction(PeldeTecDelayedTask(activity, 2)).start()
            }.start()
    }
}
