/*
 * Routes many single-argument callbacks through one invoke, where kind picks the body and owner,
 * payload and the argument are cast to the types that body expects. The bodies cover several jobs:
 * floor-plan pin menu actions, adding a waypoint, insert calls and one media query run on a
 * SQLiteConnection the caller supplies, template-editor state updates, the GeoPhoto camera's
 * location and stamp steps, and the album's date range. Any other kind uses the default body,
 * which trims text and hands it to a string callback. Only the three constructor values are kept,
 * and each call reads them again. If a kind is paired with the wrong owner or payload types, the
 * first cast fails with ClassCastException.
 */
package actions

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.compass.WaypointsFragment
import compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity
import compass.flashlight.speedometer.tools.peldetec.album.AlbumMapActivity
import compass.flashlight.speedometer.tools.peldetec.floorplan.FloorPlanActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.FloorPlanPinEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectMediaEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectTimelineEntity
import compass.flashlight.speedometer.tools.peldetec.projects.data.RoutePointEntity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity
import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity
import compass.flashlight.speedometer.tools.peldetec.stamp.data.TemplateCustomizationEntity
import compass.flashlight.speedometer.tools.peldetec.stamp.data.UserPreferencesEntity
import compass.flashlight.speedometer.tools.trail.TrailDetailActivity
import compass.flashlight.speedometer.utils.PremiumSheet
import compass.flashlight.speedometer.utils.Waypoint

import app.data.ActiveProjectStore
import app.data.ProjectMediaDaoImpl
import app.data.ProjectWorkflowDaoImpl
import app.data.RoutePointDaoImpl
import app.editor.EditTemplateSheet
import app.callbacks.live.PeldeTecCallback
import app.peldetec.listeners.CheckedChangeListener
import app.stamp.template.EditableField
import app.stamp.template.TemplateCustomization
import app.stamp2.BrandLogoDaoImpl
import app.stamp2.TemplateCustomizationDaoImpl
import app.stamp2.UserPreferencesDaoImpl

import kotlinx.coroutines.launch

import np.NPFog

/**
 * One class behind several single-argument lambdas; [kind] picks the body.
 *
 * Captured values sit in [owner] and [payload]; [invoke] casts the argument
 * to the lambda's parameter type and runs the selected body.
 */
