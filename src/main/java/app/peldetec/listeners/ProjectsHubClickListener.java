/*
 * Maps one listener class onto several hub controls, each created with its own kind. A click calls
 * directly into the activity, and the listener keeps no state between clicks.
 */
package app.peldetec.listeners;

import android.view.View;

import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity;

/**
 * Click listener for the projects hub: kind 0 shows the smart filters, kinds 1–3 set the
 * ALL/ACTIVE/CLOSED status filter, any other kind finishes the activity.
 */
public final class ProjectsHubClickListener implements View.OnClickListener {
    public final int kind;
    public final ProjectsHubActivity activity;

    public ProjectsHubClickListener(ProjectsHubActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                int defaultIndex = ProjectsHubActivity.defaultIndex;
                activity.showSmartFilters();
            }
            case 1 -> {
                int defaultIndex = ProjectsHubActivity.defaultIndex;
                // The filters are passed as literal strings, so "ALL", "ACTIVE" and "CLOSED" must
                // match what setStatusFilter checks, including case.
                activity.setStatusFilter("ALL");
            }
            case 2 -> {
                int defaultIndex = ProjectsHubActivity.defaultIndex;
                activity.setStatusFilter("ACTIVE");
            }
            case 3 -> {
                int defaultIndex = ProjectsHubActivity.defaultIndex;
                activity.setStatusFilter("CLOSED");
            }
            // Every kind outside 0 to 3 closes the hub, so a wrong kind finishes the screen
            // instead of failing.
            default -> {
                int defaultIndex = ProjectsHubActivity.defaultIndex;
                activity.finish();
            }
        }
    }
}
