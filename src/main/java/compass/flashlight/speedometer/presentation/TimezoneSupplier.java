/*
 * Binds one TimeZoneModel to a Function0, so the action can run later without the caller passing
 * the zone again. Kind 0 calls deleteTimeZone with it, and any other kind calls insertTimeZone.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.model.TimeZoneModel;

// Zero-argument callback bound to one time zone; kind selects the action.
public final class TimezoneSupplier implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;

    public final TimezonalActivity activity;

    public final TimeZoneModel zone;

    public TimezoneSupplier(TimezonalActivity activity,
            TimeZoneModel zone, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.zone = zone;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return TimezonalActivity.deleteTimeZone(activity, zone);
            default:
                return TimezonalActivity.insertTimeZone(activity, zone);
        }
    }
}
