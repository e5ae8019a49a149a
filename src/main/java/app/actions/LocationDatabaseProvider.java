package app.actions;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compass.flashlight.speedometer.tools.geophoto.location.ManualLocations;
import compass.flashlight.speedometer.tools.geophoto.location.data.ManualLocationDatabase;

import functions.ZeroArgFunction;
import runtime.Failure;

/**
 * Lazily supplies either the location database or the screen's bottom sheet behavior.
 */
public final class LocationDatabaseProvider implements ZeroArgFunction {

    /**
     * Type 0 returns the location database. Any other type returns the bottom sheet behavior.
     */
    public final int type;
    public final ManualLocations locations;

    public LocationDatabaseProvider(ManualLocations locations, int type) {
        this.type = type;
        this.locations = locations;
    }

    @Override
    public Object invoke() {
        switch (type) {
            case 0:
                ManualLocations manualLocations = this.locations;
                return ManualLocationDatabase.LOCK.getInstance(manualLocations);
            default:
                ManualLocations manualLocations2 = this.locations;
                Object obj;
                try {
                    // BottomSheetBehavior.from throws when the view has no bottom sheet behavior.
                    // The failure is caught, and the caller then gets null instead of an
                    // exception.
                    obj = BottomSheetBehavior.from(manualLocations2.getBinding().bottomSheet);
                } catch (Throwable th) {
                    obj = new Failure(th);
                }
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) (obj instanceof Failure ? null : obj);
                return bottomSheetBehavior;
        }
    }
}
