/*
 * Runs the picker's handling of a chosen template as a coroutine block, passing the activity and
 * the template to TemplatePickerActivity.onTemplateChosen.
 */
package app.picker

import app.stamp.template.ProjectTemplate
import compass.flashlight.speedometer.tools.peldetec.stamp.ui.picker.TemplatePickerActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Applies the template tapped again in the picker (PickerStateHandler kind 2). */
class TemplateSaveRoutine(
    private val activity: TemplatePickerActivity,
    private val template: ProjectTemplate,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Nothing here switches threads, so onTemplateChosen runs on the dispatcher of the coroutine
     * that invokes this block.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        TemplatePickerActivity.onTemplateChosen(activity, template)
    }
}
