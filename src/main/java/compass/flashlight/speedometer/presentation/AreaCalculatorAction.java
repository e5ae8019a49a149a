/*
 * Wraps one of sixteen AreaCalculator operations as a Kotlin Function0, so it can be handed to
 * code that expects a no-argument lambda. The action code fixed at construction selects the static
 * AreaCalculator method, and that method's return value is passed back unchanged.
 */
package compass.flashlight.speedometer.presentation;

import kotlin.jvm.functions.Function0;

public final class AreaCalculatorAction implements Function0<Object> {

    /**
     * Valid codes are 0 to 14; any other value, including a negative one, goes to the
     * back-navigation branch.
     */
    public final int action;

    public final AreaCalculator calculator;

    public AreaCalculatorAction(AreaCalculator areaCalculator, int action) {
        this.action = action;
        this.calculator = areaCalculator;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return AreaCalculator.onClearPointsRequested(this.calculator);
            case 1:
                return AreaCalculator.showSaveQuotaDialog2(this.calculator);
            case 2:
                return AreaCalculator.onUndoRequested(this.calculator);
            case 3:
                return AreaCalculator.onFinishShapeRequested(this.calculator);
            case 4:
                return AreaCalculator.onStartWalkRequested(this.calculator);
            case 5:
                return AreaCalculator.initViewsUnit(this.calculator);
            case 6:
                return AreaCalculator.resolveInitViewsResult(this.calculator);
            case 7:
                return AreaCalculator.onInitViewsCallback(this.calculator);
            case 8:
                return AreaCalculator.onStopWalkRequested(this.calculator);
            case 9:
                return AreaCalculator.dispatchExportSheet(this.calculator);
            case 10:
                return AreaCalculator.dispatchWalkNotificationWarning(this.calculator);
            case 11:
                return AreaCalculator.onShareRequested(this.calculator);
            case 12:
                return AreaCalculator.dispatchSaveTap(this.calculator);
            case 13:
                return AreaCalculator.onUnitChangeRequested(this.calculator);
            case 14:
                return AreaCalculator.onMapTypeRequested(this.calculator);
            // The default branch calls a companion method and then returns kotlin.Unit.INSTANCE
            // itself, the Kotlin form of no result; it is the only branch that does not return the
            // called method's value.
            default:
                AreaCalculatorBackCallback.Companion.navigateHomeIfActive(this.calculator);
                return kotlin.Unit.INSTANCE;
        }
    }
}
