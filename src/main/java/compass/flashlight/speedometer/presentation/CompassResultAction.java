/*
 * Runs a theme-unlocked callback as a Kotlin Function0 for one of three owners: a compass
 * activity, a settings screen or a compass fragment. It passes the theme index along and returns
 * the handler's result.
 */
package compass.flashlight.speedometer.presentation;

import compass.flashlight.speedometer.presentation.compass.CompassFragment;

import kotlin.jvm.functions.Function0;

public final class CompassResultAction implements Function0<Object> {
    public final int action;
    /**
     * Typed as Object because the owner differs by action; its class must match the cast in
     * invoke, or a ClassCastException follows.
     */
    public final Object target;
    public final int index;

    public CompassResultAction(int index, int action, Object obj) {
        this.action = action;
        this.target = obj;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        int action = this.action;
        int index = this.index;
        Object obj = this.target;
        switch (action) {
            case 0:
                return CompassActivity.onThemeUnlocked((CompassActivity) obj, index);
            case 1:
                return SettingsActivity.onThemeUnlocked((SettingsActivity) obj, index);
            default:
                return CompassFragment.onThemeUnlocked((CompassFragment) obj, index);
        }
    }
}
