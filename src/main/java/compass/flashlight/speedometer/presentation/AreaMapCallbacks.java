/*
 * Implements four callback interfaces in one class: the Google Maps snapshot, camera-move-start
 * and map-click callbacks, plus a window insets listener. Each delegates to a static
 * AreaCalculator method. Only the camera callback reads the case id; the other three ignore it.
 */
package compass.flashlight.speedometer.presentation;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class AreaMapCallbacks implements GoogleMap.SnapshotReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnMapClickListener, androidx.core.view.OnApplyWindowInsetsListener {
    public final int            caseId;
    public final AreaCalculator calculator;

    public AreaMapCallbacks(AreaCalculator areaCalculator, int caseId) {
        this.caseId = caseId;
        this.calculator = areaCalculator;
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnCameraMoveStartedListener
    public void onCameraMoveStarted(int reason) {
        // Case 1 uses onMapCameraMoveStarted. Any other id, 0 included, uses
        // onHistoryCameraMoveStarted. The Maps reason code is passed through unchanged either way.
        switch (this.caseId) {
            case 1:
                AreaCalculator.onMapCameraMoveStarted(this.calculator, reason);
                return;
            default:
                AreaCalculator.onHistoryCameraMoveStarted(this.calculator, reason);
                return;
        }
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMapClickListener
    public void onMapClick(LatLng latLng) {
        AreaCalculator.onMapTapped(this.calculator, latLng);
    }

    @Override // com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback
    public void onSnapshotReady(Bitmap bitmap) {
        AreaCalculator.onSnapshotTaken(this.calculator, bitmap);
    }

    @Override
    public androidx.core.view.WindowInsetsCompat onApplyWindowInsets(View view, androidx.core.view.WindowInsetsCompat insets) {
        // Returns whatever insets AreaCalculator.applyWindowInsets gives back, so that method
        // alone decides what is passed on.
        return AreaCalculator.applyWindowInsets(this.calculator, view, insets);
    }
}
