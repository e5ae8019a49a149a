/*
 * Delivers activity results and window insets to static SpeedoMeterActivity handlers. The case id
 * fixes which result handler runs, and so the type the result must have: a Map for case 1 and a
 * Boolean for every other case.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.Map;

public final class SpeedoMeterCallbacks implements ActivityResultCallback<Object>, OnApplyWindowInsetsListener {
    public final int                caseId;
    public final SpeedoMeterActivity speedoMeter;

    public SpeedoMeterCallbacks(SpeedoMeterActivity speedoMeterActivity, int caseId) {
        this.caseId = caseId;
        this.speedoMeter = speedoMeterActivity;
    }

    @Override // ActivityResultCallback
    public void onActivityResult(Object obj) {
        // Cases 0, 2, 3 and the default unbox a Boolean, so a null result throws
        // NullPointerException there; case 1 casts to a raw Map and passes it on without checking
        // its entries.
        switch (this.caseId) {
            case 0:
                SpeedoMeterActivity.onLocationPermissionResult(this.speedoMeter, ((Boolean) obj).booleanValue());
                return;
            case 1:
                SpeedoMeterActivity.onPermissionsResult(this.speedoMeter, (Map) obj);
                return;
            case 2:
                // Case 2 maps to noImagePickerInstalled and case 3 to downloadTrack; both receive
                // the boolean result unchanged.
                SpeedoMeterActivity.noImagePickerInstalled(this.speedoMeter, ((Boolean) obj).booleanValue());
                return;
            case 3:
                SpeedoMeterActivity.downloadTrack(this.speedoMeter, ((Boolean) obj).booleanValue());
                return;
            default:
                SpeedoMeterActivity.onNotificationPermissionResult(this.speedoMeter, ((Boolean) obj).booleanValue());
                return;
        }
    }

    @Override // OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The case id is ignored here, so every instance forwards insets the same way and returns
        // whatever the activity gives back.
        return SpeedoMeterActivity.applyWindowInsets(this.speedoMeter, view, insets);
    }
}
