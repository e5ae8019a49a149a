/*
 * Waits for a map snapshot and then hands the bitmap to AreaCalculator.onPdfSnapshotTaken. The
 * label and value captured when the callback was built go in the same call, so the bitmap and
 * those values meet in one place.
 */
package compass.flashlight.speedometer.presentation;

// Map snapshot callback that carries a label and a value to AreaCalculator.
public final class AreaSnapshotCallback implements com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback {
    public final AreaCalculator calculator;

    public final String label;

    public final double value;

    public AreaSnapshotCallback(AreaCalculator calculator, String label,
            double value) {
        this.calculator = calculator;
        this.label = label;
        this.value = value;
    }

    @Override
    public final void onSnapshotReady(android.graphics.Bitmap bitmap) {
        AreaCalculator.onPdfSnapshotTaken(
                calculator, label, value, bitmap);
    }
}
