/*
 * Exposes one slot of a sample's cornerSizes array, chosen by index, as a readable and writable
 * float. Reads return 0 when the array is null. A write that changes the value stores it,
 * recomputes a shift for the listener's button, and then invalidates the sample.
 */
package app.shape;

import android.graphics.RectF;

import actions.MultiCallback;
import app.util2.AppHelpers;

import com.google.android.material.button.MaterialButton;

public final class CornerCoordinateProperty extends AppHelpers {
    public final int index;

    public CornerCoordinateProperty(int i) {
        this.index = i;
    }

    @Override
    public final float readSensorValue(SensorSample sensorSample) {
        float[] fArr = sensorSample.cornerSizes;
        if (fArr != null) {
            return fArr[this.index];
        }
        return 0.0f;
    }

    @Override
    public final void writeSensorValue(SensorSample sensorSample, float f) {
        float[] fArr = sensorSample.cornerSizes;
        // Writing an equal value is skipped, so no button update or invalidation happens.
        if (fArr != null && fArr[this.index] != f) {
            fArr[this.index] = f;
            MultiCallback multiCallback = sensorSample.cornerSizeListener;
            if (multiCallback != null) {
                TemplateSettings templateSettings = sensorSample.templateSettings;
                float f2 = 0.0f;
                if (fArr != null) {
                    // For example, sizes [0, 0, 20, 20] give (20 + 20 - 0 - 0) / 2 = 20.
                    f2 = (((fArr[3] + fArr[2]) - fArr[1]) - fArr[0]) / 2.0f;
                } else {
                    RectF e = sensorSample.getBoundsRectF();
                    templateSettings.getClass();
                    float cornerSize = sensorSample.drawableState.shapeAppearanceModel.topLeftCornerSize.getCornerSize(e);
                    f2 = (((cornerSize + sensorSample.drawableState.shapeAppearanceModel.bottomLeftCornerSize.getCornerSize(e)) - sensorSample.drawableState.shapeAppearanceModel.bottomRightCornerSize.getCornerSize(e)) - sensorSample.drawableState.shapeAppearanceModel.topRightCornerSize.getCornerSize(e)) / 2.0f;
                }
                // The listener's target must be a MaterialButton, or this cast throws.
                MaterialButton button = (MaterialButton) multiCallback.target;
                // The cast truncates toward zero, so 20 gives (int) 2.2 = 2 and -15 gives -1.
                int shift = (int) (f2 * 0.11f);
                // The button is only updated and invalidated when the shift actually changes.
                if (button.B0 != shift) {
                    button.B0 = shift;
                    button.i();
                    button.invalidate();
                }
            }
            sensorSample.invalidateSelf();
        }
    }
}
