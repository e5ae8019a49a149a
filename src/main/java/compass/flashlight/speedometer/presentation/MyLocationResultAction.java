/*
 * Kotlin Function0 wrapper for two MyLocation operations. Code 0 loads the saved locations and any
 * other code creates the map callback; the called method's return value becomes invoke's result.
 */
package compass.flashlight.speedometer.presentation;

import kotlin.jvm.functions.Function0;

public final class MyLocationResultAction implements Function0<Object> {

    public final int action;

    public final MyLocation location;

    public MyLocationResultAction(MyLocation myLocation, int action) {
        this.action = action;
        this.location = myLocation;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return MyLocation.loadSavedLocations(this.location);
            default:
                return MyLocation.createMapCallback(this.location);
        }
    }
}
