/*
 * Receives permission-request results for SettingsActivity. Kind 0 passes the result on as a Map
 * to onForegroundLocationResult. Kind 1 unboxes it for onActivityRecognitionResult, and any other
 * kind unboxes it for onBackgroundLocationResult.
 */
package compass.flashlight.speedometer.presentation;

// Activity result callback for SettingsActivity; kind 0 takes a
// permission map, the other kinds a single boolean.
public final class SettingsResultListener implements androidx.activity.result.ActivityResultCallback<Object> {
    public final int kind;

    public final SettingsActivity activity;

    public SettingsResultListener(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object p1) {
        switch (kind) {
            case 0:
                SettingsActivity.onForegroundLocationResult(
                        activity, ((java.util.Map) p1));
                break;
            case 1:
                {
                    // Each boolean branch sits in its own block so both can declare a local named
                    // granted. Unboxing a null result throws NullPointerException.
                    boolean granted = ((Boolean) p1);
                    SettingsActivity.onActivityRecognitionResult(activity,granted );
                    break;
                }
            default:
                {
                    boolean granted = ((Boolean) p1);
                    SettingsActivity.onBackgroundLocationResult(activity,granted );
                    break;
                }
        }
    }
}
