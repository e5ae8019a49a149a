package compass.flashlight.speedometer.presentation;

import android.view.MenuItem;
import android.view.View;

import insets.ApplyInsetsListener;
import insets.WindowInsetsData;
import navigation.ItemSelectedListener;

/**
 * Handles both navigation selection and window insets for CompassActivity.
 */
public final class CompassMenuListener implements ItemSelectedListener, ApplyInsetsListener {

    public final CompassActivity activity;

    public CompassMenuListener(CompassActivity compassActivity) {
        this.activity = compassActivity;
    }

    @Override
    public boolean onItemSelected(MenuItem menuItem) {
        // The returned boolean reports whether the selection was handled.
        return CompassActivity.onNavigationItemSelected(this.activity, menuItem);
    }

    @Override
    public WindowInsetsData onApplyInsets(View view, WindowInsetsData insets) {
        // The insets returned here continue down the view tree, so consumed parts stop at this
        // view.
        return CompassActivity.onApplyWindowInsets(this.activity, view, insets);
    }
}
