/*
 * A Kotlin Function0 that, when invoked, returns the result of onCalibrationConfirmed for case 0,
 * or of onCalibrationReset for any other case.
 */
package compass.flashlight.speedometer.presentation;

public final class AltimeterSupplier implements kotlin.jvm.functions.Function0<Object> {
    public final AltimeterActivity altimeter;
    public final int                caseId;

    public AltimeterSupplier(AltimeterActivity altimeterActivity, int caseId) {
        this.caseId = caseId;
        this.altimeter = altimeterActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 is special; every other id, whether 1 or not, takes the reset branch.
        switch (this.caseId) {
            case 0:
                return AltimeterActivity.onCalibrationConfirmed(this.altimeter);
            default:
                return AltimeterActivity.onCalibrationReset(this.altimeter);
        }
    }
}
