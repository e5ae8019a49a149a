/*
 * Forwards clicks to one of two static handlers on RegionalCompassFragment, chosen by the mode
 * fixed at construction. The fragment and the clicked view are passed as arguments.
 */
package compass.flashlight.speedometer.presentation.compass;

import android.view.View;

public final class RegionalCompassClickListener implements View.OnClickListener {
    public final int mode;
    public final RegionalCompassFragment fragment;

    public RegionalCompassClickListener(RegionalCompassFragment regionalCompassFragment, int mode) {
        this.mode = mode;
        this.fragment = regionalCompassFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 runs the app-language handler, and every other mode runs the copy-address
        // handler.
        switch (this.mode) {
            case 0:
                RegionalCompassFragment.onAppLanguageClicked(this.fragment, view);
                return;
            default:
                RegionalCompassFragment.onCopyAddressClicked(this.fragment, view);
                return;
        }
    }
}
