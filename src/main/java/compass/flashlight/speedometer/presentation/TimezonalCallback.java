/*
 * Puts three TimezonalActivity handlers behind one Function1 and returns the chosen handler's
 * result. Kind 0 expects a Location, kind 1 a TimeZoneModel, and any other kind a List. The
 * argument is cast only inside invoke, so a caller passing the wrong type for its kind fails there
 * with ClassCastException.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.model.TimeZoneModel;

// One-argument callback for TimezonalActivity; kind selects the handler
// and the argument type it expects.
public final class TimezonalCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;

    public final TimezonalActivity activity;

    public TimezonalCallback(TimezonalActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0:
                return TimezonalActivity.onLocationReceived(
                        activity, ((android.location.Location) p1));
            case 1:
                return TimezonalActivity.requestDelete(
                        activity, ((TimeZoneModel) p1));
            default:
                return TimezonalActivity.reorderFavourites(
                        activity, ((java.util.List) p1));
        }
    }
}
