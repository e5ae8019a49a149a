/*
 * Acts as one of several ProjectDetailActivity callbacks, chosen by the kind fixed when the
 * handler is created. invoke casts its argument to the type that kind expects and sends it to one
 * private method. Those methods read and write the activity's shared state: project, binding,
 * mediaAdapter, markedMedia, pendingOpenerConsumed and intent. The project-entity path must set
 * activity.project before the rebind kinds do anything. Menu and confirm actions are not run here;
 * they are wrapped in callback objects that a PremiumSheet runs when the user chooses.
 */
package app.peldetec.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DiffUtil

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdDismissCallback
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectType
import compass.flashlight.speedometer.tools.peldetec.projects.ui.PdfExportActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectChecklistActivity
import compass.flashlight.speedometer.tools.peldetec.projects.workflow.ProjectTimelineActivity
import compass.flashlight.speedometer.utils.PremiumSheet

import route.RouteFormat

import np.NPFog

// ProjectDetailActivity callbacks, chosen by kind:
//   • 0 mediaOptions — shows the option sheet for a photo
//   • 1 mediaDeleteRequest — confirms deletion of a photo/video row
//   • 2 mediaListSet — updates the media list when a new set is emitted
//   • 3, 4, 5 — rebinds the current project's state
//   • 6 projectEntity — sets the project header, rebinds the state and handles the one-time feature extra
//   • other mediaOpen — opens a photo fullscreen or a video in an external player

