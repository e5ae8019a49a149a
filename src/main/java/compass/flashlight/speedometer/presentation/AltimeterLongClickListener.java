/*
 * Routes a long press to AltimeterActivity.onValueLongClick and returns its boolean unchanged as
 * the answer to whether the press was consumed.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class AltimeterLongClickListener implements View.OnLongClickListener {
    public final AltimeterActivity altimeter;

    public AltimeterLongClickListener(AltimeterActivity altimeterActivity) {
        this.altimeter = altimeterActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return AltimeterActivity.onValueLongClick(this.altimeter, view);
    }
}
