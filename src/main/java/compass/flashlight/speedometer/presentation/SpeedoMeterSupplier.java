/*
 * Lets code that expects a zero-argument function trigger one of seven SpeedoMeterActivity steps
 * and get back whatever that step returns.
 */
package compass.flashlight.speedometer.presentation;

/** Zero-arg callbacks into SpeedoMeterActivity. */
public final class SpeedoMeterSupplier implements hd.a_2 {

    public final SpeedoMeterActivity speedoMeterActivity;
    public final int action;

    public SpeedoMeterSupplier(SpeedoMeterActivity speedoMeterActivity, int action) {
        this.speedoMeterActivity = speedoMeterActivity;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 5 each have their own step; 6 shares the default branch, so it and every
        // unknown value return getMapFragment's result instead of failing.
        switch (action) {
            case 0: return SpeedoMeterActivity.fetchCityName(speedoMeterActivity);
            case 1: return SpeedoMeterActivity.updateSliderLabels(speedoMeterActivity);
            case 2: return SpeedoMeterActivity.configureIndicesLegendForCurrentMode(speedoMeterActivity);
            case 3: return SpeedoMeterActivity.calculateTrajectory(speedoMeterActivity);
            case 4: return SpeedoMeterActivity.initUi(speedoMeterActivity);
            case 5: return SpeedoMeterActivity.chainSpeedLimitPassAndMap(speedoMeterActivity);
            case 6:
            default: return SpeedoMeterActivity.getMapFragment(speedoMeterActivity);
        }
    }
}
