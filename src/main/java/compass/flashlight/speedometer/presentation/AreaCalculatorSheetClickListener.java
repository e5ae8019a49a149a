/*
 * Forwards clicks on views inside a bottom sheet to a static handler. The handler receives the
 * sheet and the clicked view, so it can act on that sheet directly. The int kind, fixed at
 * construction, chooses the handler. Kinds 0 to 5 go to AreaCalculator, 6 to HomeActivity, 7 to
 * WeatherTrendSheet, and any other value to WhatsNewSheet.
 */
package compass.flashlight.speedometer.presentation;

// Click listener bound to a bottom sheet; kind selects the handler,
// which may live in one of several screens.
public final class AreaCalculatorSheetClickListener implements android.view.View.OnClickListener {
    public final int kind;

    /**
     * The sheet is passed unchanged to whichever handler runs. This listener never calls methods
     * on it.
     */
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public AreaCalculatorSheetClickListener(
            com.google.android.material.bottomsheet.BottomSheetDialog sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                AreaCalculator.handleSheetClickOne(sheet, v);
                break;
            case 1:
                AreaCalculator.handleSheetClickTwo(sheet, v);
                break;
            case 2:
                AreaCalculator.handleSheetClickThree(sheet, v);
                break;
            case 3:
                AreaCalculator.handleSheetClickFour(sheet, v);
                break;
            case 4:
                AreaCalculator.handleSheetClickFive(sheet, v);
                break;
            case 5:
                AreaCalculator.handleSheetClickSix(sheet, v);
                break;
            case 6:
                HomeActivity.handleSheetClick(sheet, v);
                break;
            case 7:
                WeatherTrendSheet.onCloseClicked(sheet, v);
                break;
            // Any kind above 7 or below 0 lands here.
            default:
                WhatsNewSheet.dismissSheet(sheet, v);
                break;
        }
    }
}
