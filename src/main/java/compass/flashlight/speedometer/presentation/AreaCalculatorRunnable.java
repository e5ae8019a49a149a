/*
 * Lets a single class stand in for nine different deferred AreaCalculator steps, such as a label
 * refresh, a walk button update, map-ready handling and inset dispatch. The code chosen at
 * construction decides which step run() performs on the stored calculator.
 */
package compass.flashlight.speedometer.presentation;

public final class AreaCalculatorRunnable implements Runnable {

    /**
     * Codes 0 to 7 map to distinct static helpers; code 8 and every other value take the PDF
     * snapshot.
     */
    public final int action;

    public final AreaCalculator calculator;

    public AreaCalculatorRunnable(AreaCalculator areaCalculator, int action) {
        this.action = action;
        this.calculator = areaCalculator;
    }

    @Override
    public final void run() {
        int action = this.action;
        AreaCalculator areaCalculator = this.calculator;
        switch (action) {
            case 0:
                AreaCalculator.syncMeasurementSheet2(areaCalculator);
                return;
            case 1:
                AreaCalculator.refreshAreaLabels(areaCalculator);
                return;
            case 2:
                AreaCalculator.centerOnCurrentLocation(areaCalculator);
                return;
            case 3:
                AreaCalculator.runEdgeInsetsCallback(areaCalculator);
                return;
            case 4:
                AreaCalculator.updateWalkButton(areaCalculator);
                return;
            case 5:
                AreaCalculator.handleMapReady(areaCalculator);
                return;
            case 6:
                AreaCalculator.dispatchEdgeToEdgeInsets(areaCalculator);
                return;
            case 7:
                AreaCalculator.hideSaveProgress(areaCalculator);
                return;
            // Unlike the other branches, this one calls an instance method on the calculator
            // rather than a static helper.
            case 8:
                areaCalculator.takePdfSnapshot();
                return;
            default:
                areaCalculator.takePdfSnapshot();
                return;
        }
    }
}
