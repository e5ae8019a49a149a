package app.actions

import app.data.ProjectRepository
import compass.flashlight.speedometer.tools.geophoto.location.AddLocationsManually
import compass.flashlight.speedometer.tools.geophoto.location.data.ManualLocationEntity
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
) {
    constructor(activity: AddLocationsManually, name: String, state: String, city: String) :
        this(TYPE_SAVE, activity, null, name, state, city, 0L)

    constructor(repo: ProjectRepository, id: Long) :
        this(TYPE_SCORE, null, repo, null, null, null, id)

    suspend fun invokeSuspend(): Any? = when (kind) {
        TYPE_SAVE   -> saveManualLocation(activity!!, name!!, state, city)
        else        -> countPhotos(repo!!, id)
    }

    companion object {
        const val TYPE_SAVE = 0
        const val TYPE_SCORE = 1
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
        // The count limit applies only to new entries; edits skip it because they do not add a
        // row.
        if (!activity.isEditMode) {
            val count = activity.viewModel.value.manualLocationDao().countLocations()
            val allowed = withContext(Dispatchers.Main, androidx.work.e_2(count, activity, null))
            if (!allowed) {
                withContext(Dispatchers.Main, LocationSaveFeedback(0, activity, null))
                return
            }
        }
        val dao = activity.viewModel.value.manualLocationDao()
        // In edit mode the edited row's own id is passed, presumably so it is not counted as its
        // own duplicate; new entries pass -1.
        val editId = if (activity.isEditMode) activity.editId else -1L
        val duplicateCount = dao.findByNameAndProject(name, editId)
        // Any positive match aborts the save before anything is written.
        if (duplicateCount > 0) {
            withContext(Dispatchers.Main, LocationSaveFeedback(1, activity, null))
            return
        }

        // Id 0 marks a new row for insert; in edit mode the existing id lets the upsert replace
        // that row.
        val entity = ManualLocationEntity(
            id        = if (activity.isEditMode) activity.editId else 0L,
            name      = name,
            lat       = activity.lat,
            lng       = activity.lng,
            state     = state,
            city      = city,
            address   = "",
            countryCode = "",
            radius    = activity.radius,
            createdAt = System.currentTimeMillis(),
        )
        if (activity.isEditMode) activity.viewModel.value.manualLocationDao().upsertManualLocation(entity)
        else                     activity.viewModel.value.manualLocationDao().insertManualLocation(entity)
        // The success feedback runs only after the write completes on this coroutine's context.
        withContext(Dispatchers.Main, LocationSaveFeedback(2, activity, null))
    }

    /** Runs [ProjectRepository.matchAndStoreMedia] on every photo without a quality score; returns the photo count. */
    private suspend fun countPhotos(repo: ProjectRepository, id: Long): Int {
        val all = repo.projectMediaDao.getMediaByProject(id)
        val photos = all.filter { it.type == "PHOTO" }
        // Only photos with a missing quality score are processed, so repeated runs skip already
        // scored media; the count still covers all photos.
        photos.filter { it.qualityScore == null }.forEach { repo.matchAndStoreMedia(it.id, it) }
        return photos.size
    }
}
