/*
 * One listener class serves many AreaCalculator buttons. Each instance keeps the calculator and an
 * int chosen at construction. Each click is forwarded, with the clicked view, to the static
 * AreaCalculator handler that int maps to. The listener holds no other state, so the handler that
 * runs depends only on the kind passed to the constructor.
 */
package compass.flashlight.speedometer.presentation;

// Routes clicks to the AreaCalculator handler selected by kind.
public final class AreaCalculatorClickListener3 implements android.view.View.OnClickListener {
    /**
     * Kinds 0 to 18 each have their own case. Any other value, including a negative one, falls to
     * handleInitClickEleven.
     */
    public final int kind;

    /**
     * This is the screen passed as the first argument to every handler. The listener holds a
     * reference to it for as long as a view holds the listener.
     */
    public final AreaCalculator calculator;

    public AreaCalculatorClickListener3(AreaCalculator calculator,
            int kind) {
        this.kind = kind;
        this.calculator = calculator;
    }

    @Override
    public final void onClick(android.view.View v) {
        // The mapping goes by number, not by name. For example, kind 3 calls onUnitsButtonTapped
        // and kind 9 calls handleInitClickOne. Renumbering a case therefore changes which handler
        // a button runs.
        switch (kind) {
            case 0:
                AreaCalculator.dispatchFabTap(calculator, v);
                break;
            case 1:
                AreaCalculator.handleInitClickThree(calculator, v);
                break;
            case 2:
                AreaCalculator.handleInitClickFour(calculator, v);
                break;
            case 3:
                AreaCalculator.onUnitsButtonTapped(calculator, v);
                break;
            case 4:
                AreaCalculator.handleInitClickFive(calculator, v);
                break;
            case 5:
                AreaCalculator.handleInitClickSix(calculator, v);
                break;
            case 6:
                AreaCalculator.onSaveButtonTapped(calculator, v);
                break;
            case 7:
                AreaCalculator.handleInitClickSeven(calculator, v);
                break;
            case 8:
                AreaCalculator.onInitViewsItemClick(calculator, v);
                break;
            case 9:
                AreaCalculator.handleInitClickOne(calculator, v);
                break;
            case 10:
                AreaCalculator.handleInitClickEight(calculator, v);
                break;
            case 11:
                AreaCalculator.dispatchClearTap(calculator, v);
                break;
            case 12:
                AreaCalculator.handleInitClickTwo(calculator, v);
                break;
            case 13:
                AreaCalculator.dispatchSaveAction(calculator, v);
                break;
            case 14:
                AreaCalculator.dispatchShareAction(calculator, v);
                break;
            case 15:
                AreaCalculator.onSheetButtonTapped(calculator, v);
                break;
            case 16:
                AreaCalculator.onInitViewTapped(calculator, v);
                break;
            case 17:
                AreaCalculator.handleInitClickNine(calculator, v);
                break;
            case 18:
                AreaCalculator.handleInitClickTen(calculator, v);
                break;
            // Every kind that no case above matches ends up here, so a mistyped kind still runs a
            // handler instead of doing nothing.
            default:
                AreaCalculator.handleInitClickEleven(calculator, v);
                break;
        }
    }
}
