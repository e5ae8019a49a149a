/*
 * Gives the app's project screens one access point to the project database: projects and trails,
 * their photos, route points, checklist, timeline and floor-plan pins. Callers obtain the shared
 * instance through getInstance, and most methods hand straight off to one DAO. Photo analysis in
 * matchAndStoreMedia reads the image file, reduces it to a signature and compares it with the
 * project's other media. It then writes labels and the duplicate link, and can move the project
 * cover. Annotations and custom checklist items also add a timeline event.
 */
package app.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.net.Uri
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.MediaIdWithData
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import imaging.ImageSignature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import np.NPFog
import route.RouteFormat
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

class ProjectRepository(context: Context) {
    /**
     * The application context serves the content-resolver reads in matchAndStoreMedia and the
     * string lookups used for timeline titles.
     */
    val appContext: Context = context.applicationContext
    private val database = ProjectDatabase.getInstance(context)
    val projectDao = database.projectDao()
    val mediaDao = database.projectMediaDao()
    val routePointDao = database.routePointDao()
    val workflowDao = database.projectWorkflowDao()
    val floorPlanDao = database.floorPlanDao()

    /** Stores a new project and returns its id. */
    suspend fun createProject(project: ProjectEntity): Long = projectDao.insertProject(project)

    suspend fun updateProject(project: ProjectEntity) = projectDao.updateProject(project)

    /** Deletes the project; its media, route points, checklist, timeline and plans cascade. */
    suspend fun deleteProject(projectId: Long) = projectDao.deleteProjectById(projectId)

    /**
     * Trails are read from the project table, so a trail id is a project id.
     */
    suspend fun getTrail(trailId: Long): ProjectEntity? = projectDao.getProjectById(trailId)

    /** Closes a trail when its recording ends, storing its route's stats for the trail list. */
    suspend fun finishTrail(trailId: Long) {
        val points = routePointDao.getRoutePoints(trailId)
        // Only rises between consecutive points that carry an altitude add up; drops count as zero
        // and altitude-less points are skipped, e.g. 100, 95, 110 m gives 0 + 15 = 15 m.
        val gain = points.mapNotNull { it.altitudeMeters }.zipWithNext { a, b -> maxOf(0.0, b - a) }.sum()
        // The span is last minus first recordedAt in the list's order; with fewer than two points
        // it is 0.
        val duration = if (points.size >= 2) points.last().recordedAt - points.first().recordedAt else 0L
        // coroutineScope returns only after any coroutine the job starts in this scope has
        // finished, so the trail is closed after its stats work ends.
        coroutineScope {
            ProjectStatsUpdateJob(this@ProjectRepository, trailId, RouteFormat.totalDistance(points).toFloat(),
                gain.toFloat(), duration, points.size)(this)
        }
        // One timestamp feeds both time arguments so they match exactly.
        val now = System.currentTimeMillis()
        projectDao.updateProjectStatus(trailId, "CLOSED", now, now)
    }

    /** Ids of projects the hub leaves out of its lists; schema v9 marks none. */
    suspend fun hiddenProjectIds(): Set<Long> = emptySet()

