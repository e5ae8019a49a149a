/*
 * Turns one Kotlin function type into many callbacks: each instance is built with a fixed case
 * number and a target object, and every call casts that target and the single argument to the
 * types the case expects. The cases fall into three groups. Some forward a location, language or
 * configuration to a screen or helper. Some are pure updaters that return a copy of a FormState or
 * BrandLogo with one property swapped for the target. Others rebuild or refresh editor views from
 * a FormState. The rebuild cases keep shared state on their fragments, such as view maps keyed by
 * field key and the last rendered template, and a later refresh call relies on that state having
 * been filled by an earlier rebuild. A target or argument of the wrong type makes the cast throw
 * instead of being ignored.
 */
package androidx.room

import actions.ClickListener
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.bumptech.glide.f_2
import com.google.android.flexbox.FlexboxLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.compass.CompassHostActivity
import compass.flashlight.speedometer.presentation.compass.QiblaSkyFragment
import compass.flashlight.speedometer.presentation.compass.RegionalCompassFragment
import compass.flashlight.speedometer.presentation.compass.ToolsFragment
import compass.flashlight.speedometer.presentation.compass.WaypointsFragment
import compass.flashlight.speedometer.presentation.language.LanguageActivity
import compass.flashlight.speedometer.presentation.language.LanguageCatalog
import compass.flashlight.speedometer.tools.ArWaypointNavActivity
import compass.flashlight.speedometer.tools.DistanceMeasureActivity
import compass.flashlight.speedometer.tools.GoldenHourActivity
import compass.flashlight.speedometer.tools.peldetec.location.AddLocationsManually
import compass.flashlight.speedometer.tools.peldetec.projects.ui.NewProjectActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectDetailActivity
import app.editor.CheckChangeListener
import app.editor.EditColorFragment
import app.editor.EditDataFragment
import app.editor.EditFieldsFragment
import app.editor.LogoEditFragment
import app.editor.NameTextWatcher
import app.editor.PickerClickListener
import app.editor.TextWatcherByMode
import np.NPFog
import sorting.FieldComparator
import app.stamp.CardRenderer
import app.stamp.ColorPalette
import app.stamp.CountryCodes
import app.stamp.MapTileCache
import app.stamp.template.Align
import app.stamp.template.Background
import app.stamp.template.BrandLogo
import app.stamp.template.Contact
import app.stamp.template.FontFamily
import app.stamp.template.FormField
import app.stamp.template.FormState
import app.stamp.template.InputType
import app.stamp.template.LogoShape
import app.stamp.template.MapType
import app.stamp.template.ProjectTemplate
import app.stamp.template.TimeFormat
import java.text.DateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/** Single-argument callback whose behaviour is chosen by [caseId] and applied to [target]. */
class UiUpdateDispatcher(
    val caseId: Int,
    val target: Any?
) : Function1<Any?, Any?> {

    /**
     * Picks the branch from caseId on every call, because caseId never changes after construction.
     * Side-effect branches return Unit; updater branches return a new copy; branch 12 returns a
     * String or null; branch 28 returns a formatted String. Any caseId not listed from 0 to 28,
     * including a negative one, falls into the else branch, which treats the target as a
     * GoldenHourActivity.
     */
    override operator fun invoke(value: Any?): Any? {
        return when (caseId) {
            0 -> {
                val receiver = target as a0_2
                val state = value as r3.a_2
                receiver.h = state
                Unit
            }
            1 -> {
                val receiver = target as RoomDatabase
                val config = value as DatabaseConfiguration
                // Passes the configuration straight to createOpenHelper and returns whatever it
                // produces, so the caller receives the open helper as the function result.
                receiver.createOpenHelper(config)
            }
            2 -> {
                val receiver = target as () -> Any?
                value as q3.a_2
                // The argument is only cast, which fails for null or for another type, and is not
                // otherwise used; the result is whatever the target lambda returns.
                receiver.invoke()
            }
            3 -> {
                val receiver = target as AddLocationsManually
                val location = value as Location?
                val zero = AddLocationsManually.ZERO
                // A null location makes this branch a no-op that still returns Unit.
                if (location != null) {
                    // Latitude and longitude are stored on the receiver before the text, circle
                    // and address calls run, and fetchAddress is given the stored fields rather
                    // than the Location object.
                    receiver.lat = location.latitude
                    receiver.lng = location.longitude
                    val point = LatLng(location.latitude, location.longitude)
                    receiver.updateCoordinateText()
                    receiver.drawRadiusCircle(point)
                    receiver.fetchAddress(receiver.lat, receiver.lng)
                    val map = receiver.map
                    // The camera moves only once the receiver's map exists; a location that
                    // arrives before then still updates the coordinates and the address, but not
                    // the view, using zoom level 18.
                    if (map != null) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 18.0F))
                    }
                }
                Unit
            }
            // Cases 4 through 8 forward a possibly null Location unchanged to a static helper on
            // the target screen, so null handling belongs to each helper.
            4 -> CompassHostActivity.updateViewModelLocation(target as CompassHostActivity, value as Location?)
            5 -> QiblaSkyFragment.forwardLocation(target as QiblaSkyFragment, value as Location?)
            6 -> RegionalCompassFragment.onLocationUpdated(target as RegionalCompassFragment, value as Location?)
            7 -> ToolsFragment.onLocationUpdate(target as ToolsFragment, value as Location?)
            8 -> WaypointsFragment.onLocationUpdate(target as WaypointsFragment, value as Location?)
            // The cast here is to a non-null type, so a null language makes the call throw before
            // applyLanguage runs.
            9 -> LanguageActivity.applyLanguage(target as LanguageActivity, value as LanguageCatalog.Lang)
            10 -> {
                val receiver = target as NewProjectActivity
                val template = value as ProjectTemplate?
                if (template == null) {
                    val groups = NewProjectActivity.presetGroups
                } else {
                    receiver.selectedTemplate = template
                    receiver.updateTemplateTitle()
                }
                Unit
            }
            11 -> {
                val receiver = target as ArrayList<() -> Any?>
                // The argument indexes into the target list of actions, and only the action at
                // that position runs. An index outside 0 until size throws
                // IndexOutOfBoundsException, and a null argument fails the Int cast.
                val index = value as Int
                val templates = ProjectDetailActivity.templates
                receiver[index].invoke()
                Unit
            }
            12 -> {
                val receiver = target as Map<String, String>
                val key = value as String
                val found = receiver[key]
                // Treats blank values like missing keys. For example, with the map {"a" to "  ",
                // "b" to "x"}, the key "a" gives null, "b" gives "x" and "c" gives null.
                if (found != null && !found.isBlank()) found else null
            }
            13 -> {
                val receiver = target as EditColorFragment
                // Redraws the colour editor from the form in three steps: accent swatches, then
                // background chips, then the opacity controls. Each step reads only views that
                // exist, so it can run before the fragment's views are created.
                val form = value as FormState
                val list = EditColorFragment.LIGHT_COLORS
                val background = form.background
                val opacity = form.opacity
                val accentColor = form.accentColor
                // The dark list is the default; the ordinal check below replaces it only for the
                // first Background constant.
                var colors: List<String> = EditColorFragment.DARK_COLORS
                val swatches = receiver.topSwatches
                if (swatches != null) {
                    val context = swatches.context
                    val density = context.resources.displayMetrics.density
                    swatches.removeAllViews()
                    // Ordinal 0 switches to the light colours, ordinals 1 and 2 keep the dark
                    // ones, and any other ordinal throws NoWhenBranchMatchedException.
                    val ordinal = background.ordinal
                    if (ordinal != 0) {
                        if (ordinal != 1 && ordinal != 2) {
                            throw NoWhenBranchMatchedException()
                        }
                    } else {
                        colors = EditColorFragment.LIGHT_COLORS
                    }
                    // One round view is built per hex string; removeAllViews above keeps repeated
                    // calls from piling up duplicate swatches.
                    for (hex in colors) {
                        val view = View(context)
                        view.setTag(hex)
                        // The accent match ignores case, so "#FFAA00" and "#ffaa00" select the
                        // same swatch.
                        val z = hex.equals(accentColor, ignoreCase = true)
                        val density1 = receiver.resources.displayMetrics.density
                        val integer = -7829368
                        // A hex string that Color.parseColor rejects does not throw; runCatching
                        // falls back to the fixed integer colour.
                        val intValue = runCatching { Color.parseColor(hex) }.getOrDefault(integer)
                        val drawable = GradientDrawable()
                        drawable.setShape(1)
                        drawable.setColor(intValue)
                        // The selected swatch gets a 3 dp ring and all others a 1 dp ring, each
                        // converted to pixels with the display density.
                        if (z) {
                            drawable.setStroke((3 * density1).toInt(), receiver.requireContext().getColor(NPFog.d(2139881789)))
                        } else {
                            drawable.setStroke((1 * density1).toInt(), receiver.requireContext().getColor(R.color.ed_swatch_stroke))
                        }
                        view.setBackground(drawable)
                        view.setOnClickListener(ClickListener(receiver, 8, hex))
                        // Each swatch is 40 dp square with a 10 dp gap on its right and bottom
                        // only; at density 2.0 that is 80 px with 20 px margins.
                        val size = (40 * density).toInt()
                        val params: ViewGroup.MarginLayoutParams = FlexboxLayout.LayoutParams(size, size)
                        val margin = (10 * density).toInt()
                        params.setMargins(0, 0, margin, margin)
                        swatches.addView(view, params)
                    }
                }
                val backgroundSwatches = receiver.backgroundSwatches
                // With no background chip group the loop runs zero times; the group is read again
                // inside the loop before each child is fetched.
                val childCount = if (backgroundSwatches != null) backgroundSwatches.childCount else 0
                for (i2 in 0 until childCount) {
                    val swatchGroup = receiver.backgroundSwatches
                    if (swatchGroup != null) {
                        val childAt = swatchGroup.getChildAt(i2)
                        if (childAt != null) {
                            var match: Background? = null
                            // A chip is matched to a Background by comparing its tag with each
                            // constant's name; a chip whose tag matches none leaves match null and
                            // so is never shown as selected.
                            for (b in Background.ALL) {
                                if (b.name == childAt.tag) {
                                    match = b
                                    break
                                }
                            }
                            val view = childAt as? TextView
                            if (view != null) {
                                // Selection uses reference equality against the form's background,
                                // which works because enum constants are single instances.
                                val selected = match === background
                                val density = receiver.resources.displayMetrics.density
                                val drawable = GradientDrawable()
                                drawable.setShape(0)
                                drawable.setCornerRadius(24.0F * density)
                                val strokeColorRes: Int
                                val color: Int
                                // A selected chip uses one colour for both its fill and its
                                // stroke; an unselected chip takes its fill, stroke and text
                                // colour from separate resources.
                                if (selected) {
                                    val context = receiver.requireContext()
                                    strokeColorRes = NPFog.d(2139881789)
                                    color = context.getColor(strokeColorRes)
                                } else {
                                    strokeColorRes = R.color.ed_accent
                                    color = receiver.requireContext().getColor(NPFog.d(2139881782))
                                }
                                drawable.setColor(color)
                                drawable.setStroke((1 * density).toInt(), if (selected) receiver.requireContext().getColor(strokeColorRes) else receiver.requireContext().getColor(NPFog.d(2139881788)))
                                view.setBackground(drawable)
                                view.setTextColor(if (selected) -1 else receiver.requireContext().getColor(NPFog.d(2139881785)))
                            }
                        }
                    }
                }
                val progress = receiver.opacitySeekBar
                if (progress != null) {
                    // Maps opacity from the range 0.5 to 1.0 onto progress 0 to 50, with clamping.
                    // For example, 0.75 gives (0.25 / 0.5) × 50 = 25, 1.0 gives 50, and 0.4 clamps
                    // to 0.
                    progress.setProgress((((opacity - 0.5F) / 0.5F).coerceIn(0.0F, 1.0F) * 50.0F).toInt())
                }
                val titleText = receiver.titleText
                if (titleText != null) {
                    // Shows the raw opacity as a whole percentage, truncated, so 0.756 displays as
                    // "75%".
                    titleText.setText((opacity * 100).toInt().toString() + "%")
                }
                // The opacity controls take effect only for a TRANSLUCENT background; for any
                // other background the seek bar is dimmed and disabled and both labels are faded,
                // while still showing the stored value.
                val translucent = background === Background.TRANSLUCENT
                val seekBar = receiver.opacitySeekBar
                if (seekBar != null) {
                    seekBar.setAlpha(if (translucent) 1.0F else 0.4F)
                }
                val enabledBar = receiver.opacitySeekBar
                if (enabledBar != null) {
                    enabledBar.setEnabled(translucent)
                }
                val valueText = receiver.valueText
                if (valueText != null) {
                    valueText.setAlpha(if (translucent) 1.0F else 0.6F)
                }
                val titleView = receiver.titleText
                if (titleView != null) {
                    titleView.setAlpha(if (translucent) 1.0F else 0.6F)
                }
                Unit
            }
            14 -> {
                val receiver = target as Background
                val form = value as FormState
                val list = EditColorFragment.LIGHT_COLORS
                // Updater: returns a copy of the form whose background is the target, leaving
                // every other property as it was.
                form.copy(background = receiver)
            }
            15 -> {
                val receiver = target as EditDataFragment
                // Keeps the data editor in step with the form. When the host's template matches
                // the one last rendered and its views exist, it only refreshes values. Otherwise
                // it rebuilds the section rows and the per-field inputs from scratch and records
                // the template it rendered.
                val form = value as FormState
                val presetTypes = EditDataFragment.presetTypes
                val integer = 12
                // Without a host sheet, or before tagContainer and rowContainer exist, nothing is
                // built and the call only returns Unit.
                val sheet = receiver.findHost()
                if (sheet != null) {
                    val templateType = sheet.template.templateId
                    val container = receiver.tagContainer
                    if (container != null) {
                        val rowContainer = receiver.rowContainer
                        if (rowContainer != null) {
                            val contains = EditDataFragment.presetTypes.contains(templateType)
                            val branded = templateType == ProjectTemplate.BRANDED
                            // Takes the refresh path only when three things hold: currentType
                            // equals the host template; preset and branded templates already have
                            // rows in rowContainer; and other templates already have inputs in
                            // itemsById or children in tagContainer. Any other state, including
                            // the first call after the views are created, rebuilds.
                            if (receiver.currentType == templateType && (!contains && !branded || rowContainer.childCount != 0) && (contains || branded || !receiver.itemsById.isEmpty() || container.childCount != 0)) {
                                if (contains) {
                                    val labelView = receiver.valueLabel
                                    if (labelView != null) {
                                        val contact = form.contact
                                        // Preset templates show the chosen contact's name; with no
                                        // contact they fall back to a string resource.
                                        val label: String = if (contact != null) contact.name else receiver.getString(NPFog.d(2140734140))
                                        labelView.setText(label)
                                    }
                                    val tagsLayout = receiver.tagsLayout
                                    if (tagsLayout != null) {
                                        receiver.renderTags(tagsLayout, form.tags)
                                    }
                                }
                                if (branded) {
                                    val text = receiver.brandInput
                                    // A focused input is never overwritten, so a value the user is
                                    // still typing is not replaced by an older form value.
                                    if (text != null && !text.hasFocus()) {
                                        val s = if (text.getText() != null) text.getText().toString() else ""
                                        val s1 = form.brandName ?: ""
                                        // Text is replaced only when it differs. The listener is
                                        // detached first and attached again afterwards, so setText
                                        // does not report the programmatic change back to it.
                                        if (s != s1) {
                                            val watcher = receiver.inputWatcher
                                            if (watcher != null) {
                                                text.removeTextChangedListener(watcher)
                                            }
                                            text.setText(s1)
                                            if (watcher != null) {
                                                text.addTextChangedListener(watcher)
                                            }
                                        }
                                    }
                                }
                                val sheet2 = receiver.findHost()
                                if (sheet2 != null) {
                                    // Walks the field list for the current template, casting each
                                    // element to FormField, and updates the EditText that the last
                                    // rebuild stored under that field's key.
                                    val fields = f_2.e(sheet2.template.templateId)
                                    val iterator: Iterator<*> = fields.iterator()
                                    while (iterator.hasNext()) {
                                        val field = iterator.next() as FormField
                                        val map = receiver.itemsById
                                        val key = field.key
                                        val text = map[key]
                                        if (text != null && !text.hasFocus()) {
                                            val s = if (text.getText() != null) text.getText().toString() else ""
                                            val s1 = form.extras[key] ?: ""
                                            // A blank form value never clears an input, so text
                                            // typed before the form has a value, or a prefilled
                                            // dial code, stays in place.
                                            if (!s1.isBlank() && s != s1) {
                                                val watcher: TextWatcher? = receiver.sectionsById[key]
                                                if (watcher != null) {
                                                    text.removeTextChangedListener(watcher)
                                                }
                                                text.setText(s1)
                                                if (watcher != null) {
                                                    text.addTextChangedListener(watcher)
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Rebuild path: preset templates and all other non-branded
                                // templates go through bindSection with a different flag, while
                                // the branded template builds its own brand-name row inline.
                                if (contains) {
                                    receiver.bindSection(rowContainer, true, form)
                                } else if (branded) {
                                    rowContainer.removeAllViews()
                                    // The rows are removed, so the references to the old label,
                                    // tag layout and chip input are dropped; a later refresh then
                                    // cannot write into detached views.
                                    receiver.valueLabel = null as TextView?
                                    receiver.tagsLayout = null as ViewGroup?
                                    receiver.chipInput = null as EditText?
                                    receiver.detachWatcher()
                                    rowContainer.setVisibility(0)
                                    val labelRes = NPFog.d(2140734262)
                                    val string = receiver.getString(labelRes)
                                    val view = receiver.createLabel(string)
                                    val string1 = receiver.getString(labelRes)
                                    // The brand name is limited to `integer` characters, which is
                                    // 12 here. The same number is formatted into the label suffix,
                                    // into the LengthFilter and into the caption, so all three
                                    // agree.
                                    val string2 = receiver.getString(R.string.ed_max_chars, integer)
                                    view.setText(receiver.buildStyledText(string1, string2))
                                    rowContainer.addView(view)
                                    val context = receiver.requireContext()
                                    val text = EditText(context)
                                    text.setId(View.generateViewId())
                                    text.setHint("BRAND NAME")
                                    text.setHintTextColor(receiver.requireContext().getColor(R.color.ed_text_muted))
                                    val s = form.brandName
                                    // The brand input starts from the form's brandName, or empty
                                    // when that is null.
                                    text.setText(s ?: "")
                                    text.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881780)))
                                    text.setTextSize(14.0F)
                                    text.setSingleLine(true)
                                    text.setInputType(528385)
                                    text.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(integer)))
                                    text.setPadding(receiver.dp(12), receiver.dp(10), receiver.dp(12), receiver.dp(10))
                                    val drawable = GradientDrawable()
                                    drawable.setShape(0)
                                    drawable.setCornerRadius(text.getResources().getDisplayMetrics().density * 12.0F)
                                    drawable.setColor(receiver.requireContext().getColor(NPFog.d(2139881790)))
                                    drawable.setStroke((1 * text.getResources().getDisplayMetrics().density).toInt(), receiver.requireContext().getColor(NPFog.d(2139881788)))
                                    text.setBackground(drawable)
                                    text.setGravity(16)
                                    text.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
                                    if (1 == 0) {
                                        text.setFocusable(false)
                                        text.setFocusableInTouchMode(false)
                                        text.setCursorVisible(false)
                                        text.setClickable(true)
                                        text.setOnClickListener(PickerClickListener(receiver, 1))
                                        receiver.brandInput = text
                                    } else {
                                        // The watcher is kept in inputWatcher so the refresh path
                                        // above can detach it around programmatic setText calls.
                                        val watcher = TextWatcherByMode(receiver, 0)
                                        text.addTextChangedListener(watcher)
                                        receiver.brandInput = text
                                        receiver.inputWatcher = watcher
                                    }
                                    rowContainer.addView(text)
                                    val string3 = receiver.getString(R.string.ed_brand_label_desc, integer)
                                    rowContainer.addView(receiver.createCaption(string3))
                                    rowContainer.addView(receiver.createDivider())
                                } else {
                                    receiver.bindSection(rowContainer, false, form)
                                }
                                // Clears the old inputs and both key maps before building new
                                // ones, so the maps only ever hold views that belong to the
                                // current template.
                                container.removeAllViews()
                                val map = receiver.itemsById
                                map.clear()
                                val map1 = receiver.sectionsById
                                map1.clear()
                                val list = f_2.e(templateType)
                                // A template with no fields shows a single message card instead;
                                // ordinals 1, 7 and 9 each get their own text, and all other
                                // ordinals share a default.
                                if (list.isEmpty()) {
                                    val context = receiver.requireContext()
                                    val ordinal = templateType.ordinal
                                    val string: String = if (ordinal != 1) {
                                        if (ordinal != 7) {
                                            if (ordinal != 9) receiver.getString(NPFog.d(2140734225)) else receiver.getString(NPFog.d(2140734230))
                                        } else {
                                            receiver.getString(NPFog.d(2140734224))
                                        }
                                    } else {
                                        receiver.getString(NPFog.d(2140734227))
                                    }
                                    val view = TextView(context)
                                    view.setText(string)
                                    view.setTextSize(13.0F)
                                    view.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881785)))
                                    view.setPadding(receiver.dp(14), receiver.dp(14), receiver.dp(14), receiver.dp(14))
                                    val drawable = GradientDrawable()
                                    drawable.setShape(0)
                                    drawable.setCornerRadius(view.getResources().getDisplayMetrics().density * 12.0F)
                                    drawable.setColor(receiver.requireContext().getColor(NPFog.d(2139881782)))
                                    view.setBackground(drawable)
                                    container.addView(view)
                                } else {
                                    for (field in list) {
                                        // Each input starts from the form's extras under the
                                        // field's key, or empty when the key is absent.
                                        var s: String = form.extras[field.key] ?: ""
                                        val context = receiver.requireContext()
                                        val layout = LinearLayout(context)
                                        layout.setOrientation(1)
                                        val params = LinearLayout.LayoutParams(-1, -2)
                                        params.bottomMargin = receiver.dp(14)
                                        layout.setLayoutParams(params)
                                        val key = field.key
                                        val inputType = field.type
                                        val maxLength = field.maxLength
                                        val multiline = field.multiline
                                        val hashCode = key.hashCode()
                                        // Three keys get a label from resources in place of
                                        // field.label. Each hash check is followed by an exact
                                        // string comparison, so a different key with the same hash
                                        // still uses field.label.
                                        val string: String = if (hashCode != 3387378) {
                                            if (hashCode != 475091849) {
                                                if (hashCode == 678483840 && key == "personName") receiver.getString(NPFog.d(2140734234)) else field.label
                                            } else if (key == "contactNumber") {
                                                receiver.getString(NPFog.d(2140734232))
                                            } else {
                                                field.label
                                            }
                                        } else if (key == "note") {
                                            receiver.getString(NPFog.d(2140734235))
                                        } else {
                                            field.label
                                        }
                                        var sequence: CharSequence = string
                                        val view = TextView(context)
                                        // A positive maxLength adds a styled limit suffix to the
                                        // label and, further down, a LengthFilter; zero or a
                                        // negative value leaves the field unlimited and
                                        // unlabelled.
                                        if (maxLength > 0) {
                                            val os = arrayOf<Any>(maxLength)
                                            val string1 = receiver.getString(NPFog.d(2140734113), *os)
                                            sequence = receiver.buildStyledText(string, string1)
                                        }
                                        view.setText(sequence)
                                        view.setTextSize(12.0F)
                                        view.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881785)))
                                        view.setPadding(receiver.dp(2), 0, receiver.dp(2), receiver.dp(6))
                                        val phone = InputType.PHONE
                                        // An empty phone field is prefilled with a dial code taken
                                        // from the device locale's country.
                                        if (inputType == phone && s.isBlank()) {
                                            var s1: String? = null
                                            val dialCodes = CountryCodes.dialCodes
                                            val snapshot = MapTileCache.snapshot
                                            val country = Locale.getDefault().getCountry()
                                            if (country != null) {
                                                val s2 = country.trim()
                                                var s3: String? = s2.uppercase(Locale.US)
                                                // Only a two-letter country after trimming and
                                                // upper-casing is looked up; an empty or longer
                                                // country string leaves s1 null, and the field stays
                                                // empty.
                                                if (s3.length != 2) {
                                                    s3 = null
                                                }
                                                if (s3 != null) {
                                                    s1 = CountryCodes.dialCodes.get(s3)
                                                }
                                            }
                                            // If the lookup returns, for example, "44", the field
                                            // starts as "+44 " with a trailing space; if it
                                            // returns no code, the field starts empty.
                                            s = if (s1 == null) "" else "+$s1 "
                                        }
                                        val text = EditText(context)
                                        text.setId(View.generateViewId())
                                        text.setHint(field.hint)
                                        text.setHintTextColor(receiver.requireContext().getColor(NPFog.d(2139881781)))
                                        text.setText(s)
                                        // Places the cursor after any prefilled text, such as the
                                        // dial code prefix.
                                        text.setSelection(s.length)
                                        text.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881780)))
                                        text.setTextSize(14.0F)
                                        // Multiline fields allow two to four lines; all other
                                        // fields stay on one line.
                                        text.setSingleLine(!multiline)
                                        text.setInputType(if (multiline) 147457 else if (inputType == phone) 3 else if (inputType == InputType.TEXT_CAP_WORDS) 8193 else 1)
                                        text.setMinLines(if (multiline) 2 else 1)
                                        text.setMaxLines(if (multiline) 4 else 1)
                                        text.setFilters(if (maxLength > 0) arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)) else arrayOf<InputFilter>())
                                        text.setPadding(receiver.dp(12), receiver.dp(10), receiver.dp(12), receiver.dp(10))
                                        val drawable = GradientDrawable()
                                        drawable.setShape(0)
                                        drawable.setCornerRadius(text.getResources().getDisplayMetrics().density * 12.0F)
                                        drawable.setColor(receiver.requireContext().getColor(NPFog.d(2139881790)))
                                        drawable.setStroke((1 * text.getResources().getDisplayMetrics().density).toInt(), receiver.requireContext().getColor(NPFog.d(2139881788)))
                                        text.setBackground(drawable)
                                        text.setGravity(if (multiline) 8388659 else 16)
                                        val watcher = NameTextWatcher(receiver, field)
                                        text.addTextChangedListener(watcher)
                                        // Inputs and watchers are stored under the field key for
                                        // the refresh path. If two fields share a key, both views
                                        // are added but only the later one stays in the maps.
                                        map[key] = text
                                        map1[key] = watcher
                                        layout.addView(view)
                                        layout.addView(text, LinearLayout.LayoutParams(-1, -2))
                                        container.addView(layout)
                                    }
                                }
                                // Recorded only after a full rebuild, so the next call with the
                                // same template can take the refresh path.
                                receiver.currentType = templateType
                            }
                        }
                    }
                }
                Unit
            }
            16 -> {
                val receiver = target as Contact
                val form = value as FormState
                val presetTypes = EditDataFragment.presetTypes
                // Updater: returns a copy of the form with the target as its contact.
                form.copy(contact = receiver)
            }
            17 -> {
                // Rebuilds the field lists: core fields as fixed rows in the header, optional
                // fields as switch rows in the body. It then syncs the footer's tag-label input
                // and colour chips with the form's extras.
                val receiver = target as EditFieldsFragment
                val form = value as FormState
                val extras = form.extras
                var i = 0
                // Without a host, or before both containers exist, the lists are left as they are;
                // the footer section below also needs the host.
                val sheet = receiver.parentHost
                if (sheet != null) {
                    val config = sheet.template
                    val headerContainer = receiver.headerContainer
                    if (headerContainer != null) {
                        val bodyContainer = receiver.bodyContainer
                        if (bodyContainer != null) {
                            // Both containers are emptied first, so each call shows exactly the
                            // current template's fields.
                            headerContainer.removeAllViews()
                            bodyContainer.removeAllViews()
                            // Core rows have no switch, only a label and a fixed caption, so they
                            // cannot be toggled from here.
                            for (field in config.coreFields.sortedWith(FieldComparator(13))) {
                                val context = receiver.requireContext()
                                val density = context.resources.displayMetrics.density
                                val layout = LinearLayout(context)
                                layout.setOrientation(i)
                                layout.setGravity(16)
                                val i2 = (14 * density).toInt()
                                val i3 = (12 * density).toInt()
                                layout.setPadding(i2, i3, i2, i3)
                                val drawable = GradientDrawable()
                                drawable.setShape(0)
                                drawable.setCornerRadius(density * 12.0F)
                                drawable.setColor(receiver.requireContext().getColor(NPFog.d(2139881782)))
                                layout.setBackground(drawable)
                                val view = TextView(context)
                                view.setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.0F))
                                view.setText(receiver.labelFor(field))
                                view.setTextSize(14.0F)
                                view.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881785)))
                                val view1 = TextView(context)
                                view1.setText(receiver.getString(NPFog.d(2140734195)))
                                view1.setTextSize(11.0F)
                                view1.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881783)))
                                layout.addView(view)
                                layout.addView(view1)
                                headerContainer.addView(receiver.wrapWithMargin(layout, (8 * density).toInt()))
                            }
                            val list = config.availableOptionalFields.sortedWith(FieldComparator(14))
                            // A template with no optional fields gets one explanatory text instead
                            // of an empty body.
                            if (list.isEmpty()) {
                                val context = receiver.requireContext()
                                val density = context.resources.displayMetrics.density
                                val view = TextView(context)
                                view.setText("This template has no optional fields. Pick a different template if you want more controls.")
                                view.setTextSize(13.0F)
                                view.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881783)))
                                val i4 = (12 * density).toInt()
                                val i5 = (8 * density).toInt()
                                view.setPadding(i4, i5, i4, i5)
                                bodyContainer.addView(view)
                            } else {
                                for (field in list) {
                                    // Each switch starts checked when the form already includes
                                    // that field, and reports toggles through CheckChangeListener
                                    // bound to this field.
                                    val contains = form.optionalFields.contains(field)
                                    val context = receiver.requireContext()
                                    val density = context.resources.displayMetrics.density
                                    val layout = LinearLayout(context)
                                    layout.setOrientation(0)
                                    layout.setGravity(16)
                                    val i2 = (14 * density).toInt()
                                    val i3 = (8 * density).toInt()
                                    layout.setPadding(i2, i3, i2, i3)
                                    val drawable = GradientDrawable()
                                    drawable.setShape(0)
                                    drawable.setCornerRadius(density * 12.0F)
                                    drawable.setColor(receiver.requireContext().getColor(NPFog.d(2139881790)))
                                    drawable.setStroke((1 * density).toInt(), receiver.requireContext().getColor(NPFog.d(2139881788)))
                                    layout.setBackground(drawable)
                                    val view = TextView(context)
                                    view.setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.0F))
                                    view.setText(receiver.labelFor(field))
                                    view.setTextSize(14.0F)
                                    view.setTextColor(receiver.requireContext().getColor(NPFog.d(2139881780)))
                                    val compat = SwitchCompat(context)
                                    compat.setChecked(contains)
                                    compat.setOnCheckedChangeListener(CheckChangeListener(receiver, field))
                                    layout.addView(view)
                                    layout.addView(compat)
                                    bodyContainer.addView(receiver.wrapWithMargin(layout, i3))
                                }
                            }
                        }
                    }
                }
                val sheet2 = receiver.parentHost
                if (sheet2 != null) {
                    val templateType = sheet2.template.templateId
                    // A blank type label for the template hides the footer and skips syncing the
                    // name input and colour chips.
                    val z = CardRenderer.typeLabel(templateType, null).isBlank()
                    val footerContainer = receiver.footerContainer
                    if (footerContainer != null) {
                        footerContainer.setVisibility(if (!z) 0 else 8)
                    }
                    if (!z) {
                        // A non-blank tag_label in the extras wins; a missing or blank one falls
                        // back to the template's type label.
                        val tagLabel = extras["tag_label"]
                        val s: String = if (tagLabel != null) {
                            if (tagLabel.isBlank()) CardRenderer.typeLabel(templateType, null) else tagLabel
                        } else {
                            CardRenderer.typeLabel(templateType, null)
                        }
                        val focusView = receiver.nameInput
                        // The name input is not rewritten while it has focus, and not rewritten
                        // when its text already matches.
                        if (focusView == null || !focusView.hasFocus()) {
                            val inputView = receiver.nameInput
                            val s1 = if (inputView != null && inputView.getText() != null) inputView.getText().toString() else null
                            if (s1 != s) {
                                val targetView = receiver.nameInput
                                if (targetView != null) {
                                    targetView.setText(s)
                                }
                            }
                        }
                        val tagColor = extras["tag_color"]
                        val group = receiver.chipsLayout
                        if (group != null) {
                            // Restyles each colour chip by index. i is still 0 here because
                            // nothing above changes it, and a missing child throws
                            // IndexOutOfBoundsException.
                            while (i < group.childCount) {
                                val i2 = i + 1
                                val childAt = group.getChildAt(i)
                                if (childAt == null) {
                                    throw IndexOutOfBoundsException()
                                }
                                val tag = childAt.tag
                                // A chip whose tag is not a String is drawn black.
                                val s2 = (tag as? String) ?: "#000000"
                                val tag1 = childAt.tag
                                // Kotlin's nullable equals treats two nulls as equal, so a chip
                                // without a String tag counts as selected when tag_color is
                                // absent.
                                val z1 = (tag1 as? String).equals(tagColor, ignoreCase = true)
                                val density = receiver.resources.displayMetrics.density
                                val integer = -7829368
                                val intValue = runCatching { Color.parseColor(s2) }.getOrDefault(integer)
                                val drawable = GradientDrawable()
                                drawable.setShape(1)
                                drawable.setColor(intValue)
                                // Only the selected chip gets a 3 dp ring; unselected chips get no
                                // stroke at all.
                                if (z1) {
                                    drawable.setStroke((3 * density).toInt(), receiver.requireContext().getColor(NPFog.d(2139881789)))
                                }
                                childAt.setBackground(drawable)
                                i = i2
                            }
                        }
                    }
                }
                Unit
            }
            // Case 18 is handled in updateLogoPanel, which reads target on its own.
            18 -> updateLogoPanel(value)
            19 -> {
                val receiver = target as LogoShape
                val logo = value as BrandLogo
                // Updater: returns a copy of the logo with the target as its shape, keeping its
                // scale and other properties.
                logo.copy(shape = receiver)
            }
            20 -> {
                val receiver = target as MapType
                val form = value as FormState
                // Updater: returns a copy of the form with the target map type.
                form.copy(mapType = receiver)
            }
            21 -> {
                val receiver = target as ColorPalette
                val form = value as FormState
                val extras = form.extras
                val s = receiver.name
                // Sets the compass_theme extra to the palette's name. An empty map becomes an
                // immutable single-entry map; otherwise an insertion-ordered copy is made, so
                // {a=1} becomes {a=1, compass_theme=NAME} and the original map is untouched.
                val map: Map<String, String> = if (extras.isEmpty()) {
                    Collections.singletonMap("compass_theme", s)
                } else {
                    val map1 = LinkedHashMap(extras)
                    map1.put("compass_theme", s)
                    map1 as Map<String, String>
                }
                form.copy(extras = map)
            }
            22 -> {
                val receiver = target as Align
                val form = value as FormState
                form.copy(align = receiver)
            }
            23 -> {
                val receiver = target as TimeFormat
                val form = value as FormState
                form.copy(timeFormat = receiver)
            }
            24 -> {
                val receiver = target as FontFamily
                val form = value as FormState
                form.copy(fontFamily = receiver)
            }
            25 -> {
                val receiver = target as View
                val form = value as FormState
                // std_panel defaults to "map" when missing, so the target view is shown only when
                // the extras say "logo".
                receiver.setVisibility(if ((form.extras["std_panel"] ?: "map") == "logo") 0 else 8)
                Unit
            }
            26 -> {
                val receiver = target as h_2
                // The argument must be non-null, otherwise !! throws; its value is not used, and
                // the result is whatever the receiver's invoke returns.
                value!!
                receiver.invoke()
            }
            27 -> {
                val receiver = target as ArWaypointNavActivity
                val location = value as Location?
                if (location != null) {
                    receiver.lastLocation = location
                    receiver.updateNavigation()
                } else {
                    val startIndex = ArWaypointNavActivity.START_INDEX
                }
                Unit
            }
            28 -> {
                val receiver = target as DateFormat
                val longValue = value as Long
                val ss = DistanceMeasureActivity.LOCATION_PERMISSIONS
                // Formats the argument as epoch milliseconds with the target formatter and returns
                // the string; a null argument fails the Long cast.
                val s = receiver.format(Date(longValue))
                s
            }
            else -> {
                // Catch-all branch for every other caseId; a null location is ignored.
                val receiver = target as GoldenHourActivity
                val location = value as Location?
                val maxPoints = GoldenHourActivity.MAX_POINTS
                if (location != null) {
                    receiver.updateLocation(location)
                }
                Unit
            }
        }
    }

    /**
     * Syncs the logo editor's controls with the current logo and form: header states, the
     * selection on the shape and size chips, and the visibility and text of the brand-text
     * section.
     */
    private fun updateLogoPanel(value: Any?): Any? {
        val receiver = target as LogoEditFragment
        val form = value as FormState
        val sheet = receiver.logoEditor
        val logo: BrandLogo? = sheet?.logo
        // hasLogo is false both when there is no editor and when the editor holds no logo.
        val hasLogo = logo != null
        val shapeHeader = receiver.shapeHeader
        if (shapeHeader != null) {
            // The shape header is hidden once a logo exists; the size header is faded to half
            // opacity and disabled until one does.
            shapeHeader.setVisibility(if (hasLogo) 8 else 0)
        }
        val sizeHeader = receiver.sizeHeader
        if (sizeHeader != null) {
            sizeHeader.setAlpha(if (hasLogo) 1.0F else 0.5F)
        }
        if (sizeHeader != null) {
            sizeHeader.setEnabled(hasLogo)
        }
        val shapeReset = receiver.shapeReset
        if (shapeReset != null) {
            // The reset button text switches between a replace label and another resource
            // depending on whether a logo is present.
            shapeReset.setText(
                if (hasLogo) receiver.getString(R.string.ed_logo_replace_btn)
                else receiver.getString(NPFog.d(2140734163))
            )
        }
        val replaceBadge = receiver.replaceBadge
        if (replaceBadge != null) {
            replaceBadge.setVisibility(if (hasLogo) 0 else 8)
        }

        val sheet2 = receiver.logoEditor
        val currentLogo: BrandLogo? = sheet2?.logo
        val shapeContainer = receiver.shapeContainer
        if (shapeContainer != null) {
            for (i in 0 until shapeContainer.childCount) {
                val childAt = shapeContainer.getChildAt(i)
                    ?: throw IndexOutOfBoundsException()
                // A shape chip is selected only when its tag names a LogoShape that is the current
                // logo's shape; with no logo, or with an unknown tag, the chip is styled as
                // unselected.
                val shape = LogoShape.ALL.firstOrNull { it.name == childAt.tag }
                // Every child is cast to TextView, so a child of any other view type throws.
                receiver.styleChip(childAt as TextView, shape != null && shape === currentLogo?.shape)
            }
        }

        val sizeContainer = receiver.sizeContainer
        if (sizeContainer != null) {
            for (i in 0 until sizeContainer.childCount) {
                val childAt = sizeContainer.getChildAt(i)
                    ?: throw IndexOutOfBoundsException()
                val tag = childAt.tag
                // Size chips compare the scale exactly with 0.8, 1.0 and 1.2; any other scale, or
                // no logo, leaves every size chip unselected.
                val selected = when (tag) {
                    "SMALL" -> currentLogo?.scale == 0.8F
                    "MEDIUM" -> currentLogo?.scale == 1.0F
                    "LARGE" -> currentLogo?.scale == 1.2F
                    else -> false
                }
                receiver.styleChip(childAt as TextView, selected)
            }
        }

        val sheet3 = receiver.logoEditor
        // The brand-text controls appear only for the STANDARD template while std_panel is "logo",
        // with "map" assumed when that key is missing.
        val isLogoTab = sheet3?.template?.templateId == ProjectTemplate.STANDARD &&
            (form.extras["std_panel"] ?: "map") == "logo"
        val textVis = if (isLogoTab) 0 else 8
        receiver.textSection?.setVisibility(textVis)
        receiver.textDivider?.setVisibility(textVis)
        receiver.textInput?.setVisibility(textVis)
        if (isLogoTab) {
            val text = receiver.textInput
            // Same sync rule as the other inputs: skip a focused field, skip matching text, and
            // detach the watcher while setText runs.
            if (text != null && !text.hasFocus()) {
                val s1 = form.brandName ?: ""
                val s2 = text.getText()?.toString() ?: ""
                if (s2 != s1) {
                    val watcher = receiver.textWatcher
                    watcher?.let { text.removeTextChangedListener(it) }
                    text.setText(s1)
                    watcher?.let { text.addTextChangedListener(it) }
                }
            }
        }
        return Unit
    }
}
