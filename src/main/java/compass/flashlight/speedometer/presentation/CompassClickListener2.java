/*
 * Forwards each click, with the clicked view, to one static CompassActivity handler picked by the
 * kind given at construction. Kinds 0 to 4 each have a case, and any other value runs
 * onAddWaypointClick.
 */
package compass.flashlight.speedometer.presentation;

// Routes clicks to the CompassActivity handler selected by kind.
public final class CompassClickListener2 implements android.view.View.OnClickListener {
    public final int kind;

    public final CompassActivity activity;

    public CompassClickListener2(CompassActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        // The handler depends only on the number: kind 2 runs onSetBearingAClick and kind 3 runs
        // onSetBearingBClick. The two bearing buttons must therefore be built with different
        // kinds.
        switch (kind) {
            case 0:
                CompassActivity.onNightModeClick(activity, v);
                break;
            case 1:
                CompassActivity.onThemeButtonClick(activity, v);
                break;
            case 2:
                CompassActivity.onSetBearingAClick(activity, v);
                break;
            case 3:
                CompassActivity.onSetBearingBClick(activity, v);
                break;
            case 4:
                CompassActivity.onClearBearingClick(activity, v);
                break;
            default:
                CompassActivity.onAddWaypointClick(activity, v);
                break;
        }
    }
}
