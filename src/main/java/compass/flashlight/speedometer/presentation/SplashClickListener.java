/*
 * Forwards each click, with its view, to one of three SplashActivity handlers picked by the kind
 * given at construction. Kinds 0 and 1 have their own case, and every other value reaches
 * handleClickThree.
 */
package compass.flashlight.speedometer.presentation;

// Routes clicks to the SplashActivity handler selected by kind.
public final class SplashClickListener implements android.view.View.OnClickListener {
    public final int kind;

    public final SplashActivity activity;

    public SplashClickListener(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        switch (kind) {
            case 0:
                SplashActivity.handleClickOne(activity, v);
                break;
            case 1:
                SplashActivity.handleClickTwo(activity, v);
                break;
            default:
                SplashActivity.handleClickThree(activity, v);
                break;
        }
    }
}
