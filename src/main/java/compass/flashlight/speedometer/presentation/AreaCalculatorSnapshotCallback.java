/*
 * Serves as three unrelated callbacks whose meaning depends on what the target and argument fields
 * hold. A map snapshot goes to an AreaCalculator with a String argument, a task failure goes to a
 * SpeedoMeterActivity with its TripSnapshot, and window insets go to TimezonalActivity or
 * TripHistoryActivity helpers.
 */
package compass.flashlight.speedometer.presentation;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnFailureListener;

/** Forwards map snapshots, task failures and window insets to the bound activity. */
public final class AreaCalculatorSnapshotCallback
        implements OnFailureListener, GoogleMap.SnapshotReadyCallback, OnApplyWindowInsetsListener {
    /**
     * Typed as KeyEvent.Callback so it can hold either an activity or a View; each method casts it
     * to the type that method expects.
     */
    public final KeyEvent.Callback target;
    public final Object argument;
    /**
     * Read only by onApplyWindowInsets; the snapshot and failure paths ignore it.
     */
    public final int action;

    public AreaCalculatorSnapshotCallback(KeyEvent.Callback target, Object argument, int action) {
        this.target = target;
        this.argument = argument;
        this.action = action;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        AreaCalculator.onSnapshotTaken((AreaCalculator) target, (String) argument, bitmap);
    }

    @Override
    public void onFailure(Exception exception) {
        // Needs a SpeedoMeterActivity target and a TripSnapshot argument; the exception is passed
        // along unchanged.
        SpeedoMeterActivity.onTripSnapshotFailure((SpeedoMeterActivity) target, (SpeedoMeterActivity.TripSnapshot) argument, exception);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Action 2 takes a root View and a TimezonalActivity argument; any other code takes the
        // top insets View and a TripHistoryActivity.
        switch (action) {
            case 2:
                View root = (View) target;
                return TimezonalActivity.applyInsetsPadding(root, (TimezonalActivity) argument, view, windowInsets);
            default:
                View top = (View) target;
                return TripHistoryActivity.applyWindowInsets(top, (TripHistoryActivity) argument, view, windowInsets);
        }
    }
}
