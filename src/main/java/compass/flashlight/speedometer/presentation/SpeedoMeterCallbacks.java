package compass.flashlight.speedometer.presentation;

import android.view.View;

import java.util.Map;

/**
 * caseId selects the activity-result type. Cases 0, 2, 3 and 4 expect a Boolean and case 1 a Map,
 * and a mismatch throws at the cast.
 */
public final class SpeedoMeterCallbacks implements f.b_2, w1.r_2 {
    public final int                caseId;
    public final SpeedoMeterActivity speedoMeter;

    public SpeedoMeterCallbacks(SpeedoMeterActivity speedoMeterActivity, int caseId) {
        this.caseId = caseId;
        this.speedoMeter = speedoMeterActivity;
    }

    @Override // f.b_2
    public void b(Object obj) {
        switch (this.caseId) {
            case 0:
                SpeedoMeterActivity.onLocationPermissionResult(this.speedoMeter, ((Boolean) obj).booleanValue());
                return;
            case 1:
                // Multiple-permission result: a map from permission to granted flag.
                SpeedoMeterActivity.onPermissionsResult(this.speedoMeter, (Map) obj);
                return;
            case 2:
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

    @Override // w1.r_2
    public w1.v1_2 w(View view, w1.v1_2 insets) {
        // Insets handling ignores caseId.
        return SpeedoMeterActivity.applyWindowInsets(this.speedoMeter, view, insets);
    }
}
