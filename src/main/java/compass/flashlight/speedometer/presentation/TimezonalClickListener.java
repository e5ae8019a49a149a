/*
 * Forwards each click, with the clicked view, to one TimezonalActivity handler chosen by the kind
 * fixed at construction. Kinds 0 to 5 have their own case, and any other value runs
 * onRemoveAdsClick.
 */
package compass.flashlight.speedometer.presentation;

// Routes clicks to the TimezonalActivity handler selected by kind.
public final class TimezonalClickListener implements android.view.View.OnClickListener {
    public final int kind;

    public final TimezonalActivity activity;

    public TimezonalClickListener(TimezonalActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        // The handler depends only on the number, not on the view. Kind 1 always runs
        // onToggle24hClick and kind 0 always runs resetTimeTravel, whichever view the listener is
        // attached to.
        switch (kind) {
            case 0:
                TimezonalActivity.resetTimeTravel(activity, v);
                break;
            case 1:
                TimezonalActivity.onToggle24hClick(activity, v);
                break;
            case 2:
                TimezonalActivity.onShareClick(activity, v);
                break;
            case 3:
                TimezonalActivity.onMeetingClick(activity, v);
                break;
            case 4:
                TimezonalActivity.onMoreClick(activity, v);
                break;
            case 5:
                TimezonalActivity.onAddClick(activity, v);
                break;
            default:
                TimezonalActivity.onRemoveAdsClick(activity, v);
                break;
        }
    }
}
