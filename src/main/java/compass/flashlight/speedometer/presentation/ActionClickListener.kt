/*
 * Holds three untyped values and an integer action code, and on each click casts the values to the
 * types that code expects and runs one screen-specific handler. The handlers cover area units, the
 * GPS and speed sheets, timezone deletion, project presets and drafts, saved-area deletion, the
 * purchase check, the rating dialog, photo-map zoom and KML export, and annotation tool choice.
 * The secondary constructors reorder their typed arguments into the arg2, arg1, arg3 slots and fix
 * the code. A slot whose value has the wrong type fails only when the view is tapped, at that
 * branch's cast.
 */
package compass.flashlight.speedometer.presentation

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.data.SavedLocation
import compass.flashlight.speedometer.model.TimeZoneModel
import compass.flashlight.speedometer.presentation.rating.InAppRatingDialog
import compass.flashlight.speedometer.tools.geophoto.album.AlbumMapActivity
import compass.flashlight.speedometer.tools.geophoto.annotation.PhotoAnnotationActivity
import compass.flashlight.speedometer.tools.geophoto.projects.data.ChecklistItemEntity
import compass.flashlight.speedometer.tools.geophoto.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.geophoto.projects.ui.NewProjectActivity
import compass.flashlight.speedometer.tools.geophoto.projects.ui.ProjectsHubActivity
import compass.flashlight.speedometer.utils.ACDBClass
import compass.flashlight.speedometer.utils.CalUtils
import compass.flashlight.speedometer.utils.Haptics
import compass.flashlight.speedometer.utils.PremiumSheet
import app.tasks.DraftSaveTask
import actions.ResultActionHandler
import ui.AdResultHandler
import presets.PresetItem
import checklist.ChecklistCallback
import app.forecast.DetailViewHolder
import app.forecast.SavedArea
import app.forecast.SavedAreasAdapter
import app.forecast.SavedLocationAdapter
import app.billing.BillingManager
import app.editor.PickerOption
import functions.SingleArgFunction
import functions.ZeroArgFunction
import coroutines.Coroutines
import collections.CollectionUtils
import collections.CollectionSizes
import sorting.ItemComparator
import measurements.MeasurementUtils
import app.album.map.PhotoClusterItem
import peldetec.annotation.markup.AnnotationTool
import peldetec.annotation.markup.LabelInputAction
import kotlin.jvm.internal.Ref
import np.NPFog
import java.io.File

/**
 * The slots carry no meaning of their own. Each branch decides what arg2, arg1 and arg3 hold, so
 * anyone adding a caller must read the branch for its action code to learn which value goes in
 * which slot.
 */
