/*
 * Forwards each settings-screen click, with the clicked view, to one static SettingsActivity
 * handler. The int kind given at construction is the only thing that decides which of the nineteen
 * handlers runs.
 */
package compass.flashlight.speedometer.presentation;

// Routes clicks to the SettingsActivity handler selected by kind.
public final class SettingsClickListener implements android.view.View.OnClickListener {
    /**
     * Kinds 0 to 17 each have their own case. 18 and every other value, including negatives, reach
     * toggleKeepScreenOn.
     */
    public final int kind;

    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View v) {
        // The numbering has no link to screen order. For example, 2 and 3 pick selectMetricSystem
        // and selectImperialSystem, 9 and 10 pick onUpgradeClick and logProCardClick, and 13 and
        // 14 pick openPrivacyPolicy and openTermsClick. Each view must be built with exactly the
        // kind shown here.
        switch (kind) {
            case 0:
                SettingsActivity.showWhatsNew(activity, v);
                break;
            case 1:
                SettingsActivity.togglePushNotifications(activity, v);
                break;
            case 2:
                SettingsActivity.selectMetricSystem(activity, v);
                break;
            case 3:
                SettingsActivity.selectImperialSystem(activity, v);
                break;
            case 4:
                SettingsActivity.openCompassCalibration(activity, v);
                break;
            case 5:
                SettingsActivity.openCompassThemes(activity, v);
                break;
            case 6:
                SettingsActivity.onRateClick(activity, v);
                break;
            case 7:
                SettingsActivity.onCloseClick(activity, v);
                break;
            case 8:
                SettingsActivity.handleAutoTripToggle(activity, v);
                break;
            case 9:
                SettingsActivity.onUpgradeClick(activity, v);
                break;
            case 10:
                SettingsActivity.logProCardClick(activity, v);
                break;
            case 11:
                SettingsActivity.shareAppClick(activity, v);
                break;
            case 12:
                SettingsActivity.onFeedbackClick(activity, v);
                break;
            case 13:
                SettingsActivity.openPrivacyPolicy(activity, v);
                break;
            case 14:
                SettingsActivity.openTermsClick(activity, v);
                break;
            case 15:
                SettingsActivity.onDeleteDataClick(activity, v);
                break;
            case 16:
                SettingsActivity.openLanguageSettings(activity, v);
                break;
            case 17:
                SettingsActivity.chooseAppearanceClick(activity, v);
                break;
            // Because this is the fallback, a wrong kind runs toggleKeepScreenOn instead of
            // failing.
            default:
                SettingsActivity.toggleKeepScreenOn(activity, v);
                break;
        }
    }
}
