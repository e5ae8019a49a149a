/*
 * Exposes three SettingsActivity actions as a Function0 and returns whatever the chosen action
 * returns. Kind 0 runs deleteMyDataAction and kind 1 runs createPrefs. Any other kind runs
 * launchBackgroundLocationRequest.
 */
package compass.flashlight.speedometer.presentation;

// Zero-argument callback for SettingsActivity; kind selects the action.
public final class SettingsSupplier implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;

    public final SettingsActivity activity;

    public SettingsSupplier(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SettingsActivity.deleteMyDataAction(activity);
            case 1:
                return SettingsActivity.createPrefs(activity);
            default:
                return SettingsActivity.launchBackgroundLocationRequest(activity);
        }
    }
}
