/*
 * Passes each click to the static HomeActivity.onEmptyNavClick with only the view; no activity is
 * held.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class HomeViewClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeActivity.onEmptyNavClick(view);
    }
}
