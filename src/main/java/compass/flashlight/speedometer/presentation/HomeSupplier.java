/*
 * Lets HomeActivity supply any of six actions wherever a Function0 is expected. The action is
 * fixed by kind at construction, and its return value is passed back to the caller.
 */
package compass.flashlight.speedometer.presentation;

// Zero-argument callback for HomeActivity; kind selects the action.
public final class HomeSupplier implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;

    public final HomeActivity activity;

    public HomeSupplier(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return HomeActivity.openProjectsHub(activity);
            case 1:
                return HomeActivity.trailRetraceAction(activity);
            case 2:
                return HomeActivity.onBackExit(activity);
            case 3:
                return HomeActivity.launchDistanceMeasure(activity);
            case 4:
                return HomeActivity.onProjectsClick(activity);
            // Kind 5 and every value not matched above run requestCameraAction.
            default:
                return HomeActivity.requestCameraAction(activity);
        }
    }
}
