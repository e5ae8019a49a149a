/*
 * Receives updated Insets through an androidx Consumer and forwards them, together with the stored
 * activity, to MileageReportActivity.onInsetsChanged, so inset handling stays in the activity.
 */
package compass.flashlight.speedometer.presentation;

import androidx.core.graphics.Insets;
import androidx.core.util.Consumer;

public final class MileageReportListener implements Consumer<Insets> {

    public final MileageReportActivity callback;

    public MileageReportListener(MileageReportActivity mileageReportActivity) {
        this.callback = mileageReportActivity;
    }

    @Override
    public final void accept(Insets insets) {
        MileageReportActivity.onInsetsChanged(this.callback, insets);
    }
}
