package app.measure

import android.location.Geocoder
import android.location.Location
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import app.callbacks.live.AspectRatio
import com.google.common.util.concurrent.ListenableFuture
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.BubbleLevelActivity
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import java.util.Locale

/**
 * Runnable bodies selected by [kind]: 0 attaches a preview to its surface, 1 and 2 bind the camera for
 * the level and geo-photo screens, anything else reverse-geocodes a location.
 */
class DeferredTask(
    val first: Any,
    val kind: Int,
    val second: Any,
) : Runnable {

    override fun run() {
        when (kind) {
            // Attach the preview use case to the view's surface.
            0 -> {
                val preview = first as Preview
                val view = second as PreviewView
                preview.setSurfaceProvider(view.surfaceProvider)
            }

            // Bind the camera and attach it to the surface once laid out.
            // 1 -> level screen, 2 -> geo-photo screen
            1 -> {
                val listenableFuture = first as ListenableFuture<*>
                val level = second as BubbleLevelActivity
                try {
                    // get() blocks until the provider future resolves; any failure, including a
                    // failed bind, lands in the catch below.
                    val provider = listenableFuture.get() as ProcessCameraProvider
                    level.cameraProvider = provider
                    // In the UPRIGHT orientation the preview goes to the clinometer's camera
                    // surface, otherwise to the regular level preview.
                    val host = if (level.levelOrientation == PhoneOrientation.UPRIGHT)
                        level.clinoCameraPreview else level.cameraPreview
                    val preview = Preview.Builder().build()
                    // The surface provider is attached in a post so it runs after the host view
                    // has been laid out.
                    host.post { preview.setSurfaceProvider(host.surfaceProvider) }
                    // Unbinding first stops use cases bound earlier from stacking up on the
                    // lifecycle.
                    provider.unbindAll()
                    level.cameraBinding = provider.bindToLifecycle(level, CameraSelector.DEFAULT_BACK_CAMERA, preview)
                } catch (e: Throwable) {
                    // On failure camera mode is switched back off and the UI refreshed, so the
                    // toggle does not show a camera that is not running.
                    Toast.makeText(level, R.string.level_camera_permission_needed, Toast.LENGTH_SHORT).show()
                    level.cameraMode = false
                    level.updateCameraUi()
                }
            }

            // 2 -> geo-photo screen
            2 -> {
                val future = first as ListenableFuture<*>
                val geo = second as GeoPhotoActivity
                try {
                    val provider = future.get() as ProcessCameraProvider
                    geo.pendingSubscription = provider
                    // CameraX target ratio: 1 is 16:9, 0 is 4:3.
                    val targetRatio = if (geo.aspectRatio == AspectRatio.RATIO_16_9) 1 else 0
                    val previewBuilder = Preview.Builder()
                    val captureBuilder = ImageCapture.Builder()
                        .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setFlashMode(geo.flashMode)
                    // The FULL ratio sets no target ratio on either builder; any other ratio sets
                    // the same value on both, so preview and capture frames match.
                    if (geo.aspectRatio != AspectRatio.FULL) {
                        previewBuilder.setTargetAspectRatio(targetRatio)
                        captureBuilder.setTargetAspectRatio(targetRatio)
                    }
                    val preview = previewBuilder.build()
                    preview.setSurfaceProvider(geo.previewView.surfaceProvider)
                    geo.imageCapture = captureBuilder.build()
                    provider.unbindAll()
                    val selector = CameraSelector.Builder().requireLensFacing(geo.lensFacing).build()
                    // Preview and capture are bound together to the chosen lens; zoom controls are
                    // set up only after a camera handle exists.
                    geo.cameraHost = provider.bindToLifecycle(geo, selector, preview, geo.imageCapture)
                    geo.setupZoomControls()
                } catch (e: Throwable) {
                    geo.showToast(R.string.geo_photo_no_camera)
                }
            }

            // Reverse geocode; on failure nothing is posted to the UI.
            else -> {
                val activity = first as GeoPhotoActivity
                val loc = second as Location
                val city: String?
                val address: String?
                try {
                    @Suppress("DEPRECATION")
                    val match = Geocoder(activity, Locale.getDefault())
                        .getFromLocation(loc.latitude, loc.longitude, 1)
                        ?.firstOrNull()
                    // Falls back from locality to sub-admin area to admin area; any may be null
                    // when there is no match.
                    city = match?.locality ?: match?.subAdminArea ?: match?.adminArea
                    address = match?.getAddressLine(0)
                } catch (e: Exception) {
                    return
                }
                // Results are posted to the UI thread, and views are written only while the
                // activity is still alive; null fields leave the old text in place. The stamp is
                // redrawn with the new texts.
                activity.runOnUiThread {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        if (city != null) activity.tvCity.text = city
                        if (address != null) activity.tvAddress.text = address
                        activity.refreshOverlay()
                    }
                }
            }
        }
    }
}
