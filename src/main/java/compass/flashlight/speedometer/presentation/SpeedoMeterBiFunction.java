/*
 * Adapts a two-argument callback to one of two SpeedoMeterActivity handlers, unboxing the
 * arguments to the types that handler takes and returning its result.
 */
package compass.flashlight.speedometer.presentation;

public final class SpeedoMeterBiFunction implements hd.p_2 {
    public final int   caseId;
    public final SpeedoMeterActivity speedoMeter;

    public SpeedoMeterBiFunction(SpeedoMeterActivity speedoMeterActivity, int caseId) {
        this.caseId = caseId;
        this.speedoMeter = speedoMeterActivity;
    }

    @Override // hd.p_2
    public final Object invoke(Object obj, Object obj2) {
        // Case 0 needs two Doubles; any other id needs an Integer then a String. A wrong type
        // throws ClassCastException, and a null Double or Integer throws NullPointerException when
        // unboxed.
        switch (this.caseId) {
            case 0:
                double firstValue = ((Double) obj).doubleValue();
                double secondValue = ((Double) obj2).doubleValue();
                return SpeedoMeterActivity.onLocationUpdate(this.speedoMeter, firstValue, secondValue);
            default:
                int altitude = ((Integer) obj).intValue();
                String code = (String) obj2;
                return SpeedoMeterActivity.onStatusUpdate(this.speedoMeter, altitude, code);
        }
    }
}
