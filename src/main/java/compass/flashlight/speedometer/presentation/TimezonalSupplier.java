/*
 * Exposes four TimezonalActivity actions as a Function0 and returns what the chosen one returns.
 * Kind 0 runs openAddSheetAfterAd, 1 runs toggle24hFormat, 2 runs persistFavourites, and any other
 * value runs runShareSnapshot.
 */
package compass.flashlight.speedometer.presentation;

// Zero-argument callback for TimezonalActivity; kind selects the action.
public final class TimezonalSupplier implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;

    public final TimezonalActivity activity;

    public TimezonalSupplier(TimezonalActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return TimezonalActivity.openAddSheetAfterAd(activity);
            case 1:
                return TimezonalActivity.toggle24hFormat(activity);
            case 2:
                return TimezonalActivity.persistFavourites(activity);
            default:
                return TimezonalActivity.runShareSnapshot(activity);
        }
    }
}
