/*
 * Adapts two AltimeterActivity callbacks to a Kotlin one-argument function, with the action code
 * choosing the callback and the argument type.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.data.SavedLocation;

public final class AltimeterSupplier2
implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int action;
    public final AltimeterActivity altimeterActivity;

    public AltimeterSupplier2(AltimeterActivity altimeterActivity, int action) {
        this.action = action;
        this.altimeterActivity = altimeterActivity;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.action) {
            default: {
                return AltimeterActivity.onLocationSaved(this.altimeterActivity, (SavedLocation)object);
            }
            // Action 0 leaves the switch here and needs an Integer map type; any other action
            // takes the default branch and needs a SavedLocation, or the cast throws
            // ClassCastException.
            case 0: 
        }
        return AltimeterActivity.applyMapType(this.altimeterActivity, ((Integer)object).intValue());
    }
}