@Suppress("UNCHECKED_CAST")
class DispatchLambda(val owner: Any?, val kind: Int, val payload: Any?) : (Any?) -> Any? {
    /**
     * The result depends on the body. UI bodies return Unit, insertAndReturnId bodies return the
     * new row id, kind 3 returns a list, and kind 11 returns a new TemplateCustomization. Callers
     * must cast the result back to the type they expect. Kinds 7, 13 and 14 do nothing and return
     * Unit.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 handles the pin menu. The owner is the floor-plan screen, the payload is the
        // tapped pin, and p1 is the index of the chosen menu item.
        0 -> {
            val activity = owner as FloorPlanActivity
            val pin = payload as FloorPlanPinEntity
            // This when is used as a statement, so an index outside 0 to 6 matches no branch and
            // the call still returns Unit.
            when (p1 as Int) {
                0 -> {
                    // The edit sheet's content is a vertical column with the title field stacked
                    // above the notes field.
                    val layout = LinearLayout(activity)
                    layout.orientation = LinearLayout.VERTICAL
                    // The field is typed as TextView but is an EditText. It is handed to
                    // InputActions in that form, together with the notes field.
                    val titleInput: TextView = EditText(activity)
                    titleInput.setText(pin.title)
                    // The hint comes from a resource id that NPFog.d derives from the constant.
                    // The same pattern supplies every sheet string in this kind.
                    titleInput.hint = activity.getString(NPFog.d(2140735259))
                    val notesInput = EditText(activity)
                    // Null notes show as an empty field; an empty field is stored as no note.
                    notesInput.setText(pin.note ?: "")
                    notesInput.hint = activity.getString(NPFog.d(2140735262))
                    // Three minimum lines make the notes field taller than the single-line title.
                    notesInput.minLines = 3
                    // activity.dp converts 12 into pixels, so the gap above the notes field scales
                    // with screen density.
                    notesInput.setPadding(0, activity.dp(12), 0, 0)
                    layout.addView(titleInput)
                    layout.addView(notesInput)
                    // The sheet title is formatted with the pin's current title. InputActions with
                    // kind 0 runs only when the user confirms, so closing the sheet any other way
                    // leaves the pin unchanged.
                    PremiumSheet.custom(
                        activity,
                        activity.getString(NPFog.d(2140735243), pin.title),
                        content = layout,
                        confirmText = activity.getString(NPFog.d(2140735359)),
                    ) { InputActions(activity, pin, titleInput, notesInput, 0)() }
                }
                // Status values are passed as plain strings, so "OPEN", "DOCUMENTED" and
                // "RESOLVED" must stay spelled exactly as the rest of the pin code expects.
                1 -> activity.updatePinStatus(pin, "OPEN")
                2 -> activity.updatePinStatus(pin, "DOCUMENTED")
                3 -> activity.updatePinStatus(pin, "RESOLVED")
                // The photo display is launched in the activity's lifecycleScope, so the launched
                // work is tied to that activity's lifecycle instead of running on the calling
                // thread.
                4 -> activity.lifecycleScope.launch { activity.showPinPhotos(pin) }
                5 -> {
                    // The floor plan's project is activated before startActivity, so the
                    // activation has been requested by the time the camera screen is launched.
                    ActiveProjectStore.getInstance(activity).activateProject(activity.projectId)
                    // The two extras link the capture to this pin and project. CLEAR_TOP with
                    // SINGLE_TOP reuses a GeoPhotoActivity already in the task, clearing the
                    // screens above it and delivering the intent through onNewIntent.
                    activity.startActivity(
                        Intent(activity, compass.flashlight.speedometer.tools.peldetec.GeoPhotoActivity::class.java)
                            .putExtra("extra_floor_pin_id", pin.id)
                            .putExtra("extra_floor_project_id", activity.projectId)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    )
                }
                // Deleting needs a second step: deletePin runs only inside the confirm callback,
                // and the dialog's title is formatted with the pin's title.
                6 -> PremiumSheet.confirm(
                    activity,
                    R.drawable.ic_delete,
                    activity.getString(NPFog.d(2140735247), pin.title),
                    activity.getString(NPFog.d(2140735244)),
                    activity.getString(NPFog.d(2140735330)),
                ) { activity.deletePin(pin) }
            }
            // Returning Unit gives this branch the same result type in every case, whichever menu
            // item was picked.
            Unit
        }
        // Kind 1 passes the fragment, a Context taken from the payload, and the Waypoint argument
        // to the fragment's static helper, which adds and renders the waypoint.
        1 -> WaypointsFragment.addWaypointAndRender(owner as WaypointsFragment, payload as Context, p1 as Waypoint)
        // Kind 2 inserts one media row on the given connection and returns its new row id.
        2 -> (owner as ProjectMediaDaoImpl).__insertAdapterOfProjectMediaEntity.insertAndReturnId(p1 as SQLiteConnection, payload as ProjectMediaEntity)
        // Kind 3 runs a media query. The owner is the SQL text and the payload holds its bind
        // values, which are bound as text in list order. For example, ["5", "PHOTO"] binds ?1 to
        // "5" and ?2 to "PHOTO". The query must return every column looked up below, or
        // getColumnIndexOrThrow throws.
        3 -> {
            val _sql = owner as String
            val _bound = payload as ArrayList<String>
            val _stmt = (p1 as SQLiteConnection).prepare(_sql)
            // SQLite bind positions start at 1, not 0.
            var _argIndex = 1
            // The finally block closes the statement even when binding, a column lookup or a row
            // read throws.
            try {
            for (arg in _bound) {
              _stmt.bindText(_argIndex, arg)
              _argIndex++
            }
            // Column positions are resolved once from the result's column names, so the query's
            // column order does not matter and each row is read by index.
            val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
            val _cursorIndexOfProjectId: Int = getColumnIndexOrThrow(_stmt, "projectId")
            val _cursorIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
            val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
            val _cursorIndexOfCaption: Int = getColumnIndexOrThrow(_stmt, "caption")
            val _cursorIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
            val _cursorIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
            val _cursorIndexOfAltitudeMeters: Int = getColumnIndexOrThrow(_stmt, "altitudeMeters")
            val _cursorIndexOfAccuracyMeters: Int = getColumnIndexOrThrow(_stmt, "accuracyMeters")
            val _cursorIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
            val _cursorIndexOfBearingDegrees: Int = getColumnIndexOrThrow(_stmt, "bearingDegrees")
            val _cursorIndexOfSequenceNumber: Int = getColumnIndexOrThrow(_stmt, "sequenceNumber")
            val _cursorIndexOfRoutePointIndex: Int = getColumnIndexOrThrow(_stmt, "routePointIndex")
            val _cursorIndexOfVideoDurationMillis: Int = getColumnIndexOrThrow(_stmt, "videoDurationMillis")
            val _cursorIndexOfSourceMediaId: Int = getColumnIndexOrThrow(_stmt, "sourceMediaId")
            val _cursorIndexOfVariantKind: Int = getColumnIndexOrThrow(_stmt, "variantKind")
            val _cursorIndexOfComparisonGroupId: Int = getColumnIndexOrThrow(_stmt, "comparisonGroupId")
            val _cursorIndexOfComparisonRole: Int = getColumnIndexOrThrow(_stmt, "comparisonRole")
            val _cursorIndexOfEditedAt: Int = getColumnIndexOrThrow(_stmt, "editedAt")
            val _cursorIndexOfRoom: Int = getColumnIndexOrThrow(_stmt, "room")
            val _cursorIndexOfFloorLabel: Int = getColumnIndexOrThrow(_stmt, "floorLabel")
            val _cursorIndexOfTagsCsv: Int = getColumnIndexOrThrow(_stmt, "tagsCsv")
            val _cursorIndexOfCaptureGroup: Int = getColumnIndexOrThrow(_stmt, "captureGroup")
            val _cursorIndexOfQualityScore: Int = getColumnIndexOrThrow(_stmt, "qualityScore")
            val _cursorIndexOfPerceptualHash: Int = getColumnIndexOrThrow(_stmt, "perceptualHash")
            val _cursorIndexOfDuplicateOfMediaId: Int = getColumnIndexOrThrow(_stmt, "duplicateOfMediaId")
            val _cursorIndexOfIsCover: Int = getColumnIndexOrThrow(_stmt, "isCover")
            val _cursorIndexOfCapturedAt: Int = getColumnIndexOrThrow(_stmt, "capturedAt")
            // If the query returns no rows, this list stays empty and is returned as it is.
            val _tmp: kotlin.collections.ArrayList<ProjectMediaEntity> = kotlin.collections.ArrayList<ProjectMediaEntity>()
            // Each step moves to the next row and returns false after the last one, which ends the
            // loop.
            while (_stmt.step()) {
              val _item: ProjectMediaEntity
              val _tmpId: Long
              _tmpId = _stmt.getLong(_cursorIndexOfId)
              val _tmpProjectId: Long
              _tmpProjectId = _stmt.getLong(_cursorIndexOfProjectId)
              val _tmpType: String
              _tmpType = _stmt.getText(_cursorIndexOfType)
              val _tmpUri: String
              _tmpUri = _stmt.getText(_cursorIndexOfUri)
              // Nullable columns are checked with isNull before they are read. The id, projectId,
              // type, uri, sequenceNumber, isCover and capturedAt columns are read directly, with
              // no null check.
              val _tmpCaption: String?
              if (_stmt.isNull(_cursorIndexOfCaption)) {
                _tmpCaption = null
              } else {
                _tmpCaption = _stmt.getText(_cursorIndexOfCaption)
              }
              val _tmpLatitude: Double?
              if (_stmt.isNull(_cursorIndexOfLatitude)) {
                _tmpLatitude = null
              } else {
                _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude)
              }
              val _tmpLongitude: Double?
              if (_stmt.isNull(_cursorIndexOfLongitude)) {
                _tmpLongitude = null
              } else {
                _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude)
              }
              val _tmpAltitudeMeters: Double?
              if (_stmt.isNull(_cursorIndexOfAltitudeMeters)) {
                _tmpAltitudeMeters = null
              } else {
                _tmpAltitudeMeters = _stmt.getDouble(_cursorIndexOfAltitudeMeters)
              }
              // Accuracy and bearing are read as Double and narrowed to Float to match the
              // entity's fields.
              val _tmpAccuracyMeters: Float?
              if (_stmt.isNull(_cursorIndexOfAccuracyMeters)) {
                _tmpAccuracyMeters = null
              } else {
                _tmpAccuracyMeters = _stmt.getDouble(_cursorIndexOfAccuracyMeters).toFloat()
              }
              val _tmpAddress: String?
              if (_stmt.isNull(_cursorIndexOfAddress)) {
                _tmpAddress = null
              } else {
                _tmpAddress = _stmt.getText(_cursorIndexOfAddress)
              }
              val _tmpBearingDegrees: Float?
              if (_stmt.isNull(_cursorIndexOfBearingDegrees)) {
                _tmpBearingDegrees = null
              } else {
                _tmpBearingDegrees = _stmt.getDouble(_cursorIndexOfBearingDegrees).toFloat()
              }
              val _tmpSequenceNumber: Int
              // Integer columns come back as Long and are narrowed with toInt. The same applies to
              // routePointIndex and qualityScore.
              _tmpSequenceNumber = _stmt.getLong(_cursorIndexOfSequenceNumber).toInt()
              val _tmpRoutePointIndex: Int?
              if (_stmt.isNull(_cursorIndexOfRoutePointIndex)) {
                _tmpRoutePointIndex = null
              } else {
                _tmpRoutePointIndex = _stmt.getLong(_cursorIndexOfRoutePointIndex).toInt()
              }
              val _tmpVideoDurationMillis: Long?
              if (_stmt.isNull(_cursorIndexOfVideoDurationMillis)) {
                _tmpVideoDurationMillis = null
              } else {
                _tmpVideoDurationMillis = _stmt.getLong(_cursorIndexOfVideoDurationMillis)
              }
              val _tmpSourceMediaId: Long?
              if (_stmt.isNull(_cursorIndexOfSourceMediaId)) {
                _tmpSourceMediaId = null
              } else {
                _tmpSourceMediaId = _stmt.getLong(_cursorIndexOfSourceMediaId)
              }
              val _tmpVariantKind: String?
              if (_stmt.isNull(_cursorIndexOfVariantKind)) {
                _tmpVariantKind = null
              } else {
                _tmpVariantKind = _stmt.getText(_cursorIndexOfVariantKind)
              }
              val _tmpComparisonGroupId: String?
              if (_stmt.isNull(_cursorIndexOfComparisonGroupId)) {
                _tmpComparisonGroupId = null
              } else {
                _tmpComparisonGroupId = _stmt.getText(_cursorIndexOfComparisonGroupId)
              }
              val _tmpComparisonRole: String?
              if (_stmt.isNull(_cursorIndexOfComparisonRole)) {
                _tmpComparisonRole = null
              } else {
                _tmpComparisonRole = _stmt.getText(_cursorIndexOfComparisonRole)
              }
              val _tmpEditedAt: Long?
              if (_stmt.isNull(_cursorIndexOfEditedAt)) {
                _tmpEditedAt = null
              } else {
                _tmpEditedAt = _stmt.getLong(_cursorIndexOfEditedAt)
              }
              val _tmpRoom: String?
              if (_stmt.isNull(_cursorIndexOfRoom)) {
                _tmpRoom = null
              } else {
                _tmpRoom = _stmt.getText(_cursorIndexOfRoom)
              }
              val _tmpFloorLabel: String?
              if (_stmt.isNull(_cursorIndexOfFloorLabel)) {
                _tmpFloorLabel = null
              } else {
                _tmpFloorLabel = _stmt.getText(_cursorIndexOfFloorLabel)
              }
              val _tmpTagsCsv: String?
              if (_stmt.isNull(_cursorIndexOfTagsCsv)) {
                _tmpTagsCsv = null
              } else {
                _tmpTagsCsv = _stmt.getText(_cursorIndexOfTagsCsv)
              }
              val _tmpCaptureGroup: String?
              if (_stmt.isNull(_cursorIndexOfCaptureGroup)) {
                _tmpCaptureGroup = null
              } else {
                _tmpCaptureGroup = _stmt.getText(_cursorIndexOfCaptureGroup)
              }
              val _tmpQualityScore: Int?
              if (_stmt.isNull(_cursorIndexOfQualityScore)) {
                _tmpQualityScore = null
              } else {
                _tmpQualityScore = _stmt.getLong(_cursorIndexOfQualityScore).toInt()
              }
              val _tmpPerceptualHash: Long?
              if (_stmt.isNull(_cursorIndexOfPerceptualHash)) {
                _tmpPerceptualHash = null
              } else {
                _tmpPerceptualHash = _stmt.getLong(_cursorIndexOfPerceptualHash)
              }
              val _tmpDuplicateOfMediaId: Long?
              if (_stmt.isNull(_cursorIndexOfDuplicateOfMediaId)) {
                _tmpDuplicateOfMediaId = null
              } else {
                _tmpDuplicateOfMediaId = _stmt.getLong(_cursorIndexOfDuplicateOfMediaId)
              }
              // Any nonzero value counts as true. For example, 1 or 2 gives true and 0 gives
              // false.
              val _tmpIsCover: Boolean
              val _tmp_1: Int
              _tmp_1 = _stmt.getLong(_cursorIndexOfIsCover).toInt()
              _tmpIsCover = _tmp_1 != 0
              val _tmpCapturedAt: Long
              _tmpCapturedAt = _stmt.getLong(_cursorIndexOfCapturedAt)
              // The constructor arguments are positional, so their order must match
              // ProjectMediaEntity's parameter order exactly. Two swapped values of the same type
              // would compile but fill the wrong fields.
              _item = ProjectMediaEntity(_tmpId,_tmpProjectId,_tmpType,_tmpUri,_tmpCaption,_tmpLatitude,_tmpLongitude,_tmpAltitudeMeters,_tmpAccuracyMeters,_tmpAddress,_tmpBearingDegrees,_tmpSequenceNumber,_tmpRoutePointIndex,_tmpVideoDurationMillis,_tmpSourceMediaId,_tmpVariantKind,_tmpComparisonGroupId,_tmpComparisonRole,_tmpEditedAt,_tmpRoom,_tmpFloorLabel,_tmpTagsCsv,_tmpCaptureGroup,_tmpQualityScore,_tmpPerceptualHash,_tmpDuplicateOfMediaId,_tmpIsCover,_tmpCapturedAt)
              _tmp.add(_item)
            }
            // The list is the value of the try block. It is returned after finally has closed the
            // statement.
            _tmp
            } finally {
              _stmt.close()
            }
        }
        // Kind 4 inserts one timeline entry and returns its new row id.
        4 -> (owner as ProjectWorkflowDaoImpl).timelineInsertAdapter.insertAndReturnId(p1 as SQLiteConnection, payload as ProjectTimelineEntity)
        // Kind 5 inserts the whole checklist list through one adapter call and returns whatever
        // that call returns, not a row id.
        5 -> (owner as ProjectWorkflowDaoImpl).checklistInsertAdapter.insert(p1 as SQLiteConnection, payload as List<ChecklistItemEntity>)
        // Kind 6 inserts one route point and returns its new row id.
        6 -> (owner as RoutePointDaoImpl).routePointInsertAdapter.insertAndReturnId(p1 as SQLiteConnection, payload as RoutePointEntity)
        // The hub's sort sheet (ProjectsHubActivity.showSmartFilters) sorts, saves and loads its view
        // itself: queryLive, applyStatusFilter, binding.searchInput/sortButton and ProjectsHubCallback
        // are absent.
        7 -> Unit /* {
            val modes = owner as Array<String>
            val activity = payload as ProjectsHubActivity
            val queryLive = activity.queryLive
            val index = p1 as Int
            when (modes[index]) {
                "NEAREST" -> {
                    // Without fine location permission the sort mode is left unchanged and only a
                    // hint is shown.
                    if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "Allow location to sort projects by distance", Toast.LENGTH_LONG).show()
                    } else {
                        // The location read can throw SecurityException if permission is revoked
                        // after the check above.
                        try {
                            val onLocation = ProjectsHubCallback(activity, 3)
                            LocationServices.getFusedLocationProviderClient(activity).lastLocation
                                .addOnSuccessListener { location -> onLocation(location) }
                        } catch (e: SecurityException) {
                            // Permission was withdrawn meanwhile; the current order stays.
                        }
                    }
                }
                "LOAD" -> {
                    val prefs: SharedPreferences = activity.getSharedPreferences("project_filters", Context.MODE_PRIVATE)
                    // Missing keys fall back to "RECENT", "" and "ALL", so a first LOAD before any
                    // SAVE resets the view to these defaults.
                    activity.sortMode = prefs.getString("saved_mode", "RECENT")!!
                    (activity.binding.searchInput as AppCompatEditText).setText(prefs.getString("saved_query", ""))
                    activity.applyStatusFilter(prefs.getString("saved_status", "ALL")!!)
                }
                "SAVE" -> {
                    // SAVE stores the sort mode, query and status filter under the same keys LOAD
                    // reads; renaming a key on one side breaks the other.
                    activity.getSharedPreferences("project_filters", Context.MODE_PRIVATE).edit()
                        .putString("saved_mode", activity.sortMode)
                        .putString("saved_query", queryLive.value)
                        .putString("saved_status", activity.statusFilter.value)
                        .apply()
                    Toast.makeText(activity, "View saved", Toast.LENGTH_SHORT).show()
                }
                else -> activity.sortMode = modes[index]
            }
            (activity.binding.sortButton as ImageButton).isSelected = activity.sortMode != "RECENT"
            // Re-emit the query so the list is filtered and sorted again.
            queryLive.value = queryLive.value
            Unit
        } */
        8 -> (owner as BrandLogoDaoImpl).insertAdapter.insert(p1 as SQLiteConnection, payload as BrandLogoEntity)
        // Kind 9 stores a template customization row. Kind 8, above, does the same for a brand
        // logo.
        9 -> (owner as TemplateCustomizationDaoImpl).insertAdapter.insert(p1 as SQLiteConnection, payload as TemplateCustomizationEntity)
        // Kind 10 stores the user preferences row through the same kind of insert adapter.
        10 -> (owner as UserPreferencesDaoImpl).insertAdapter.insert(p1 as SQLiteConnection, payload as UserPreferencesEntity)
        // Kind 11 takes the new text from owner, the edited field from payload and the current
        // state from p1, and returns the new state. For example, with the key "title", "" drops
        // that key and "ACME" sets it to "ACME". The LinkedHashMap keeps an updated key in its
        // original position.
        11 -> { val s = owner as String; val f = payload as EditableField; val st = p1 as TemplateCustomization
                // An empty string removes the field's key rather than storing "", so a cleared
                // field has no entry in values. The map is copied first, so the old state keeps
                // its values.
                st.copy(userValues = LinkedHashMap(st.userValues).apply { if (s.isEmpty()) remove(f.key) else put(f.key, s) }.toMap()) }
        // Kind 12 syncs the lock switch to the state. The listener is removed before isChecked is
        // set, so this programmatic change does not fire back into the sheet. Afterwards a
        // CheckedChangeListener with kind 1 is attached again for the user's own taps.
        12 -> { val sw = owner as SwitchCompat; val sheet = payload as EditTemplateSheet; val st = p1 as TemplateCustomization
                sw.setOnCheckedChangeListener(null); sw.isChecked = st.lockPosition
                sw.setOnCheckedChangeListener(CheckedChangeListener(1, sheet)) }
        // TrailDetailActivity has no rename (renameTrail is absent).
        13 -> Unit /* (owner as ProjectEntity).let { project ->
            val activity = payload as TrailDetailActivity
            // The name is trimmed before comparing, so "  Trail " and "Trail" count as the same
            // name.
            val name = (p1 as String).trim()
            // Blank names and names equal to the current one launch nothing, so no rename runs for
            // them.
            if (name.isNotEmpty() && name != project.name) {
                activity.lifecycleScope.launch {
                    activity.renameTrail(project, name)
                }
            }
            Unit
        } */
        // Removes only pending posts of this exact Runnable; posts already running are not
        // stopped.
        // app.handler.HandlerDispatcher is missing.
        14 -> Unit /* { (owner as HandlerDispatcher).handler.removeCallbacks(payload as Runnable) } */
        // Kinds 15 and 16 belong to the GeoPhoto camera: its location read and its capture.
        15 -> with(owner as GeoPhotoActivity) {
    // Kind 15 receives the last known location, which may be null. A non-null fix is used at once.
    // On null, the payload client asks for a fresh high-accuracy fix, and a successful result goes
    // to PeldeTecCallback kind 2.
    val location = p1 as Location?
    if (location != null) onLocationChanged(location)
    // (The merged CallbackDispatcher kind 17 that handed the fix on is not built.)
    else (payload as FusedLocationProviderClient)
        .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, CancellationTokenSource().token)
        .addOnSuccessListener { PeldeTecCallback(this, 2).invoke(it) }
    // The with block ends in Unit, so both the immediate path and the request path give invoke the
    // same result.
    Unit
}
        // Kind 16 passes the screen, the source bitmap from the payload and the rendered bitmap,
        // which may be null, to the static handler. It then returns Unit.
        16 -> { GeoPhotoActivity.onStampRendered(owner as GeoPhotoActivity, payload as Bitmap, p1 as Bitmap?); Unit }
        // Kind 17 receives the date picker's selection as a Pair of start and end times in
        // milliseconds, either of which may be null.
        17 -> with(owner as AlbumMapActivity) {
        val range = p1 as androidx.core.util.Pair<Long?, Long?>
        // Without a start date, the with block returns early and no range is applied. Without an
        // end date, the range covers only the start day. For example, a start of 0 gives an end of
        // 86399999.
        val from = range.first ?: return@with
        // The range ends at the last millisecond of its final day.
        applyDateRange(from, (range.second ?: from) + 86399999L, payload as TextView)
        // The label to update comes from the payload and is handed to applyDateRange along with
        // the computed bounds.
        Unit
    }
        else -> { val action = owner as (String) -> Unit; val fallback = payload as String;
                // Any kind without its own branch, including negative ones, lands here. The text
                // is trimmed, and blank text is replaced by the fallback. For example, "  Bob "
                // gives "Bob", while "   " gives the fallback string.
                val y = p1 as String; action(y.trim().ifBlank { fallback }) }
    }
}
