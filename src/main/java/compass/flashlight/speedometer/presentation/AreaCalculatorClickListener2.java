/*
 * Handles a button in an AreaCalculator bottom sheet by passing the sheet, a captured
 * zero-argument callback and the clicked view to a static AreaCalculator method; no activity
 * reference is kept.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class AreaCalculatorClickListener2
implements View.OnClickListener {
    public final int action;
    public final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    public final kotlin.jvm.functions.Function0<Object> callback;

    public AreaCalculatorClickListener2(com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet, kotlin.jvm.functions.Function0<Object> callback, int action) {
        this.action = action;
        this.bottomSheet = bottomSheet;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            default: {
                AreaCalculator.onConfirmSheetButton(this.bottomSheet, this.callback, view);
                return;
            }
            // Action 0 drops out of the switch to onSheetButtonClick below; every other value
            // returns after calling onConfirmSheetButton.
            case 0: 
        }
        AreaCalculator.onSheetButtonClick(this.bottomSheet, this.callback, view);
    }
}