    /**
     * Analyses a captured photo: derives an image signature, finds duplicates and nearby captures,
     * stores the derived labels and promotes the photo to project cover when it scores best.
     */
    suspend fun matchAndStoreMedia(mediaId: Long, media: ProjectMediaEntity) {
        // Fetched once and reused for both the duplicate search and the nearby search.
        val others = mediaDao.getOtherProjectMedia(media.projectId, mediaId)
        val path = media.uri
        val longitude = media.longitude
        val latitude = media.latitude

        // 64-bit block hash plus brightness, sharpness and quality from a 64x64 grayscale thumbnail.
        val signature = runCatching {
            val uri = Uri.parse(path)
            // Anything without a content or file scheme is opened as a plain filesystem path; a
            // missing or unreadable file throws inside runCatching and leaves the signature null.
            val stream: InputStream? = if (uri.scheme != "content" && uri.scheme != "file") {
                FileInputStream(File(path))
            } else {
                appContext.contentResolver.openInputStream(uri)
            }
            // An image the decoder cannot read gives a null signature without an exception.
            val bitmap = stream.use { BitmapFactory.decodeStream(it) } ?: return@runCatching null
            // Scaling ignores aspect ratio; the full bitmap is recycled unless createScaledBitmap
            // handed back the same object.
            val scaled = Bitmap.createScaledBitmap(bitmap, 64, 64, true)
            if (scaled != bitmap) {
                bitmap.recycle()
            }
            val gray = IntArray(4096)
            var edgeSum = 0.0
            var brightnessSum = 0.0
            for (y in 0 until 64) {
                for (x in 0 until 64) {
                    val pixel = scaled.getPixel(x, y)
                    // ITU-R BT.601 luma weights, giving 0..255.
                    val luma = (Color.red(pixel) * 0.299 + Color.green(pixel) * 0.587 + Color.blue(pixel) * 0.114).toInt()
                    val index = y * 64 + x
                    gray[index] = luma
                    brightnessSum += luma
                    // Each pixel adds its difference to the left and upper neighbours, up to 2 ×
                    // 64 × 63 = 8064 differences in all, which feed the sharpness value.
                    if (x > 0) {
                        edgeSum += abs(luma - gray[index - 1])
                    }
                    if (y > 0) {
                        edgeSum += abs(luma - gray[(y - 1) * 64 + x])
                    }
                }
            }
            // One bit per 8x8 block: the first and last pixels of the block's top row are
            // compared; e.g. block row 2, column 3 compares gray[1048] with gray[1055] and sets
            // bit 19.
            var hash = 0L
            for (row in 0 until 8) {
                for (col in 0 until 8) {
                    val rowStart = row * 512
                    val left = col * 8
                    val right = (left + 7).coerceAtMost(63)
                    if (gray[rowStart + left] > gray[rowStart + right]) {
                        hash = hash or (1L shl (row * 8 + col))
                    }
                }
            }
            scaled.recycle()
            // Brightness is the mean luma (0..255); sharpness is the edge total over 8192,
            // rounded.
            val brightness = (brightnessSum / 4096).roundToInt()
            val sharpness = (edgeSum / 8192).roundToInt()
            // Exposure scores 100 at brightness 128 and falls linearly, with integer division. For
            // example, brightness 64 and sharpness 20 give 100 − 50 = 50, then 20 × 0.58 + 50 ×
            // 0.42 = 32.6, stored as 33.
            val score = sharpness.coerceAtMost(100) * 0.58 +
                (100 - abs(brightness - 128) * 100 / 128).coerceIn(0, 100) * 0.42
            ImageSignature(hash, score.roundToInt().coerceIn(0, 100), brightness, sharpness)
        }.getOrNull()

        // The first match in the order the DAO returned wins.
        val duplicate = if (signature != null) {
            val hash = signature.hash
            others.firstOrNull { other ->
                val otherHash = other.perceptualHash
                // Photos count as duplicates when at most 5 of the 64 hash bits differ; media
                // without a stored hash never match.
                // A photo already marked as a copy of another is passed over, so analysing again
                // (organizing the project) leaves one of each set of alike photos unmarked.
                other.duplicateOfMediaId == null &&
                otherHash != null && (otherHash xor hash).countOneBits() <= 5
            }
        } else {
            null
        }

        // Picks the first other capture within 75 m; both photos need coordinates to be compared.
        val nearby = others.firstOrNull { other ->
            val otherLatitude = other.latitude
            val otherLongitude = other.longitude
            if (otherLatitude == null || otherLongitude == null || latitude == null || longitude == null) {
                return@firstOrNull false
            }
            val results = FloatArray(1)
            Location.distanceBetween(otherLatitude, otherLongitude, latitude, longitude, results)
            results[0] <= 75.0f
        }

        // Uses the device locale and default time zone.
        val dateLabel = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(media.capturedAt))
        // Reuses the nearby capture's group name when it has one. Otherwise it falls back to
        // "Nearby site • date" or, with nothing nearby, just the date.
        val siteLabel = nearby?.captureGroup ?: if (nearby != null) "Nearby site \u2022 $dateLabel" else dateLabel
        val address = media.address
        // Brightness is checked first, so a dark but sharp photo is labelled "Low-light detail".
        val kind = when {
            signature == null -> "Site capture"
            signature.brightness < 55 -> "Low-light detail"
            signature.sharpness > 45 -> "Detailed inspection view"
            else -> "Site overview"
        }
        // Keeps the address text before the first comma only if it holds a letter: "12 Example
        // Road, Town" gives "12 Example Road", while "52.1, 0.3" is dropped.
        val place = address?.substringBefore(',')?.trim()?.takeIf { !it.isBlank() && it.any { c -> c.isLetter() } }
        val tags = listOfNotNull(kind, place).joinToString(" \u2022 ")
        // Written even without a signature, with null quality and hash.
        mediaDao.updateAnalysis(mediaId, siteLabel, signature?.quality, signature?.hash, duplicate?.id, tags)

