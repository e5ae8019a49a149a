/*
 * Wraps four HomeActivity handlers in one Function1 and returns the chosen handler's result. Kind
 * 0 expects an OnBackPressedCallback. Kinds 1, 2 and any other value expect a Location and go to
 * onLocationFix, onCurrentLocation and onRefreshedLocation respectively.
 */
package compass.flashlight.speedometer.presentation;

// One-argument callback for HomeActivity; kind selects the handler and
// the argument type it expects.
public final class HomeLocationCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;

    public final HomeActivity activity;

    public HomeLocationCallback(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument is cast only here, so an argument of the wrong type for the kind throws
        // ClassCastException inside invoke.
        switch (kind) {
            case 0:
                return HomeActivity.onBackPressedCallback(
                        activity, ((androidx.activity.OnBackPressedCallback) p1));
            case 1:
                return HomeActivity.onLocationFix(
                        activity, ((android.location.Location) p1));
            case 2:
                return HomeActivity.onCurrentLocation(
                        activity, ((android.location.Location) p1));
            default:
                return HomeActivity.onRefreshedLocation(
                        activity, ((android.location.Location) p1));
        }
    }
}
