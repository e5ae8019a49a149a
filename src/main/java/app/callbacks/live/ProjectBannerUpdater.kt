/*
 * Syncs the active-project banner and the camera overlay template with the stored project. The
 * project is read on the IO dispatcher. A missing or closed project clears the store and hides
 * everything. Otherwise the title, subtitle, status dot and pause button are set from the paused
 * flag. The overlay template override, activeProjectId and projectTemplateName are kept in step,
 * and refreshOverlay runs only when the template name actually changes.
 */
package app.callbacks.live

import android.graphics.drawable.GradientDrawable
import android.view.View
import app.data.ActiveProjectStore
import app.projects.ProjectLoader
import app.stamp.template.ProjectTemplate
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import np.NPFog

class ProjectBannerUpdater(
    private val activity: GeoPhotoActivity,
    private val projectController: ActiveProjectStore,
    private val paused: Boolean,
    private val projectId: Long?,
) {
    /**
     * Projenin adı ve fotoğraf sayısını gösteren bölüm günceller.
     */
    suspend fun update() {
        // Proje arka planda okunur; aktivite kapanmışsa banner güncellenmez.
        val project: ProjectEntity? =
            withContext(Dispatchers.IO) {
                ProjectLoader(activity, projectId).execute()
            }
        // This check runs after the IO read so that views of an activity that closed during the
        // read are not touched.
        if (activity.isFinishing || activity.isDestroyed) return
        // refreshOverlay runs here only if a template name was previously set, which avoids a
        // redraw when nothing changes.
        if (project == null || project.status == "CLOSED") {
            projectController.clear()
            activity.projectBanner.visibility = View.GONE
            if (activity.projectTemplateName != null) {
                activity.projectTemplateName = null
                activity.refreshOverlay()
            }
            activity.overlayView?.setProjectTemplateOverride(null)
            activity.activeProjectId = null
            return
        }
        val title = project.name
        val appliedTemplate =
            if (paused) {
                null
            } else {
                // customTemplateId holds an enum constant name. valueOf throws for an unknown
                // name, so runCatching turns that into null, meaning no override.
                project.customTemplateId?.let { name ->
                    runCatching { ProjectTemplate.valueOf(name) }.getOrNull()
                }
            }
        activity.overlayView?.setProjectTemplateOverride(appliedTemplate)
        // activeProjectId is set only while a valid template is applied; a paused project or a
        // missing template leaves it null.
        activity.activeProjectId =
            if (appliedTemplate != null) project.id else null
        activity.projectBanner.visibility = View.VISIBLE
        activity.projectBannerTitle.text = title
        // The subtitle, dot colour, button icon and description all follow paused. The active
        // subtitle formats photoCount, and the dot colour is skipped if its background is not a
        // GradientDrawable.
        activity.projectBannerSubtitle.text =
            if (paused) {
                activity.getString(NPFog.d(2140734878))
            } else {
                activity.getString(NPFog.d(2140734872), project.photoCount)
            }
        (activity.projectBannerDot.background as? GradientDrawable)?.setColor(
            if (paused) 0xFFF5C462.toInt() else 0xFF22C55E.toInt(),
        )
        activity.btnPauseProject.setImageResource(
            if (paused) R.drawable.ic_play_arrow else R.drawable.ic_pause_bars,
        )
        activity.btnPauseProject.contentDescription =
            activity.getString(
                if (paused) R.string.geo_photo_project_resume else NPFog.d(2140734879),
            )
        // Şablon adı değiştiyse overlay yeniden çizilir.
        val newName = if (paused) null else title
        // Example: for a project titled "Site A", pausing makes newName null, which differs from
        // "Site A", so the overlay redraws. A second update in the same state finds them equal and
        // skips the redraw.
        if (newName != activity.projectTemplateName) {
            activity.projectTemplateName = newName
            activity.refreshOverlay()
        }
    }
}
