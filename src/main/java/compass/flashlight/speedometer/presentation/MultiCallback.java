/*
 * Packs nine unrelated one-argument handlers, spread over several classes, into one Function1
 * type. The target is stored as Object and cast only when invoke runs, using the type the kind
 * requires. The argument is cast the same way, and the handler's return value is returned as is. A
 * kind paired with the wrong target therefore constructs without error and fails only on the first
 * invoke.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.data.SavedLocation;
import compass.flashlight.speedometer.model.TimeZoneModel;

// One-argument callback shared by several screens; kind decides both
// the target's type and the argument's type.
public final class MultiCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;

    public final Object target;

    /**
     * Arguments come kind first, then target, which is the reverse of the activity-first
     * constructors elsewhere in this package.
     */
    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                return AreaCalculator.dispatchCycleMapMode(
                        ((AreaCalculator) target), ((Integer) p1));
            case 1:
                return MeetingPlannerActivity.formatZoneLabel(
                        ((MeetingPlannerActivity) target), ((TimeZoneModel) p1));
            case 2:
                return MileageReportActivity.handleReportResult(
                        ((MileageReportActivity) target), ((androidx.core.util.Pair) p1));
            case 3:
                return SavedLocationsActivity.onSavedLocationSelected(
                        ((SavedLocationsActivity) target), ((SavedLocation) p1));
            case 4:
                return SettingsActivity.onThemeUnlockRequested(
                        ((SettingsActivity) target), ((Integer) p1));
            // Here the target is a Function2 rather than an activity.
            // SpeedoMeterActivity.forwardLocation receives it together with the Location.
            case 5:
                return SpeedoMeterActivity.forwardLocation(
                        ((kotlin.jvm.functions.Function2) target), ((android.location.Location) p1));
            case 6:
                return SpeedoMeterActivity.editPreferences(
                        ((SpeedoMeterActivity) target), ((android.content.SharedPreferences.Editor) p1));
            case 7:
                return WeatherActivity.onLocationReceived(
                        ((WeatherActivity) target), ((android.location.Location) p1));
            default:
                return WelcomeActivity.handleBooleanResult(
                        ((WelcomeActivity) target), ((Boolean) p1));
        }
    }
}
