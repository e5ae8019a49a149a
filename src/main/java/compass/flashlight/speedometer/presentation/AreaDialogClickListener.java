/*
 * On click, forwards the bottom sheet, calculator, Quintuple and flag it was built with, plus the
 * clicked view, to AreaCalculator.onSheetOptionClick. It has no case id, so every instance targets
 * that one handler.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class AreaDialogClickListener implements View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog                  dialog;
    public final AreaCalculator                                               calculator;
    /**
     * Held by reference and handed over unchanged; this class never reads its parts.
     */
    public final AreaCalculator.Quintuple quintuple;
    public final boolean                  flag;

    public AreaDialogClickListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, AreaCalculator areaCalculator, AreaCalculator.Quintuple quintuple, boolean flag) {
        this.dialog = dialog;
        this.calculator = areaCalculator;
        this.quintuple = quintuple;
        this.flag = flag;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AreaCalculator.onSheetOptionClick(this.dialog, this.calculator, this.quintuple, this.flag, view);
    }
}