internal class ProjectDetailHandler(
    private val activity: ProjectDetailActivity,
    private val kind: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg: Any?) {
        // A wrong argument type throws a ClassCastException. Only kind 6 accepts null; the other
        // casts are to non-null types.
        when (kind) {
            0 -> mediaOptions(arg as ProjectMediaEntity)
            1 -> mediaDeleteRequest(arg as ProjectMediaEntity)
            2 -> mediaListSet(arg as List<ProjectMediaEntity>)
            // Kinds 3 to 5 behave the same and do nothing until a project has been set.
            3 -> activity.let { a -> a.project?.let(a::bindProjectState) }
            4 -> activity.let { a -> a.project?.let(a::bindProjectState) }
            5 -> activity.let { a -> a.project?.let(a::bindProjectState) }
            6 -> projectEntity(arg as ProjectEntity?)
            else -> mediaOpen(arg as ProjectMediaEntity)
        }
    }

    /**
     * Videos get no option sheet.
     */
    private fun mediaOptions(media: ProjectMediaEntity) {
        if (media.type != "PHOTO") return
        with(activity) {
            // The photo's stamp (MediaActionCallback kind 3) is of another version: what it does
            // is nowhere in the tree.
            val labels = mutableListOf(
                getString(R.string.proj_photo_tool_organize),
                getString(NPFog.d(2140735169)),
                getString(NPFog.d(2140735172)),
                // getString(NPFog.d(2140735168)),
            )
            // Parallel to labels: the index the sheet returns runs the action at the same
            // position, so both lists must always grow together. With a marked photo there are
            // four entries, and choosing index 3 runs the pairing callback.
            val actions = mutableListOf<() -> Unit>(
                MediaActionCallback(this, media, 0),
                MediaActionCallback(this, media, 1),
                MediaActionCallback(this, media, 2),
                // MediaActionCallback(this, media, 3),
            )
            // A previously marked photo can be paired with this one
            val marked = markedMedia
            // A photo cannot be paired with itself.
            if (marked != null && marked.id != media.id) {
                labels.add(getString(NPFog.d(2140735174)))
                actions.add(AdDismissCallback(this, marked, media, 3))
            }
            // The stamped copy's link (media.linkedUri, NavigationActions 4 with
            // ProjectDetailActivity.showProjectStamp) is of another version: ProjectMediaEntity holds
            // no link.
            /*
            val linked = media.linkedUri
            if (linked != null) {
                labels.add(getString(NPFog.d(2140735171)))
                actions.add(NavigationActions(this, 4, linked))
            }
            */
            val title = getString(NPFog.d(2140735170))
            // Actions run only when the user picks an entry.
            PremiumSheet.chooseOption(this, title, labels) { index -> actions[index]() }
        }
    }

    /**
     * Any type other than "VIDEO" is labelled as a photo. The deletion itself runs in
     * MediaActionCallback kind 4, and only after the user confirms.
     */
    private fun mediaDeleteRequest(media: ProjectMediaEntity) = with(activity) {
        val isVideo   = media.type == "VIDEO"
        val typeLbl   = getString(if (isVideo) NPFog.d(2140735215) else R.string.proj_media_type_photo)
        val title     = getString(R.string.proj_delete_media_title, typeLbl)
        val message   = getString(R.string.proj_delete_media_msg, typeLbl)
        val deleteTxt = getString(NPFog.d(2140735330))
        val cancelTxt = getString(NPFog.d(2140735328))
        PremiumSheet.confirm(this, R.drawable.ic_delete, title, message,
            deleteTxt, cancelTxt, MediaActionCallback(this, media, 4))
    }

    /**
     * runCatching covers both branches, so a failed launch, such as no app to play the video,
     * shows a toast with the error message instead of crashing.
     */
    private fun mediaOpen(item: ProjectMediaEntity) = with(activity) {
        runCatching {
            if (item.type != "VIDEO") {
                // The fullscreen list is built from the adapter's current photo items; if the
                // adapter is not a MediaAdapter, the list is empty.
                val photos    = (binding.listView.adapter as? MediaAdapter)?.items?.map { it as ProjectMediaEntity }?.filter { it.type == "PHOTO" }.orEmpty()
                val photoUris = photos.map { it.uri }.toTypedArray()
                // An item missing from the photo list, for example a type other than "PHOTO",
                // gives -1, which is raised to start at index 0.
                val startIdx  = photos.indexOfFirst { it.id == item.id }.coerceAtLeast(0)
                startActivity(
                    Intent(this, PhotoFullscreenActivity::class.java)
                        .putExtra("fs_uris", photoUris)
                        .putExtra("fs_start_index", startIdx),
                )
            } else {
                val uri    = Uri.parse(item.uri)
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, "video/*")
                    // Lets the chosen external player read the content URI.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(intent, getString(NPFog.d(2140735196))))
            }
        }.onFailure {
            Toast.makeText(this, getString(NPFog.d(2140735358), it.message), Toast.LENGTH_SHORT).show()
        }
    }

    private fun projectEntity(p: ProjectEntity?) {
        // A null project ends the screen.
        if (p == null) { activity.finish(); return }
        activity.project = p
        activity.binding.labelText.text = p.name
        activity.binding.titleText.text = p.description
        activity.binding.leftItem.statValue.text = p.photoCount.toString()
        activity.binding.leftItem.statLabel.text = activity.getString(NPFog.d(2140735137))
        if (p.type == ProjectType.WALK_LOG) {
            activity.binding.rightItem.statValue.text = RouteFormat.formatDistance(p.distanceMeters.toDouble())
            activity.binding.rightItem.statLabel.text = activity.getString(NPFog.d(2140735142))
        } else {
            // Counts days inclusively: 30 hours between creation and update gives 1 + 1 = 2, and a
            // project updated on the day it was created shows 1.
            val days = ((p.updatedAt - p.createdAt) / 86_400_000).toInt() + 1
            activity.binding.rightItem.statValue.text = activity.getString(NPFog.d(2140735143), days)
            activity.binding.rightItem.statLabel.text = activity.getString(NPFog.d(2140735136))
        }
        activity.bindProjectState(p)
        // Makes the feature opener one-shot: the flag is set and the extra removed before
        // launching, so later project emissions return early here.
        if (activity.pendingOpenerConsumed) return
        val opener = activity.intent.getStringExtra("open_project_feature") ?: return
        activity.pendingOpenerConsumed = true
        activity.intent.removeExtra("open_project_feature")
        // An unknown opener value launches nothing, but the extra has already been consumed.
        when (opener) {
            "checklist" -> activity.startActivity(Intent(activity, ProjectChecklistActivity::class.java)
                .putExtra("workflow_project_id", activity.projectId))
            "timeline" -> activity.startActivity(Intent(activity, ProjectTimelineActivity::class.java)
                .putExtra("timeline_project_id", activity.projectId))
            "floor_plan" -> activity.startActivity(Intent(activity, FloorPlanActivity::class.java)
                .putExtra("floor_project_id", activity.projectId))
            "media" -> Toast.makeText(
                activity,
                "Tap a photo pencil for annotations and organization, or long-press a photo for Before & After.",
                Toast.LENGTH_LONG
            ).show()
            "export" -> activity.startActivity(Intent(activity, PdfExportActivity::class.java)
                .putExtra("extra_project_id", activity.projectId))
        }
    }

    private fun mediaListSet(items: List<ProjectMediaEntity>) {
        val adapter   = activity.mediaAdapter
        // The diff is calculated while the adapter still holds the old list. The new list is then
        // stored before updates are dispatched, so the adapter already has the new data when it is
        // notified.
        val diffResult = DiffUtil.calculateDiff(MediaDiffCallback(adapter, items, 0))
        adapter.items = items
        diffResult.dispatchUpdatesTo(adapter)
        val isEmpty = items.isEmpty()
        // The content layout is shown only for an empty list, and the footer only when there are
        // items. The footer text uses the singular string for one item and the count string
        // otherwise, and it is still set when the list is empty.
        activity.binding.contentLayout.visibility = if (isEmpty) View.VISIBLE   else View.GONE
        activity.binding.footerLayout.visibility    = if (isEmpty) View.GONE      else View.VISIBLE
        activity.binding.footerText.text            =
            if (items.size == 1) activity.getString(NPFog.d(2140735248))
            else activity.getString(NPFog.d(2140734916), items.size)
    }
}
