/*
 * Shared click listener whose target type depends on the code. For code 0 the target is a
 * WhatsNewSheet.Feature handed to onFeatureClick; otherwise it is a Dialog handed to
 * TimezonalActivity.onDialogCloseClick. A target of the wrong class makes onClick throw
 * ClassCastException.
 */
package compass.flashlight.speedometer.presentation;

import android.app.Dialog;
import android.view.View;

public final class WhatsNewClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public WhatsNewClickListener(int action, Object obj) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object obj = this.target;
        switch (action) {
            case 0:
                WhatsNewSheet.onFeatureClick((WhatsNewSheet.Feature) obj, view);
                return;
            default:
                TimezonalActivity.onDialogCloseClick((Dialog) obj, view);
                return;
        }
    }
}
