/*
 * Captures a container, a row layout and an int when the callback is built. When a value arrives
 * later, all four are forwarded to HomeActivity.addToolsRowWhenReady and its result is returned.
 * The argument is cast to Boolean, so any other type throws ClassCastException.
 */
package compass.flashlight.speedometer.presentation;

// Boolean callback that hands the captured views and int to HomeActivity.
public final class HomeVisibilityCallback implements kotlin.jvm.functions.Function1<Object, Object> {
    public final HomeActivity activity;

    public final android.view.ViewGroup container;

    public final android.widget.LinearLayout layout;

    public final int visibility;

    public HomeVisibilityCallback(HomeActivity activity,
            android.view.ViewGroup container, android.widget.LinearLayout layout,
            int visibility) {
        this.activity = activity;
        this.container = container;
        this.layout = layout;
        this.visibility = visibility;
    }

    @Override
    public final Object invoke(Object p1) {
        return HomeActivity.addToolsRowWhenReady(
                activity, container, layout, visibility,
                ((Boolean) p1));
    }
}
