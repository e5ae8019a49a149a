package app.callbacks.live;

import android.widget.SeekBar;

import androidx.camera.core.CameraControl;

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;

// Listener for seek bar zoom control
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CameraControl zoomTarget;
    public final float minZoom;
    public final float maxZoom;
    public final GeoPhotoActivity activity;

    // Creates seek listener with zoom range and target
    public SeekListener(CameraControl zoomTarget, float minZoom, float maxZoom, GeoPhotoActivity activity) {
        this.zoomTarget = zoomTarget;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.activity = activity;
    }

    // Updates zoom level during seek bar adjustment
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags set zoom; programmatic progress changes are ignored.
        if (fromUser) {
            CameraControl target = this.zoomTarget;
            float min = this.minZoom;
            float max = this.maxZoom;
            try {
                // Progress 0..1000 maps linearly; with min 1, max 5 and progress 250 the ratio is
                // 2.
                target.setZoomRatio(min + (((float) progress / 1000f) * (max - min)));
            } catch (Throwable th) {
            }
        }
    }

    // Stops zoom updates from moving the bar while the user drags it
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // While set, zoom updates stop moving the bar.
        this.activity.capturing = true;
    }

    // Lets zoom updates move the bar again
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.capturing = false;
    }
}
