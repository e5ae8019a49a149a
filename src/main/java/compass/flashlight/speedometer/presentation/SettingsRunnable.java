/*
 * Wraps three SettingsActivity steps on the auto-trip row as Runnables, and the kind fixed at
 * construction picks which one runs. Kind 0 runs restoreAutoTripRowAlpha, kind 1 runs
 * runFocusAutoTripRow, and any other value runs scrollToAutoTripRow.
 */
package compass.flashlight.speedometer.presentation;

// Runs the SettingsActivity task selected by kind.
public final class SettingsRunnable implements Runnable {
    public final int kind;

    public final SettingsActivity activity;

    public SettingsRunnable(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SettingsActivity.restoreAutoTripRowAlpha(activity);
                break;
            case 1:
                SettingsActivity.runFocusAutoTripRow(activity);
                break;
            default:
                SettingsActivity.scrollToAutoTripRow(activity);
                break;
        }
    }
}
