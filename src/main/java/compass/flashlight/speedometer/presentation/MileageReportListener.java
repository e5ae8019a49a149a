package compass.flashlight.speedometer.presentation;

import callbacks.InsetsCallback;
import graphics.InsetValues;

/**
 * Passes inset changes from the insets callback straight to MileageReportActivity.onInsetsChanged.
 */
public final class MileageReportListener implements InsetsCallback {

    public final MultiCallback callback;

    public MileageReportListener(MultiCallback mileageReportActivity) {
        this.callback = mileageReportActivity;
    }

    @Override
    public final void onInsets(InsetValues insets) {
        MileageReportActivity.onInsetsChanged(this.callback, insets);
    }
}
