/*
 * Dispatches clicks for the saved locations screen to static SavedLocationsActivity handlers:
 * back, sort, search, add, select all, delete selected, export and cancel selection. The code set
 * at construction picks one of the eight handlers, and the clicked view is passed along.
 */
package compass.flashlight.speedometer.presentation;

import android.view.View;

public final class SavedLocationsClickListener implements View.OnClickListener {
    /**
     * Valid codes are 0 to 6 for specific buttons; any other value, including a negative one,
     * cancels the selection.
     */
    public final int action;
    public final SavedLocationsActivity activity;

    public SavedLocationsClickListener(SavedLocationsActivity savedLocationsActivity, int action) {
        this.action = action;
        this.activity = savedLocationsActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SavedLocationsActivity savedLocationsActivity = this.activity;
        switch (action) {
            case 0:
                SavedLocationsActivity.onBackClick(savedLocationsActivity, view);
                return;
            case 1:
                SavedLocationsActivity.onSortClick(savedLocationsActivity, view);
                return;
            case 2:
                SavedLocationsActivity.onSearchClick(savedLocationsActivity, view);
                return;
            case 3:
                SavedLocationsActivity.onAddClick(savedLocationsActivity, view);
                return;
            case 4:
                SavedLocationsActivity.onSelectAllClick(savedLocationsActivity, view);
                return;
            case 5:
                SavedLocationsActivity.onDeleteSelectedClick(savedLocationsActivity, view);
                return;
            case 6:
                SavedLocationsActivity.onExportClick(savedLocationsActivity, view);
                return;
            default:
                SavedLocationsActivity.onCancelSelectionClick(savedLocationsActivity, view);
                return;
        }
    }
}
