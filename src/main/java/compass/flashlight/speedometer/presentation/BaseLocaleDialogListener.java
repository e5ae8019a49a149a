package compass.flashlight.speedometer.presentation;

// Dialog button listener; kind selects the handler and the held
// activity is cast to the class that owns it.
public final class BaseLocaleDialogListener implements android.content.DialogInterface.OnClickListener {
    public final int kind;

    public final BaseLocaleActivity activity;

    public BaseLocaleDialogListener(BaseLocaleActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        // Kind 0 needs a SavedLocationsActivity and every other kind a SettingsActivity; the cast
        // fails if the activity does not match.
        switch (kind) {
            case 0:
                SavedLocationsActivity.onListDialogClick(((SavedLocationsActivity) activity), dialog, which);
                break;
            default:
                SettingsActivity.onAppearanceSelected(((SettingsActivity) activity), dialog, which);
                break;
        }
    }
}
