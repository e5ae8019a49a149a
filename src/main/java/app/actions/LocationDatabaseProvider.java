/*
 * Supplies, when invoked, one of two objects tied to a ManualLocations screen, chosen by type.
 * Type 0 returns ManualLocationDatabase.getInstance with the screen as context; any other type
 * looks up the BottomSheetBehavior attached to the binding's scrollView. As a Function0, the
 * lookup runs only when invoke is called, not when the provider is built.
 */
package app.actions;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations;
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationDatabase;

import kotlin.jvm.functions.Function0;

/**
 * Lazily supplies either the location database or the screen's bottom sheet behavior.
 */
public final class LocationDatabaseProvider implements Function0<Object> {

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
                return ManualLocationDatabase.getInstance(manualLocations);
            default:
                ManualLocations manualLocations2 = this.locations;
                BottomSheetBehavior bottomSheetBehavior;
                // BottomSheetBehavior.from throws when the view has no BottomSheetBehavior in
                // CoordinatorLayout params. Catching here makes invoke return null instead, so
                // callers must expect a null behavior.
                try {
                    bottomSheetBehavior = BottomSheetBehavior.from(manualLocations2.getBinding().scrollView);
                } catch (Throwable th) {
                    bottomSheetBehavior = null;
                }
                return bottomSheetBehavior;
        }
    }
}
