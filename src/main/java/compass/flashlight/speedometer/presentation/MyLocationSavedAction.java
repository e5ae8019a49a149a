/*
 * Single-argument Kotlin function for MyLocation whose argument type depends on the action code: a
 * SavedLocation for code 0, and an Integer azimuth for any other code.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.data.SavedLocation;

import kotlin.jvm.functions.Function1;

public final class MyLocationSavedAction implements Function1<Object, Object> {
    public final int action;
    public final MyLocation location;

    public MyLocationSavedAction(MyLocation myLocation, int action) {
        this.action = action;
        this.location = myLocation;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int action = this.action;
        MyLocation myLocation = this.location;
        switch (action) {
            case 0:
                // The cast fails if code 0 receives anything other than a SavedLocation; a null
                // passes the cast unchanged.
                return MyLocation.onLocationSaved(myLocation, (SavedLocation) obj);
            default:
                {
                    // Unboxing throws NullPointerException on null, and a non-Integer argument
                    // throws ClassCastException.
                    int azimuth = (Integer) obj;
                    return MyLocation.onAzimuthChanged(myLocation, azimuth);
                }
        }
    }
}
