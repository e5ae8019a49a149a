package actions

import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.presentation.compass.RegionalCompassFragment
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity
import compass.flashlight.speedometer.tools.trail.TrailDetailActivity
import kotlin.jvm.internal.Ref
import app.editor.EditPositionFragment
import app.editor.LogoEditFragment
import app.stamp.template.BrandLogo
import app.stamp.template.LogoShape
import app.stamp.template.Align
import app.stamp.template.MapType
import app.stamp.template.TemplateCustomization
import kotlinx.coroutines.launch

/**
 * Each instance is one deferred call. caseId picks the branch, and target and payload must have
 * the types that branch casts them to, or invoke throws ClassCastException.
 */
class NavigationActions(
    val target: Any?,
    val caseId: Int,
    val payload: Any?,
) : () -> Any {

    // caseId selects the deferred action; target and payload are the values it works on
    override fun invoke(): Any = when (caseId) {

        // Branches that launch return right after starting the coroutine. The save finishes later
        // and is cancelled if the activity's lifecycle ends first.
        0 -> run {
            val activity = target as FloorPlanActivity
            val plan = payload as FloorPlanEntity
            activity.lifecycleScope.launch { activity.saveDraftPlan(plan) }
            Unit
        }
        1 -> run {
            val activity = target as FloorPlanActivity
            val plan = payload as FloorPlanPinEntity
            activity.lifecycleScope.launch { activity.saveDraftPin(plan) }
            Unit
        }
        // ads.RewardedUnlockSheet is missing.
        2 -> Unit /* RewardedUnlockSheet.requestProReward(target as String, payload as () -> Unit) */
        3 -> RegionalCompassFragment.saveRegionalLanguage(target as RegionalCompassFragment, payload as String)
        // Kinds 4 and 5 need ProjectDetailActivity.showProjectStamp and openWeatherLog, of another
        // version (nothing in the tree says what they show).
        4 -> Unit /* run {
            val activity = target as ProjectDetailActivity
            val tool = payload as String
            activity.lifecycleScope.launch { activity.showProjectStamp(tool) }
            Unit
        } */
        5 -> Unit /* run {
            val activity = target as ProjectDetailActivity
            val project = payload as ProjectEntity
            activity.lifecycleScope.launch { activity.openWeatherLog(project) }
            Unit
        } */
        6 -> run {
            val activity = target as ProjectChecklistActivity
            val item = payload as ChecklistItemEntity
            activity.lifecycleScope.launch { activity.saveChecklistItem(item) }
            Unit
        }
        // Kind 7 sets the logo page's shape on the logo draft (the copy UiUpdateDispatcher kind 19
        // makes: that merged class is not built).
        7 -> {
            val fragment = target as LogoEditFragment
            val shape = payload as LogoShape
            fragment.updateDraft { (it as BrandLogo).copy(shape = shape) }
            Unit
        }
        // Kinds 8 and 9 hand the style page's map type and map place to the sheet's state (the
        // copies UiUpdateDispatcher kinds 20 and 22 make: that merged class is not built). The
        // call is dropped without error when editorHost is null.
        8 -> {
            val host = target as EditPositionFragment
            val mapType = payload as MapType
            host.editorHost?.updateState { (it as TemplateCustomization).copy(mapType = mapType) }
            Unit
        }
        9 -> {
            val host = target as EditPositionFragment
            val align = payload as Align
            host.editorHost?.updateState { (it as TemplateCustomization).copy(mapPlacement = align) }
            Unit
        }
        // Kind 10 stores a ColorPalette as the "compass_theme" value, which nothing in the tree
        // reads; the style page offers no palette.
        10 -> Unit /* {
            val host = target as EditPositionFragment
            val palette = payload as ColorPalette
            host.editorHost?.post { it.showBackgroundEffects(palette) }
            Unit
        } */
        // TrailDetailActivity has no rename (saveName is absent).
        11 -> Unit /* run {
            val activity = target as TrailDetailActivity
            val project = payload as ProjectEntity
            activity.lifecycleScope.launch { activity.saveName(project) }
            Unit
        } */
        else -> {
            // The holder can hold no dialog yet. In that case only the route list is shown.
            val holder = target as Ref.ObjectRef<BottomSheetDialog?>
            val activity = payload as DistanceMeasureActivity
            // The dialog is dismissed before the route list opens, so the two never show together.
            holder.element?.dismiss()
            activity.showRouteList()
            Unit
        }
    }
}
