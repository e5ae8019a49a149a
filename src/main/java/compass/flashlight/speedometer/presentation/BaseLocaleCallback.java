/*
 * Adapts two different two-argument handlers to one Function2 type. Kind 0 casts the held activity
 * to AreaCalculator and the arguments to Double and List. Any other kind casts them to
 * SavedLocationsActivity, SavedLocation and Integer. The handler's return value is passed back
 * unchanged.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.data.SavedLocation;

// Two-argument callback; kind selects the handler and the held activity
// is cast to the class that owns it.
public final class BaseLocaleCallback implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;

    public final BaseLocaleActivity activity;

    public BaseLocaleCallback(BaseLocaleActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The casts must match the kind. A mismatched activity or argument type throws
        // ClassCastException when invoke runs, not at construction.
        switch (kind) {
            case 0:
                return AreaCalculator.handleAreaResult(
                        ((AreaCalculator) activity),
                        ((Double) p1),
                        ((java.util.List) p2));
            default:
                return SavedLocationsActivity.onSavedLocationItemAction(
                        ((SavedLocationsActivity) activity),
                        ((SavedLocation) p1),
                        ((Integer) p2));
        }
    }
}
