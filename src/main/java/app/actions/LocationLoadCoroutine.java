package app.actions;

import android.widget.TextView;

import compass.flashlight.speedometer.presentation.TextFormatter;
import compass.flashlight.speedometer.tools.geophoto.location.ManualLocations;

import continuations.Continuation;
import coroutines.CoroutineScope;
import coroutines.impl.LambdaContinuationImpl;
import functions.SuspendFunction2;
import np.NPFog;
import runtime.Unit;
import util.DebugLog;

/**
 * Coroutine body for the location screen. Type 0 reloads the locations. Any other type fills the
 * header texts.
 */
public final class LocationLoadCoroutine extends LambdaContinuationImpl implements SuspendFunction2 {

    public final int type;
    public final ManualLocations locations;

    public LocationLoadCoroutine(ManualLocations locations, Continuation continuation, int type) {
        super(2, continuation);
        this.type = type;
        this.locations = locations;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        switch (type) {
            case 0:
                // Each new instance keeps the same type, so a restarted coroutine repeats the same
                // job.
                Continuation task = new LocationLoadCoroutine(locations, continuation, 0);
                return task;
            default:
                Continuation task2 = new LocationLoadCoroutine(locations, continuation, 1);
                return task2;
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        switch (type) {
            case 0:
                LocationLoadCoroutine locationLoadCoroutine = (LocationLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                locationLoadCoroutine.invokeSuspend(unit);
                return unit;
            default:
                LocationLoadCoroutine locationLoadCoroutine2 = (LocationLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                locationLoadCoroutine2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        ManualLocations manualLocations = this.locations;
        switch (type) {
            case 0:
                // This rethrows a failure passed in from the resumed step before any work is done.
                DebugLog.throwOnFailure(obj);
                manualLocations.loadLocations();
                return unit;
            default:
                DebugLog.throwOnFailure(obj);
                TextView textView = manualLocations.getBinding().titleText;
                String str = manualLocations.filter;
                // An empty filter shows a default title string.
                if (str.length() == 0) {
                    str = manualLocations.getString(NPFog.d(2140734680));
                }
                textView.setText(str);
                manualLocations.getBinding().subtitleText.setText(manualLocations.query);
                TextView coroutine = manualLocations.getBinding().coordinatesText;
                // The fallback coordinates are shown to 4 decimal places. For example, 12.345678
                // and 98.7654321 display as "12.3457, 98.7654".
                Object[] objArr = {new Double(manualLocations.fallbackLat), new Double(manualLocations.fallbackLng)};
                TextFormatter.setFormattedText(objArr, 2, "%.4f, %.4f", coroutine);
                return unit;
        }
    }
}
