/*
 * Keeps FlashlightActivity in step with system torch events for its own camera. For a matching
 * camera, torchOn is set from every event. isActive and the UI follow it only in TORCH mode, so
 * the other modes keep their own active state.
 */
package app.measure;

import compass.flashlight.speedometer.tools.FlashlightActivity;

public final class FlashlightTorchCallback extends android.hardware.camera2.CameraManager.TorchCallback {
    public final FlashlightActivity activity;

    public FlashlightTorchCallback(FlashlightActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onTorchModeChanged(String cameraId, boolean enabled) {
        FlashlightActivity flashlight = this.activity;
        // Events for other cameras are ignored, and a null cameraId on the activity never matches.
        if (cameraId.equals(flashlight.cameraId)) {
            flashlight.torchOn = enabled;
            if (flashlight.mode == FlashlightMode.TORCH) {
                flashlight.isActive = enabled;
                flashlight.updateUi();
            }
        }

    }
}
