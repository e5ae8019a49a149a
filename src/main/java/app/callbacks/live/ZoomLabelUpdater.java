/*
 * Handles each ZoomState update in two steps. It writes the zoom ratio to the activity's label.
 * Unless the user is dragging the zoom bar, it also maps the ratio onto the bar's 0 to 1000
 * progress, the same scale SeekListener converts back from.
 */
package app.callbacks.live;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.camera.core.ZoomState;

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.ranges.RangesKt;

// Updates zoom label and progress bar when zoom changes
public final class ZoomLabelUpdater implements Function1 {
    public final float minZoom;
    public final GeoPhotoActivity activity;
    public final float maxZoom;

    // Creates updater with activity and zoom range
    public ZoomLabelUpdater(GeoPhotoActivity activity, float minZoom, float maxZoom) {
        this.activity = activity;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    // Updates UI when zoom value changes
    @Override
    public final Object invoke(Object p0) {
        ZoomState update = (ZoomState) p0;
        GeoPhotoActivity activity = this.activity;
        TextView label = activity.zoomLabel;
        if (label != null) {
            // Shows one decimal in the device locale, so ratio 1.5 appears as 1.5× or, in some
            // locales, 1,5×.
            label.setText(String.format(Locale.getDefault(), "%.1f×", Arrays.copyOf(new Object[]{Float.valueOf(update.getZoomRatio())}, 1)));
        }
        // SeekListener sets capturing for the length of a drag, so zoom updates don't move the bar
        // under the user's thumb.
        if (!activity.capturing) {
            ProgressBar seekBar = activity.zoomSeekBar;
            if (seekBar != null) {
                // With min 1, max 8 and ratio 4.5, the fraction is 0.5 and progress becomes 500.
                // Ratios outside the range pin to 0 or 1000.
                float ratio = RangesKt.coerceIn((update.getZoomRatio() - this.minZoom) / (this.maxZoom - this.minZoom), 0.0f, 1.0f);
                seekBar.setProgress((int) (ratio * 1000));
            }
        }
        return Unit.INSTANCE;
    }
}