class ActionClickListener(

    val arg2: Any?,


    val arg1: Any?,


    val arg3: Any?,


    val action: Int
) : View.OnClickListener {

    /**
     * Used for action 2. The flag goes into arg2, the text view into arg1 and the image view into
     * arg3, which is the order that branch casts them back.
     */
    constructor(imageView: ImageView, flag: Ref.BooleanRef, textView: TextView) :
        this(flag, textView, imageView, 2)

    /**
     * Used for action 16. The activity argument is accepted but never stored, so only the sheet,
     * items and map reach the click.
     */
    constructor(sheet: BottomSheetDialog, activity: AlbumMapActivity, items: List<*>, map: GoogleMap) :
        this(sheet, items, map, 16)

    override fun onClick(view: View) {
        // Any code outside 0 to 17, including negative ones, falls into the else branch, which
        // treats the slots as an annotation tool, activity and label.
        when(action) {
            0 -> AreaCalculator.onAreaUnitsOptionClicked(
                this.arg2 as LinearLayout,
                this.arg1 as TextView,
                arg3 as AreaCalculator,
                view
            )
            1 -> AreaCalculator.buildSaveSheet2(
                this.arg2 as Ref.ObjectRef<View>,
                arg1 as String,
                arg3 as LinkedHashMap<String, CalUtils.AreaUnit>,
                view,
            )
            // arg3 is passed before arg1 here. This matches the secondary constructor, which put
            // the image view in arg3 and the text view in arg1.
            2 -> AreaCalculator.onImageTapped(
                this.arg2 as Ref.BooleanRef,
                arg3 as ImageView,
                arg1 as TextView,
                view
            )
            3 -> AreaCalculator.onUnitPrefSelected(
                this.arg2 as Ref.BooleanRef,
                arg1 as SharedPreferences,
                arg3 as BottomSheetDialog,
                view
            )
            4 -> HomeActivity.onGpsSettingsClick(
                this.arg2 as BottomSheetDialog,
                arg1 as HomeActivity,
                arg3 as ZeroArgFunction,
                view
            )
            5 -> SpeedoMeterActivity.onSeekBarAction(
                this.arg2 as SpeedoMeterActivity,
                arg1 as SeekBar,
                arg3 as BottomSheetDialog,
                view
            )
            6 -> TimezonalActivity.confirmDeletion(
                this.arg2 as Dialog,
                arg1 as TimezonalActivity,
                arg3 as TimeZoneModel,
                view
            )
            7 -> PremiumSheet.onInputConfirmed(
                this.arg2 as BottomSheetDialog,
                arg1 as SingleArgFunction,
                arg3 as TextInputEditText,
                view,
            )
            // The haptic tick fires before the preset is applied. The sheet is dismissed last,
            // after selectPreset returns.
            8 -> {
                Haptics.tick(view)
                (arg2 as NewProjectActivity).selectPreset(arg1 as PresetItem)
                (arg3 as BottomSheetDialog).dismiss()
            }
            9 -> {
                val activity = arg1 as ProjectsHubActivity
                (arg2 as BottomSheetDialog).dismiss()
                Coroutines.launchTask(
                    activity.lifecycleScope,
                    null,
                    DraftSaveTask(activity, arg3 as ProjectEntity, null, 18),
                    3
                )
            }
            // Forwards the tapped checklist item and the string from arg3 to the callback's onPick
            // function, with no other work here.
            10 -> (arg2 as ChecklistCallback)
                .onPick
                .invoke(arg1 as ChecklistItemEntity, arg3 as String)
            11 -> {
                val evaluator = arg2 as SavedAreasAdapter
                val obj = arg1 as SavedArea
                val bottomSheetDialog1 = arg3 as BottomSheetDialog
                // A fresh database helper is built from the adapter's activity and opened before
                // the delete. The row is matched by the area's id turned into a string.
                val dc =
                    ACDBClass(context = evaluator.activity1)
                dc.openDatabase()

                dc.deleteOneRecord(id = obj.id.toString())
                // A null snapshot path is skipped. A failed file delete is swallowed by
                // runCatching, so a missing image file never stops the list refresh below.
                obj.snapshot?.let {
                    runCatching { File(it).delete() }
                }

                // The whole table is re-read and the list rebuilt, rather than one entry dropped,
                // so the adapter always mirrors what the database now holds.
                val allRecords = dc.getValues()
                evaluator.allAreas = evaluator.readAreas(cursor = allRecords)



                // The current filter is re-applied to the rebuilt list before the owner's callback
                // is told that something changed.
                evaluator.filter()
                evaluator.callbacks.invoke()

                // The sheet closes only after the delete and refresh. An exception in any earlier
                // step leaves it open.
                bottomSheetDialog1.dismiss()
            }
            // The position is read from the holder at click time, not at bind time, so the
            // callback gets the row's current place in the list.
            12 -> (arg2 as SavedLocationAdapter).callbacks.invoke(
                arg1 as SavedLocation,
                (arg3 as DetailViewHolder).adapterPosition,
            )
            13 -> {
                val evaluator = arg2 as Ref.BooleanRef
                val obj = arg1 as BottomSheetDialog
                val bottomSheetDialog1 = arg3 as AdResultHandler
                // The flag is set before the query starts. The same flag, sheet and handler go to
                // ResultActionHandler, which receives the result of the owned-purchases query.
                evaluator.element = true
                BillingManager.queryOwnedPurchases(callback = ResultActionHandler(
                    evaluator,
                    obj,
                    bottomSheetDialog1,
                    3
                ))
            }
            // Only the option's id reaches the callback, not the option itself, and the sheet is
            // dismissed after the callback returns.
            14 -> {
                (arg2 as SingleArgFunction).invoke((arg1 as PickerOption).id)
                (arg3 as BottomSheetDialog).dismiss()
            }
            15 -> InAppRatingDialog.onNeverAskClick(
                this.arg2 as Activity,
                arg1 as AlertDialog,
                arg3 as ZeroArgFunction,
                view,
            )
            // The sheet closes first. Then every cluster item's position is added to one bounds
            // builder, so the camera fits all of them at once.
            16 -> {
                val sheet = arg2 as BottomSheetDialog
                val items = arg1 as List<PhotoClusterItem>
                val map = arg3 as GoogleMap
                sheet.dismiss()
                val builder = LatLngBounds.builder()
                for (item in items) {
                    builder.include(item.position)
                }
                val bounds = builder.build()
                try {
                    // 120 is the padding in pixels around the bounds. Any exception from the
                    // camera call is swallowed, so a failed zoom simply leaves the map where it
                    // was.
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 120))
                } catch (e: Throwable) {
                }
            }
            17 -> {
                val exportContext = arg2 as View
                val context = arg1 as AlbumMapActivity
                val iterator = arg3 as List<PhotoClusterItem>
                // The export name is whatever text the dialog's view shows at the moment of the
                // click.
                var name = exportContext.findViewById<TextView>(NPFog.d(2139096513)).text.toString()
                // Items are sorted with ItemComparator first, so the KML points follow the sort
                // order rather than the cluster's own order.
                val sorted = CollectionUtils.sortedCopy(
                    iterator,
                    ItemComparator(20)
                ) as Iterable<PhotoClusterItem>
                // The list is presized to the sorted collection's size, then filled with one
                // position per item in sorted order.
                val positions = ArrayList<LatLng>(CollectionSizes.collectionSize(sorted))
                for (element in sorted) {
                    positions.add(element.position)
                }

                val exportPositions = positions
                val buildKml = MeasurementUtils.buildKml(name = name, positions = exportPositions)
                val fileName = MeasurementUtils.buildExportFileName(name)
                // shareKml gets the KML text, a file name derived from the same name, and the KML
                // MIME type. A false return shows a short failure toast and nothing else.
                if (!MeasurementUtils.shareKml(
                        context,
                        buildKml,
                        fileName,
                        "application/vnd.google-earth.kml+xml"
                    )
                ) {
                    Toast.makeText(
                        context,
                        R.string.album_map_export_failed,
                        Toast.LENGTH_SHORT
                    ).show()

                }

            }
            else -> {
                // The tool's ordinal picks the path. Ordinals 3 and 4 open a text prompt whose
                // confirm action, LabelInputAction mode 0 or 1, receives the tool. Every other
                // tool clears any pending label and becomes the canvas tool at once.
                val obj = this.arg1 as PhotoAnnotationActivity
                val name = (this.arg2 as AnnotationTool).ordinal
                if (name != 3) {
                    if (name != 4) {
                        obj.canvas.pendingLabel = null
                        obj.canvas.tool = (this.arg2 as AnnotationTool)
                    } else {
                        obj.showTextInputDialog(
                            title = obj.getString(NPFog.d(2140733711)),
                            hint = obj.getString(NPFog.d(2140733708)),
                            onConfirm = LabelInputAction(
                                obj,
                                this.arg2 as AnnotationTool,
                                1,
                            )
                        )
                    }
                } else {
                    obj.showTextInputDialog(
                        title = obj.getString(NPFog.d(2140733744)),
                        hint = obj.getString(NPFog.d(2140733706)),
                        onConfirm = LabelInputAction(
                            obj,
                            this.arg2 as AnnotationTool,
                            0
                        )
                    )
                }
                // The toast fires on every path, even when only a prompt was opened and the tool
                // is not set yet. arg3 is the text put into the message.
                Toast.makeText(
                    obj,
                    obj.getString(
                        R.string.annot_selected_toast,
                        (this.arg3 as String),
                    ),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }
}
