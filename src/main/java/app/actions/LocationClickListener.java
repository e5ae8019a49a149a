/*
 * Handles three buttons on the manual-location screen. Action 0 locates the current position, 1
 * closes the screen, and any other value saves. Saving checks two things: a non-empty trimmed
 * name, and coordinates that are not both zero. It then disables the save button and launches
 * LocationSaveTask on the main dispatcher with the trimmed name, address and city text.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import np.NPFog;

import kotlin.text.StringsKt;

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
                // The button is disabled below once a save starts, so taps arriving while it is
                // disabled do nothing.
                if (activity.getBinding().btnSave.isEnabled()) {
                    String locationName = StringsKt.trim((CharSequence) activity.getBinding().etLocationName.getText().toString()).toString();
                    // A name of only spaces trims to empty and fails here. The field shows an
                    // error and takes focus, and nothing is saved.
                    if (locationName.length() == 0) {
                        activity.getBinding().etLocationName.setError(activity.getString(NPFog.d(2140734687)));
                        activity.getBinding().etLocationName.requestFocus();
                        return;
                    } else if (activity.lat == 0.0d && activity.lng == 0.0d) {
                        Toast.makeText(activity, activity.getString(NPFog.d(2140734686)), 0).show();
                        return;
                    } else {
                        String address = StringsKt.trim((CharSequence) activity.getBinding().etAddress.getText().toString()).toString();
                        // The value passed as the note argument is read from the etCity field.
                        String note = StringsKt.trim((CharSequence) activity.getBinding().etCity.getText().toString()).toString();
                        // Disabled before launching so a second tap during the save returns early
                        // at the isEnabled check. The button stays disabled until something
                        // re-enables it.
                        activity.getBinding().btnSave.setEnabled(false);
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), Dispatchers.getMain(), CoroutineStart.DEFAULT, new LocationSaveTask(activity, locationName, address, note));
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
