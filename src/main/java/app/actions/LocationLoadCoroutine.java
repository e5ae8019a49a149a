/*
 * Coroutine body for the ManualLocations screen, with type choosing one of two jobs. Type 0 calls
 * LoadLocationsCoroutineKt.loadLocations and returns the suspension marker if that call suspends.
 * When resumed, label is already 1, so the load is not started again and Unit is returned. Any
 * other type writes the screen's filter, query and fallback coordinates into the header text
 * views, using a string resource when the filter is empty. create builds a fresh instance with the
 * same screen and type for each start.
 */
package app.actions;

import android.widget.TextView;

import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations;

import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import np.NPFog;

public final class LocationLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final int type;
    public final ManualLocations locations;
    /** 1 once type 0 has started its load, so the resumed body does not start it again. */
    public int label;

    public LocationLoadCoroutine(ManualLocations locations, Continuation continuation, int type) {
        // Arity 2 matches Function2: the receiver object and the continuation.
        super(2, continuation);
        this.type = type;
        this.locations = locations;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        switch (type) {
            case 0:
                return new LocationLoadCoroutine(locations, continuation, 0);
            default:
                return new LocationLoadCoroutine(locations, continuation, 1);
        }
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        switch (type) {
            case 0:
                // Type 0 returns invokeSuspend's result so a suspension marker reaches the caller.
                // Type 1 never suspends, so Unit is returned.
                return ((LocationLoadCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                ((LocationLoadCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        ManualLocations manualLocations = this.locations;
        switch (type) {
            case 0:
                // The resume value is a Result, and a failed one rethrows its exception here
                // before any work.
                ResultKt.throwOnFailure(obj);
                if (label == 0) {
                    label = 1;
                    Object done = LoadLocationsCoroutineKt.loadLocations(manualLocations, this);
                    if (done == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return done;
                }
                return unit;
            default:
                ResultKt.throwOnFailure(obj);
                TextView textView = manualLocations.getBinding().currentCityText;
                String str = manualLocations.filter;
                if (str.length() == 0) {
                    str = manualLocations.getString(NPFog.d(2140734680));
                }
                textView.setText(str);
                manualLocations.getBinding().currentAddressText.setText(manualLocations.query);
                // Four decimals in the default locale, e.g. 12.345678 and 77.1 become "12.3457,
                // 77.1000". Some locales print commas as the decimal separator.
                manualLocations.getBinding().currentCoordsText.setText(String.format(Locale.getDefault(),
                        "%.4f, %.4f", manualLocations.fallbackLat, manualLocations.fallbackLng));
                return unit;
        }
    }
}
