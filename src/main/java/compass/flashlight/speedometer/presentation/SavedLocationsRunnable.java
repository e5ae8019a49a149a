/*
 * Wraps three SavedLocationsActivity tasks as Runnables, so each can be handed to anything that
 * accepts one. The kind set at construction picks the task. Any value other than 0 or 1 runs
 * runPostedTaskThree.
 */
package compass.flashlight.speedometer.presentation;

// Runs the SavedLocationsActivity task selected by kind.
public final class SavedLocationsRunnable implements Runnable {
    public final int kind;

    public final SavedLocationsActivity activity;

    public SavedLocationsRunnable(SavedLocationsActivity activity,
            int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SavedLocationsActivity.runPostedTaskOne(activity);
                break;
            case 1:
                SavedLocationsActivity.runPostedTaskTwo(activity);
                break;
            default:
                SavedLocationsActivity.runPostedTaskThree(activity);
                break;
        }
    }
}
