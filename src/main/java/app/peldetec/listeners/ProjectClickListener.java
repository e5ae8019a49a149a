/*
 * Dispatches a click on a project row to the adapter's open, capture or close handler, passing the
 * project bound at construction. Several listeners can share one adapter and differ only in kind.
 */
package app.peldetec.listeners;

import android.view.View;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;

/**
 * Click listener for a project row; {@code kind} selects which adapter callback receives the project.
 */
public final class ProjectClickListener implements View.OnClickListener {
    public final int kind;
    public final ProjectAdapter callbacks;
    public final ProjectEntity project;

    public ProjectClickListener(ProjectAdapter callbacks, ProjectEntity project, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
        this.project = project;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> {
                var p = this.project;
                callbacks.onOpen.invoke(p);
            }
            case 1 -> {
                var p = this.project;
                callbacks.onCapture.invoke(p);
            }
            // Any kind other than 0 or 1, including a negative value, reaches the close handler.
            default -> {
                var p = this.project;
                callbacks.onClose.invoke(p);
            }
        }
    }
}
