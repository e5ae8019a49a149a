/*
 * Applies safe-area insets as padding for three screens, chosen by mode. Mode 1 pads the top and
 * sides, and every other mode pads the top and bottom while keeping the view's left and right
 * padding. Each call rebuilds padding from the stored base values plus the current insets, so
 * repeated inset passes do not stack up. The same insets object is returned as given.
 */
package app.measure;

import compass.flashlight.speedometer.tools.CompassCalibrationActivity;
import compass.flashlight.speedometer.tools.FlashlightActivity;
import compass.flashlight.speedometer.tools.GoldenHourActivity;
import compass.flashlight.speedometer.utils.WindowInsetsExtKt;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int mode;
    public final int topPadding;
    public final int bottomPadding;

    public InsetsPaddingListener(
            int topPadding,
            int bottomPadding,
            int mode
    ) {
        this.mode = mode;
        this.topPadding = topPadding;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(android.view.View view, WindowInsetsCompat insets) {
        if (this.mode == 0) {
            int initialState = CompassCalibrationActivity.INITIAL_STATE;
            Insets safe = WindowInsetsExtKt.safeInsets(
                    insets,
                    519
            );
            int left = view.getPaddingLeft();
            // Example: a topPadding of 16 and a safe top of 24 give a top padding of 40. The
            // bottom is bottomPadding plus the safe bottom.
            int top = this.topPadding + safe.top;
            int right = view.getPaddingRight();
            int bottom = this.bottomPadding;
            int safeBottom = safe.bottom;
            view.setPadding(left, top, right, safeBottom + bottom);
            return insets;
        } else if (this.mode == 1) {
            int[] presets = FlashlightActivity.TIMER_PRESETS;
            Insets safe = WindowInsetsExtKt.safeInsets(
                    insets,
                    519
            );
            int safeTop = safe.top;
            // In this mode topPadding becomes the left and right padding. bottomPadding is both
            // added to the safe top inset and used as the bottom padding.
            view.setPadding(this.topPadding, safeTop + this.bottomPadding, this.topPadding, this.bottomPadding);
            return insets;
        } else {
            int initialState = GoldenHourActivity.INITIAL_STATE;
            Insets safe = WindowInsetsExtKt.safeInsets(
                    insets,
                    519
            );
            int left = view.getPaddingLeft();
            int top = this.topPadding + safe.top;
            int right = view.getPaddingRight();
            int bottom = this.bottomPadding;
            int safeBottom = safe.bottom;
            view.setPadding(left, top, right, safeBottom + bottom);
            return insets;
        }
    }
}
