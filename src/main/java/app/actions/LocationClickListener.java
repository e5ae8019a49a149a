package app.actions;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually;

import coroutines.Coroutines;
import coroutines.DispatcherRegistry;

import np.NPFog;

import scheduling.DefaultDispatcher;
import scheduling.MainDispatchers;

import app.text.iter.StringUtils;

/**
 * Action 0 fetches the current location, 1 closes the screen, any other value saves the entered
 * location.
 */
public final class LocationClickListener implements View.OnClickListener {
    public final int action;
    public final AddLocationsManually manually;

    public LocationClickListener(AddLocationsManually addLocationsManually, int action) {
        this.action = action;
        this.manually = addLocationsManually;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AddLocationsManually addLocationsManually = this.manually;
        switch (action) {
            case 0:
                int unusedForLocate = AddLocationsManually.ZERO;
                addLocationsManually.fetchCurrentLocation();
                return;
            case 1:
                int unusedForClose = AddLocationsManually.ZERO;
                addLocationsManually.finish();
                return;
            default:
                int unusedForSave = AddLocationsManually.ZERO;
                AddLocationsManually activity = this.manually;
                // A disabled save button means a save is already running, so the click is ignored.
                if (activity.getBinding().saveButton.isEnabled()) {
                    String locationName = StringUtils.trim(activity.getBinding().nameInput.getText().toString()).toString();
                    // The name is checked after trimming, so a name of only spaces counts as
                    // empty.
                    if (locationName.length() == 0) {
                        activity.getBinding().nameInput.setError(activity.getString(NPFog.d(2140734687)));
                        activity.getBinding().nameInput.requestFocus();
                        return;
                    } else if (activity.lat == 0.0d && activity.lng == 0.0d) {
                        Toast.makeText(activity, activity.getString(NPFog.d(2140734686)), 0).show();
                        return;
                    } else {
                        String address = StringUtils.trim(activity.getBinding().addressInput.getText().toString()).toString();
                        String note = StringUtils.trim(activity.getBinding().noteInput.getText().toString()).toString();
                        // Disabled before launching the save so a second tap cannot start a second
                        // save.
                        activity.getBinding().saveButton.setEnabled(false);
                        DefaultDispatcher defaultDispatcher = DispatcherRegistry.defaultDispatcher;
                        Coroutines.launch(LifecycleOwnerKt.getLifecycleScope(activity), MainDispatchers.INSTANCE, new LocationSaveTask(activity, locationName, address, note, null), 2);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