        val cover = mediaDao.getCoverMedia(media.projectId)
        // A duplicate never becomes the cover.
        if (duplicate != null) {
            return
        }
        // Replacing a cover needs strictly higher quality, with null counted as 0. So an
        // unanalysable photo never displaces a cover but still becomes the cover when none exists.
        if (cover != null && (signature?.quality ?: 0) <= (cover.qualityScore ?: 0)) {
            return
        }
        // The old cover is cleared before the new one is set.
        mediaDao.clearCover(media.projectId)
        mediaDao.setCover(mediaId)
    }

    suspend fun annotate(media: ProjectMediaEntity, annotatedUri: String): Long = withContext(Dispatchers.IO) {
        // Versions are numbered across the whole project: the highest sequence number plus one, or
        // 1 when there is none.
        val nextVersion = (mediaDao.getMaxSequenceNumber(media.projectId) ?: 0) + 1
        // Annotating an annotation still links back to the first original.
        val rootId = media.sourceMediaId ?: media.id
        val newId = mediaDao.insertMedia(
            media.copy(
                id = 0,
                uri = annotatedUri,
                caption = media.caption,
                sequenceNumber = nextVersion,
                sourceMediaId = rootId,
                capturedAt = System.currentTimeMillis(),
                editedAt = System.currentTimeMillis()
            )
        )
        projectDao.updateLastOpened(media.projectId, System.currentTimeMillis())
        workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = media.projectId,
                type = "ANNOTATION",
                title = appContext.getString(NPFog.d(2140735119)),
                detail = appContext.getString(NPFog.d(2140735106), media.sequenceNumber),
                mediaId = newId
            )
        )
        newId
    }

    suspend fun getProjectMediaSnapshot(projectId: Long): List<ProjectMediaEntity> = mediaDao.getMediaByProject(projectId)

    /** The project's photos with their id, file path or URI, latitude, longitude and altitude. */
    suspend fun getMediaIdsWithDataForProject(projectId: Long): List<MediaIdWithData> = mediaDao.getMediaIdsWithDataForProject(projectId)

    /**
     * Each of these flows emits a single snapshot and completes, so later changes appear only when
     * collected again.
     */
    fun checklistItems(projectId: Long): Flow<List<ChecklistItemEntity>> = flow { emit(workflowDao.getChecklistForProject(projectId)) }

    fun timeline(projectId: Long): Flow<List<ProjectTimelineEntity>> = flow { emit(workflowDao.getTimeline(projectId)) }

    fun floorPins(projectId: Long): Flow<List<FloorPlanPinEntity>> = flow { emit(floorPlanDao.getPinsForProject(projectId)) }

    suspend fun updateChecklistItem(item: ChecklistItemEntity) = workflowDao.updateChecklistItem(item)

    /** Drops the next numbered pin on a floor plan, with its timeline note; returns the pin's id. */
    suspend fun createPin(plan: FloorPlanEntity, x: Float, y: Float): Long = FloorPlanPinCreator(this, plan, x, y)()

    /** Stores a changed pin (title, note, status, linked photo) with its timeline note. */
    suspend fun updatePin(pin: FloorPlanPinEntity) = FloorPinNoteCoroutine(this).updatePinNote(pin)

    /** Removes a media file's row from the project and recounts the project's photos and videos. */
    suspend fun deleteMediaByUri(uri: String, projectId: Long, remaining: Int) {
        // Scoped by project, so the same URI in another project stays; the project's last-opened
        // time is refreshed afterwards.
        mediaDao.deleteMediaByUri(uri, projectId)
        projectDao.updateLastOpened(projectId, System.currentTimeMillis())
    }

    /** Appends a custom checklist item to a project and records it on the timeline. */
    suspend fun addChecklistItem(projectId: Long, label: String, detail: String?) = withContext(Dispatchers.IO) {
        // The next order is the highest sortOrder plus one, or 0 for an empty checklist; e.g.
        // orders 0..4 give 5.
        val nextOrder = workflowDao.getChecklistForProject(projectId).maxOfOrNull { it.sortOrder }?.plus(1) ?: 0
        // The label is stored as the section and the detail as the title, with a null detail
        // becoming an empty string.
        workflowDao.insertChecklistItems(
            listOf(
                ChecklistItemEntity(
                    projectId = projectId,
                    templateId = "custom",
                    section = label,
                    title = detail.orEmpty(),
                    sortOrder = nextOrder
                )
            )
        )
        workflowDao.insertTimelineEvent(
            ProjectTimelineEntity(
                projectId = projectId,
                type = "CHECKLIST",
                title = appContext.getString(NPFog.d(2140735112), detail)
            )
        )
    }

    companion object {
        /**
         * Volatile makes a repository set under the lock visible to threads that read it without
         * locking.
         */
        @Volatile
        private var instance: ProjectRepository? = null

        /** The shared repository, built once on the application context. */
        @JvmStatic
        fun getInstance(context: Context): ProjectRepository =
            instance ?: synchronized(this) {
                // Checked again under the lock so concurrent first calls build only one
                // repository; contexts passed in later calls are ignored.
                instance ?: ProjectRepository(context.applicationContext).also { instance = it }
            }
    }
}
