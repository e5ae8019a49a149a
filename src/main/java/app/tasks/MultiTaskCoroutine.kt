/*
 * Runs one of eleven unrelated suspend jobs through a single function value. The constructor fixes
 * the job through taskType and passes up to four untyped arguments, which each job casts back to
 * the types it expects, so a wrong type or argument order fails only at that cast. The value
 * passed to invoke is used only by jobs 0, 4 and 5. The jobs apply and fetch remote session
 * settings, run blocks under a mutex or a Room transaction context, update project, pin and
 * checklist records, compute per-project distances, and refresh stamp preview and logo state.
 */
package app.tasks

import android.content.Context
import android.location.Location
import android.net.Uri
import android.util.Log
import android.widget.EditText
import android.widget.Toast
import androidx.room.RoomDatabase
import androidx.room.y0_2
import com.google.android.gms.internal.ads.gr0
import compass.flashlight.speedometer.tools.geophoto.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.geophoto.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.geophoto.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.geophoto.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.geophoto.projects.data.ProjectTimelineEntity
import compass.flashlight.speedometer.tools.geophoto.projects.ui.ProjectsHubActivity
import compass.flashlight.speedometer.tools.geophoto.projects.workflow.ProjectChecklistActivity
import editor.StampEditor
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.UUID
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logo.LogoFiles
import app.stamp.template.LogoShape
import model.StampElement
import model.StampLogo
import np.NPFog
import org.json.JSONException
import org.json.JSONObject
import preview.GeoStampView
import preview.LocationCache
import remote.RemoteSettingsFetcher
import app.data.ProjectRepository
import store.StampStore

