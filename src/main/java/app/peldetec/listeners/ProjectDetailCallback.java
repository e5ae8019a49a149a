/*
 * Serves as a one-argument function for the project detail screen. The constructor used fixes the
 * kind, because both constructors take the same two objects in swapped order. Each branch starts a
 * coroutine in the activity's lifecycle scope, which is cancelled when that lifecycle is
 * destroyed. Each branch returns Unit immediately, without waiting for the coroutine.
 */
package app.peldetec.listeners;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.editor.EditTemplateSheet;
import app.stamp.template.ProjectTemplate;
import actions.ExportAction;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity;
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity;

/**
 * Callback for the project detail screen. Kind 0 receives a template, launches a task for the project
 * and, if a template was given, opens the template editor sheet. Kind 1 receives a name and launches a
 * task with the trimmed name when it is non-empty and differs from the project's name.
 */
public final class ProjectDetailCallback implements Function1<Object, Unit> {
    public final int kind;
    public final ProjectEntity project;
    public final ProjectDetailActivity activity;

    /**
     * The (activity, project) order selects kind 0; swapping the arguments at a call site silently
     * gives kind 1.
     */
    public ProjectDetailCallback(ProjectDetailActivity activity, ProjectEntity project) {
        this.kind = 0;
        this.activity = activity;
        this.project = project;
    }

    public ProjectDetailCallback(ProjectEntity project, ProjectDetailActivity activity) {
        this.kind = 1;
        this.project = project;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(Object p1) {
        switch (kind) {
            case 0 -> {
                // The cast accepts null, so a null template still reaches the launched task; only
                // the sheet below is skipped.
                var it = (ProjectTemplate) p1;
                var templateId = ProjectDetailActivity.templates;
                var activityObj = (FragmentActivity) activity;
                var scope = LifecycleOwnerKt.getLifecycleScope(activityObj);
                // The task is launched before the sheet is shown and nothing orders them further,
                // so the sheet can appear while the task is still running.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportAction(activityObj, project, it, null, 10));
                var id = it;
                if (id != null) {
                    var dialog = new EditTemplateSheet();
                    var b = new Bundle();
                    // The sheet gets its template through the argTemplateId argument, set from the
                    // template's name(). The fragment is tagged EditTemplateBottomSheet in the
                    // support fragment manager.
                    b.putString("argTemplateId", id.name());
                    dialog.setArguments(b);
                    dialog.show(activityObj.getSupportFragmentManager(), "EditTemplateBottomSheet");
                }
                return Unit.INSTANCE;
            }
            default -> {
                var name = (String) p1;
                var templateId = ProjectDetailActivity.templates;
                // Trimming comes first, so input such as "  Site A  " is compared and passed on as
                // "Site A", while input of only spaces becomes empty and is ignored.
                var trimmed = StringsKt.trim(name).toString();
                if (trimmed.length() > 0) {
                    // The comparison is case-sensitive, so renaming "Site A" to "site a" still
                    // launches the task. A null project name never equals the input, so the task
                    // is launched in that case as well.
                    if (!trimmed.equals(project.getName())) {
                        var activityObj = activity;
                        var scope = LifecycleOwnerKt.getLifecycleScope(activityObj);
                        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportAction(activityObj, trimmed, project, null, 12));
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
