/*
 * Bridges two callback interfaces to CompassActivity. Bottom navigation item selection and window
 * inset application each forward to a static activity method, with the stored activity as the
 * first argument.
 */
package compass.flashlight.speedometer.presentation;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.navigation.NavigationBarView;

public final class CompassMenuListener implements NavigationBarView.OnItemSelectedListener, OnApplyWindowInsetsListener {

    public final CompassActivity activity;

    public CompassMenuListener(CompassActivity compassActivity) {
        this.activity = compassActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return CompassActivity.onNavigationItemSelected(this.activity, menuItem);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        return CompassActivity.onApplyWindowInsets(this.activity, view, insets);
    }
}
