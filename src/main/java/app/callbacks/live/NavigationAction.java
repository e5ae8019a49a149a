/*
 * Runs one of four navigation steps from GeoPhotoActivity, chosen by actionId at construction, and
 * returns Unit so it can serve as a Kotlin Function0. Ids 0 and 2 open screens through the
 * activity's result launchers, and id 1 starts the projects hub with a plain startActivity. Any
 * other id, negative ones included, opens the album.
 */
package app.callbacks.live;

import android.content.Intent;

import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity;

import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity;
import compass.flashlight.speedometer.tools.peldetec.location.ManualLocations;
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity;
import compass.flashlight.speedometer.tools.peldetec.stamp.ui.picker.TemplatePickerActivity;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

// Navigates to different GeoPhotoActivity screens
public final class NavigationAction implements Function0<Object> {
    public final int actionId;
    public final GeoPhotoActivity activity;

    // Creates action handler with target destination
    public NavigationAction(GeoPhotoActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    // Navigates based on actionId
    @Override
    public final Object invoke() {
        int id = this.actionId;
        Unit unit = Unit.INSTANCE;
        GeoPhotoActivity activity = this.activity;
        switch (id) {
            case 0:
                Long projectId = activity.projectId;
                // The current project id is kept for the picker's result; it may be null.
                activity.pickerProjectId = projectId;
                Intent intent = new Intent(activity, TemplatePickerActivity.class);
                if (projectId != null) {
                    // The extra is added only when a project is set, so with no project the picker
                    // gets no extra_project_id at all.
                    intent.putExtra("extra_project_id", projectId.longValue());
                }
                // Uses projectPickLauncher rather than startActivity, so the picker's result comes
                // back to that launcher.
                activity.projectPickLauncher.launch(intent);
                return unit;
            case 1:
                activity.startActivity(new Intent(activity, ProjectsHubActivity.class));
                return unit;
            case 2:
                // Choosing a manual location also returns a result, through manualPickLauncher.
                activity.manualPickLauncher.launch(new Intent(activity, ManualLocations.class));
                return unit;
            default:
                activity.startActivity(new Intent(activity, AlbumActivity.class));
                return unit;
        }
    }
}