/**
 * Casts to generic function and map types cannot be checked at runtime, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
class MultiTaskCoroutine(
    private val taskType: Int,
    private var arg1: Any?,
    private var arg2: Any?,
    private var arg3: Any?,
    private var arg4: Any?
) : suspend (Any?) -> Any? {

    /**
     * dispatch must be a JSONObject for type 0 and a CoroutineScope for 4 and 5. Every taskType
     * outside 0 to 9, negatives included, runs saveLogoFromUri. Every branch returns Unit except
     * insertComparisonMedia, which returns a UUID string, and runLocked, which returns its block's
     * result.
     */
    override suspend fun invoke(dispatch: Any?): Any? = when (taskType) {
        0 -> parseSessionConfig(dispatch as JSONObject)
        1 -> fetchSessionConfig()
        2 -> updateFloorPlanPin()
        3 -> withLockedSegment()
        4 -> startTransaction(dispatch as CoroutineScope)
        5 -> runLocked(dispatch as CoroutineScope)
        6 -> insertComparisonMedia()
        7 -> computeNearestDistances()
        8 -> updateChecklistEntry()
        9 -> reloadPreview()
        else -> saveLogoFromUri()
    }

    /**
     * Only keys inside the "app_quality" object are read. An absent key stays null, and its stored
     * value is left untouched. A JSONException stops reading at the failing key, but values read
     * before it are still written below.
     */
    private suspend fun parseSessionConfig(jsonContent: JSONObject): Any? {
        val remoteSettings = arg4 as RemoteSessionSettings
        Log.d("SessionConfigFetcher", "Fetched settings: $jsonContent")
        var sessionsEnabled: Boolean? = null
        var samplingRate: Double? = null
        var sessionTimeoutSeconds: Int? = null
        var cacheDuration: Int? = null

        if (jsonContent.has("app_quality")) {
            val appQuality = jsonContent.get("app_quality") as JSONObject
            try {
                if (appQuality.has("sessions_enabled")) {
                    sessionsEnabled = appQuality.get("sessions_enabled") as Boolean
                }
                if (appQuality.has("sampling_rate")) {
                    samplingRate = appQuality.getDouble("sampling_rate")
                }
                if (appQuality.has("session_timeout_seconds")) {
                    sessionTimeoutSeconds = appQuality.getInt("session_timeout_seconds")
                }
                if (appQuality.has("cache_duration")) {
                    cacheDuration = appQuality.getInt("cache_duration")
                }
            } catch (e: JSONException) {
                Log.e("SessionConfigFetcher", "Error parsing the configs remotely fetched: ", e)
            }
        }

        // Each value is written on its own, so a response carrying only sampling_rate changes only
        // that entry plus the cache entries.
        sessionsEnabled?.let { remoteSettings.settingsStore.updateValue(SessionSettingsStore.SESSIONS_ENABLED, it) }
        sessionTimeoutSeconds?.let { remoteSettings.settingsStore.updateValue(SessionSettingsStore.SESSION_TIMEOUT_SECONDS, it) }
        samplingRate?.let { remoteSettings.settingsStore.updateValue(SessionSettingsStore.SAMPLING_RATE, it) }
        // Without a cache duration from the server, one day is stored
        cacheDuration?.let { remoteSettings.settingsStore.updateValue(SessionSettingsStore.CACHE_DURATION, it) }
            ?: remoteSettings.settingsStore.updateValue(SessionSettingsStore.CACHE_DURATION, 86400)
        // The update time is stamped in milliseconds on every call, even when the response had no
        // "app_quality" object.
        remoteSettings.settingsStore.updateValue(SessionSettingsStore.CACHE_UPDATED_TIME, System.currentTimeMillis())

        return Unit
    }

    /**
     * Arguments: arg1 is the fetcher, arg2 the success callback, arg3 extra headers and arg4 the
     * failure callback. Only status 200 counts as success. Every other code, including other 2xx
     * codes, reaches onFailure as text. Any exception, including a JSON parse error or one thrown
     * by onSuccess itself, also goes to onFailure with its message.
     */
    private suspend fun fetchSessionConfig(): Any? {
        val fetcher = arg1 as RemoteSettingsFetcher
        val additionalHeaders = arg3 as Map<String, String>
        val onSuccess = arg2 as suspend (JSONObject) -> Unit
        val onFailure = arg4 as suspend (String) -> Unit
        try {
            val connection = fetcher.settingsUrl().openConnection() as HttpsURLConnection
            connection.requestMethod = "GET"
            connection.setRequestProperty("Accept", "application/json")
            // Extra headers are set after Accept, so an "Accept" entry in the map replaces the
            // default.
            for ((key, value) in additionalHeaders) {
                connection.setRequestProperty(key, value)
            }
            val responseCode = connection.responseCode
            if (responseCode == 200) {
                val inStream = connection.inputStream
                val reader = BufferedReader(InputStreamReader(inStream))
                val response = StringBuilder()
                var inputLine: String?
                while (true) {
                    // readLine drops line terminators, so the lines are joined with no separator.
                    // JSON still parses, because newlines outside strings are only whitespace.
                    inputLine = reader.readLine()
                    if (inputLine == null) break
                    response.append(inputLine)
                }
                reader.close()
                inStream.close()
                val jsonObject = JSONObject(response.toString())
                onSuccess(jsonObject)
            } else {
                onFailure("Bad response code: $responseCode")
            }
        } catch (e: Exception) {
            val message = e.message ?: e.toString()
            onFailure(message)
        }
        return Unit
    }

    private suspend fun updateFloorPlanPin(): Any? {
        val activity = arg1 as FloorPlanActivity
        val repo = activity.repo
        val pin = arg2 as FloorPlanPinEntity
        val titleText = (arg3 as EditText).text.toString().trim()
        // A blank title, for example "   ", falls back to a string resource. Otherwise the trimmed
        // text, such as "Room A" from " Room A ", is used.
        val pinTitle = titleText.ifBlank { activity.getString(NPFog.d(2140735245)) }
        val bodyText = (arg4 as EditText).text.toString().trim()
        // A note that is empty after trimming becomes null, so a whitespace-only note clears the
        // stored note.
        val pinNote = bodyText.ifEmpty { null }

        val updatedPin = pin.copy(
            title = pinTitle,
            note = pinNote
        )
        // The database write is moved to the IO dispatcher, and invoke returns only after it
        // completes.
        withContext(Dispatchers.IO) { repo.updatePin(updatedPin) }
        return Unit
    }

    /**
     * The mutex comes from arg2 and the block from arg4. coroutineScope keeps the lock held until
     * the block and every child it launches finish. The block's result is discarded.
     */
    private suspend fun withLockedSegment(): Any? {
        val lockObj = arg2 as Mutex
        val action = arg4 as suspend CoroutineScope.() -> Unit
        lockObj.withLock {
            coroutineScope { action() }
        }
        return Unit
    }

    /**
     * The dispatcher is read from the caller's scope, so that scope's context must contain a
     * CoroutineDispatcher or the cast fails.
     */
    private suspend fun startTransaction(dispatch: CoroutineScope): Any? {
        val roomDb = arg1 as RoomDatabase
        val continuation = arg2 as CancellableContinuation<Any?>
        val action = arg4 as suspend CoroutineScope.() -> Any?
        val transactionDispatcher = dispatch.coroutineContext[ContinuationInterceptor] as CoroutineDispatcher
        val context = transactionDispatcher + y0_2(transactionDispatcher)
        // While the block runs, the database's suspending transaction value is bound to this same
        // context, so code inside the block finds it on whatever thread resumes it.
        val transactionContext = context + roomDb.suspendingTransactionContext.asContextElement(context)

        // The waiting caller receives the block's result
        continuation.resume(withContext(transactionContext, action))
        return Unit
    }

    /**
     * Cancellation is checked before waiting for the lock, so a cancelled scope throws without
     * queuing on the mutex.
     */
    private suspend fun runLocked(dispatch: CoroutineScope): Any? {
        dispatch.coroutineContext.ensureActive()

        val owner = arg2 as gr0
        val action = arg4 as suspend CoroutineScope.() -> Any?
        val mutex = owner.b as Mutex

        // Unlike withLockedSegment, this returns the block's value, and the lock is held until the
        // block and its children complete.
        return mutex.withLock {
            coroutineScope(action)
        }
    }

    /**
     * The require check throws IllegalArgumentException before any write if the photos belong to
     * different projects. Both photos then get the same fresh UUID, tagged BEFORE and AFTER, and
     * one COMPARISON timeline entry is added. That entry's detail text is formatted with the two
     * photo numbers. The UUID is returned so the caller can refer to the pair.
     */
    private suspend fun insertComparisonMedia(): Any? {
        val before = arg2 as ProjectMediaEntity
        val after = arg3 as ProjectMediaEntity
        val repo = arg4 as ProjectRepository
        require(before.projectId == after.projectId) { "Photos must belong to the same project" }
        val uuid = UUID.randomUUID().toString()
        repo.mediaDao.assignComparison(before.id, uuid, "BEFORE")
        repo.mediaDao.assignComparison(after.id, uuid, "AFTER")
        repo.workflowDao.insertTimelineEntry(
            ProjectTimelineEntity(
                projectId = before.projectId,
                type = "COMPARISON",
                title = repo.context.getString(NPFog.d(2140735118)),
                detail = repo.context.getString(NPFog.d(2140735113), before.photoNumber, after.photoNumber),
            ),
        )
        return uuid
    }

    private suspend fun computeNearestDistances(): Any? {
        val activity = arg3 as ProjectsHubActivity
        val searchLoc = arg4 as Location
        // One result slot is reused for every call. distanceBetween writes the distance in metres
        // to index 0, so the value is read immediately after each call.
        val resultArray = FloatArray(1)

        val repo = activity.repo
        val items = withContext(Dispatchers.IO) { repo.allMedia() }
        // LinkedHashMap keeps projects in the order their first media item appears. Projects with
        // no media get no entry at all.
        val groupByProject = LinkedHashMap<Long, MutableList<ProjectMediaEntity>>()

        for (m in items) {
            groupByProject.getOrPut(m.projectId) { ArrayList() }.add(m)
        }

        // Each project maps to its closest located photo. Media missing latitude or longitude
        // count as Float.MAX_VALUE, so a project whose media all lack coordinates maps to
        // Float.MAX_VALUE.
        val minDistances = groupByProject.mapValues { (_, projectMediaList) ->
            projectMediaList.minOf { media ->
                val lat = media.latitude ?: return@minOf Float.MAX_VALUE
                val lng = media.longitude ?: return@minOf Float.MAX_VALUE
                Location.distanceBetween(
                    searchLoc.latitude,
                    searchLoc.longitude,
                    lat,
                    lng,
                    resultArray
                )
                resultArray[0]
            }
        }

        activity.nearestDistances = minDistances
        activity.sortMode = "NEAREST"
        // The current list is assigned back to itself, so observers of projectItems can react to
        // the new distances and sort mode without the list changing.
        activity.projectItems.value = activity.projectItems.value

        return Unit
    }

    /**
     * Only note and photoUri are replaced. Both arguments must be non-null Strings. Unlike the pin
     * update, the repository call runs on the caller's dispatcher.
     */
    private suspend fun updateChecklistEntry(): Any? {
        val activity = arg1 as ProjectChecklistActivity
        val repo = activity.repo
        val item = arg2 as ChecklistItemEntity
        val missingNote = arg3 as String
        val completedPhotoUri = arg4 as String

        val updatedItem = item.copy(
            note = missingNote,
            photoUri = completedPhotoUri
        )
        repo.updateChecklistItem(updatedItem)
        return Unit
    }

    private suspend fun reloadPreview(): Any? {
        val state = arg4 as GeoStampView
        val overlay = state.overlayView

        val store = StampStore.getInstance(state.context)
        // Load failures are swallowed. A failed draft load keeps the current draft, but a failed
        // logo load sets logo to null and so clears it.
        val draft = runCatching { store.loadDraft(state.stampPreset) }.getOrNull()
        val logo = runCatching { store.loadLogo() }.getOrNull()
        if (draft != null) {
            state.draft = draft
        }
        state.logo = logo

        overlay.requestLayout()
        overlay.invalidate()

        val activeMap = state.googleMap
        if (activeMap != null) {
            val mapType = state.draft.mapStyle.mapType
            // The map is re-centred only when its type actually changes. An unchanged type skips
            // centring.
            if (activeMap.mapType != mapType) {
                activeMap.mapType = mapType
                var lat = state.centerLatitude
                // Zero is treated as unset and replaced per coordinate from LocationCache. For
                // example, centre (0.0, 12.5) with a cached latitude of 48.1 centres at (48.1,
                // 12.5).
                if (lat == 0.0) lat = LocationCache.latitude
                var lng = state.centerLongitude
                if (lng == 0.0) lng = LocationCache.longitude

                // Centring is skipped only when both coordinates are still zero, so a true
                // position of exactly 0,0 is never centred.
                if (lat != 0.0 || lng != 0.0) {
                    state.centerMap(lat, lng)
                }
            }
        }

        state.refresh()
        return Unit
    }

    private suspend fun saveLogoFromUri(): Any? {
        val uri = arg3 as Uri
        val context = arg2 as Context
        val vm = arg4 as StampEditor

        // Both a thrown error and a null result lead to a toast and an early return, with stored
        // and in-memory logo state unchanged.
        val saved = try {
            withContext(Dispatchers.IO) { LogoFiles.saveFromUri(context, uri) }
        } catch (e: Throwable) {
            Log.e("StampLogo", "saveFromUri threw", e)
            null
        }
        if (saved == null) {
            Log.w("StampLogo", "handleLogoPicked: saveFromUri returned null for $uri")
            Toast.makeText(context, "Couldn't read that image — try a different file.", Toast.LENGTH_LONG).show()
            return Unit
        }
        Log.i("StampLogo", "handleLogoPicked: saved to $saved")

        val currentLogo = vm.currentLogo
        // The new file keeps the previous logo's shape, text placement and opacity. Without a
        // previous logo, the defaults are a rounded shape, not next to the text, and full opacity.
        val newLogo = StampLogo(
            path = saved,
            shape = currentLogo?.shape ?: LogoShape.ROUNDED,
            nextToText = currentLogo?.nextToText ?: false,
            opacity = currentLogo?.opacity ?: 1.0f
        )
        // The logo is persisted before the editor's in-memory copy is replaced.
        StampStore.getInstance(context).saveLogo(newLogo)
        vm.currentLogo = newLogo

        val currentDraft = vm.draft
        // LOGO is added only when missing, so picking a second logo does not add the element
        // twice.
        if (!currentDraft.enabledElements.contains(StampElement.LOGO)) {
            val updatedDraft = vm.draft
            val mutableEnabled = updatedDraft.enabledElements + StampElement.LOGO
            vm.draft = updatedDraft.copy(enabledElements = mutableEnabled)
        }

        vm.onDraftChanged()

        // The listeners are iterated over a copy, so handlers that register or remove listeners do
        // not disturb the loop. vm.draft is re-read for each handler, so a change made by one
        // handler is seen by the later ones.
        for (handler in vm.draftListeners.toList()) {
            val draft = vm.draft
            handler(draft)
        }

        return Unit
    }
}
