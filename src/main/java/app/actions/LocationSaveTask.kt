/*
 * Runs one of two suspend jobs, chosen by the constructor that built the task: saving a manually
 * entered location for AddLocationsManually, or processing a project's photos through
 * ProjectRepository. Each constructor fills only the fields its job reads and leaves the others
 * null. Because the class is a suspend function of CoroutineScope, an instance can be passed
 * wherever a coroutine block is expected.
 */
package app.actions

import app.data.ProjectRepository
import app.billing.ProBenefitsSheet
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually
import compass.flashlight.speedometer.tools.peldetec.location.data.ManualLocationEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationSaveTask private constructor(
    private val kind: Int,
    private val activity: AddLocationsManually?,
    private val repo:     ProjectRepository?,
    private val name:     String?,
    private val state:    String?,
    private val city:     String?,
    private val id:       Long,
) : suspend (CoroutineScope) -> Unit {
    constructor(activity: AddLocationsManually, name: String, state: String, city: String) :
        this(TYPE_SAVE, activity, null, name, state, city, 0L)

    constructor(repo: ProjectRepository, id: Long) :
        this(TYPE_SCORE, null, repo, null, null, null, id)

    /**
     * The photo count from countPhotos is dropped here; only invokeSuspend returns it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        invokeSuspend()
    }

    /**
     * Any kind other than TYPE_SAVE runs the photo job, and the !! operators throw if the fields
     * that kind reads are null.
     */
    suspend fun invokeSuspend(): Any? = when (kind) {
        TYPE_SAVE   -> saveManualLocation(activity!!, name!!, state, city)
        else        -> countPhotos(repo!!, id)
    }

    companion object {
        const val TYPE_SAVE = 0
        const val TYPE_SCORE = 1

        /** Saved places a user may keep without Pro. */
        const val MANUAL_LOCATION_LIMIT = 3
    }

    /**
     * Count check for new entries, duplicate-name guard, then insert/upsert of a [ManualLocationEntity].
     * Each outcome is reported on the main thread.
     */
    private suspend fun saveManualLocation(
        activity: AddLocationsManually,
        name: String,
        state: String?,
        city: String?,
    ) {
        // Only new entries count against the limit, so editing an existing entry skips this check.
        if (!activity.isEditMode) {
            val count = activity.viewModel.manualLocationDao().countLocations()
            // For example, with 3 saved locations, 3 < 3 is false, so the Pro sheet is shown and
            // nothing is written.
            val allowed = withContext(Dispatchers.Main) {
                // Past the limit the Pro sheet is offered instead of a save.
                (count < MANUAL_LOCATION_LIMIT).also { if (!it) ProBenefitsSheet.showProSheet(activity, "manual_locations") }
            }
            if (!allowed) {
                // Code 0 is passed for the limit case, 1 for a duplicate name and 2 after a
                // successful write.
                withContext(Dispatchers.Main, SaveLocationCoroutine(0, activity, null) as suspend CoroutineScope.() -> Unit)
                return
            }
        }
        val dao = activity.viewModel.manualLocationDao()
        val editId = if (activity.isEditMode) activity.editId else -1L
        val duplicateCount = dao.findByNameAndProject(name, editId)
        // Any match stops the save before the entity is built.
        if (duplicateCount > 0) {
            withContext(Dispatchers.Main, SaveLocationCoroutine(1, activity, null) as suspend CoroutineScope.() -> Unit)
            return
        }

        // The id is 0 for a new entry and the edited entry's id otherwise. State and country are
        // always stored empty, and a null address or city becomes an empty string.
        val entity = ManualLocationEntity(
            id        = if (activity.isEditMode) activity.editId else 0L,
            name      = name,
            latitude  = activity.lat,
            longitude = activity.lng,
            // The caller passes the address field's text here.
            address   = state ?: "",
            city      = city ?: "",
            state     = "",
            country   = "",
            radiusMeters = activity.radius,
            createdAt = System.currentTimeMillis(),
        )
        // An edit goes through upsert with the existing id, while a new entry goes through insert.
        if (activity.isEditMode) activity.viewModel.manualLocationDao().upsertManualLocation(entity)
        else                     activity.viewModel.manualLocationDao().insertManualLocation(entity)
        withContext(Dispatchers.Main, SaveLocationCoroutine(2, activity, null) as suspend CoroutineScope.() -> Unit)
    }

    /** Runs [ProjectRepository.matchAndStoreMedia] on every photo without a quality score; returns the photo count. */
    private suspend fun countPhotos(repo: ProjectRepository, id: Long): Int {
        val all = repo.mediaDao.getMediaByProject(id)
        // Items whose type is not exactly "PHOTO" are neither processed nor counted.
        val photos = all.filter { it.type == "PHOTO" }
        // Photos that already have a non-null qualityScore are skipped here, but they are still
        // included in the returned size.
        photos.filter { it.qualityScore == null }.forEach { repo.matchAndStoreMedia(it.id, it) }
        return photos.size
    }
}
