/*
 * Runs one of four zero-argument handlers and returns its result. The target is held as Object and
 * cast to the type the kind needs only when invoke runs, so a wrong pairing fails at call time.
 */
package compass.flashlight.speedometer.presentation;

// Zero-argument callback whose target type depends on kind.
public final class ResultSupplier implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;

    public final Object target;

    public ResultSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Kind 0 targets an AreaCalculator.Quintuple value rather than an activity.
                return AreaCalculator.onExportQuintupleResult(
                        ((AreaCalculator.Quintuple) target));
            case 1:
                return AreaCalculatorSavedPlaces.refreshFilters(
                        ((AreaCalculatorSavedPlaces) target));
            case 2:
                return MeetingPlannerActivity.onScheduleRequested(
                        ((MeetingPlannerActivity) target));
            default:
                return TripHistoryActivity.clearAllTrips(
                        ((TripHistoryActivity) target));
        }
    }
}
