/*
 * Bundles the detail activity, one media item and three text fields so that a later call can hand
 * them all to a ListCollector task. The EditText objects themselves are passed on, not their text.
 */
package app.peldetec.listeners;

import android.widget.EditText;

import androidx.lifecycle.w0_2;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity;

import functions.ZeroArgFunction;
import coroutines.Coroutines;
import tasks.ListCollector;
import core.Unit;

/**
 * Zero-argument callback that launches a task in the activity's scope with the media item and the
 * three input fields.
 */
public final class RenameProjectAction implements ZeroArgFunction {
    public final ProjectDetailActivity activity;
    public final ProjectMediaEntity media;
    public final EditText titleInput;
    public final EditText noteInput;
    public final EditText labelInput;

    /**
     * The inputs are forwarded to ListCollector in the same title, note, label order, so that
     * order must match its parameters.
     */
    public RenameProjectAction(ProjectDetailActivity activity, ProjectMediaEntity media, EditText titleInput, EditText noteInput, EditText labelInput) {
        this.activity = activity;
        this.media = media;
        this.titleInput = titleInput;
        this.noteInput = noteInput;
        this.labelInput = labelInput;
    }

    @Override
    public final Object invoke() {
        var templateId = ProjectDetailActivity.templates;
        var activityObj = activity;
        var scope = w0_2.e(activityObj);
        // The result of launch is discarded, so a caller can neither wait for the task nor cancel
        // it through this object. Unit is returned at once, whether or not the task has run.
        Coroutines.launch(scope, null, new ListCollector(activityObj, media, titleInput, noteInput, labelInput, null), 3);
        return Unit.INSTANCE;
    }
}
