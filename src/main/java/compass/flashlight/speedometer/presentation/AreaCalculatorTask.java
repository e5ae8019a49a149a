/*
 * Holds back one of four AreaCalculator actions on a label and a number until it is invoked as a
 * Kotlin Function0, then returns that action's result.
 */
package compass.flashlight.speedometer.presentation;

public final class AreaCalculatorTask implements kotlin.jvm.functions.Function0<Object> {
    public final int            caseId;
    public final AreaCalculator calculator;
    public final String         label;
    public final double         value;

    /**
     * The label and the value are fixed here, so an invocation made later still passes the values
     * the task was built with.
     */
    public AreaCalculatorTask(AreaCalculator areaCalculator, String label, double value, int caseId) {
        this.caseId = caseId;
        this.calculator = areaCalculator;
        this.label = label;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        // Case 0 calls onSaveConfirmed, 1 calls onShareConfirmed and 2 calls onCopyConfirmed. Case
        // 3 and every other id call onExportConfirmed, always as calculator, label, value.
        switch (this.caseId) {
            case 0:
                String label = this.label;
                double area = this.value;
                return AreaCalculator.onSaveConfirmed(this.calculator, label, area);
            case 1:
                String shareLabel = this.label;
                double shareArea = this.value;
                return AreaCalculator.onShareConfirmed(this.calculator, shareLabel, shareArea);
            case 2:
                String copyLabel = this.label;
                double copyArea = this.value;
                return AreaCalculator.onCopyConfirmed(this.calculator, copyLabel, copyArea);
            default:
                String exportLabel = this.label;
                double value = this.value;
                return AreaCalculator.onExportConfirmed(this.calculator, exportLabel, value);
        }
    }
}
