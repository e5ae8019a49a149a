/*
 * Builds and refreshes the editor's style page from the parent EditTemplateSheet's state.
 * onViewCreated finds the four option rows, the size bar and the two chip groups, wires their
 * listeners, then registers the lock switch and render as observers of the sheet. Each state
 * change rewrites the row texts, moves the size bar and highlights the chip whose tag equals the
 * current enum name. onDestroyView clears the views so that a later render skips whatever is gone.
 */
package app.editor

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import actions.DispatchLambda
import actions.NavigationActions
import app.stamp.template.Align
import app.stamp.template.CoordFormat
import app.stamp.template.MapType
import app.stamp.template.TemplateCustomization
import app.stamp.template.TimeFormat
import app.stamp.template.UnitSystem
import compass.flashlight.speedometer.R

/**
 * The editor's style page: font, units, time and coordinate format (each through the option
 * picker), the stamp's size, the map's type and place, and the lock of the stamp's position.
 */
class EditPositionFragment : Fragment(R.layout.fragment_edit_position) {

    /** The sample the font picker writes in each font. */
    @JvmField var appName: String = ""

    /**
     * Font, units, time and coordinate rows, in that order. render indexes them 0 to 3, so the
     * order here and in onViewCreated must match.
     */
    private var rows: List<TextView> = emptyList()
    private var sizeBar: SeekBar? = null
    private var mapTypes: ViewGroup? = null
    private var mapPlaces: ViewGroup? = null

    /**
     * Null when the page is not a child of an EditTemplateSheet.
     */
    val editorHost: EditTemplateSheet?
        get() = parentFragment as? EditTemplateSheet

    /**
     * readUnits also falls back to METRIC when the stored name is not a UnitSystem entry, because
     * runCatching catches the valueOf error as well as the null.
     */
    companion object {
        /** The units stored in [style] ("units"), metric when none is stored. */
        @JvmStatic
        fun readUnits(style: TemplateCustomization): UnitSystem =
            runCatching { UnitSystem.valueOf(style.userValues["units"]!!) }.getOrDefault(UnitSystem.METRIC)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appName = getString(R.string.app_name)
        // The index passed to each listener is the row's position in this list, so reordering the
        // ids changes which option each row opens.
        rows = listOf(R.id.edit_pos_font, R.id.edit_pos_units, R.id.edit_pos_time, R.id.edit_pos_coords)
            .mapIndexed { kind, id -> view.findViewById<TextView>(id).also { it.setOnClickListener(OptionPickerClickListener(this, kind)) } }
        sizeBar = view.findViewById<SeekBar>(R.id.edit_pos_size).also {
            // The bar uses the same maximum that render scales sizeScale onto.
            it.max = PositionSlider.maxProgress
            it.setOnSeekBarChangeListener(SeekBarListener(1, this))
        }
        mapTypes = view.findViewById<ViewGroup>(R.id.edit_pos_map_types).also { group ->
            for (type in MapType.entries) group.addView(chip(type.name, NavigationActions(this, 8, type)))
        }
        mapPlaces = view.findViewById<ViewGroup>(R.id.edit_pos_map_place).also { group ->
            for (align in Align.entries) group.addView(chip(align.name, NavigationActions(this, 9, align)))
        }
        // Without a parent sheet, nothing is observed and the page keeps its layout defaults.
        val sheet = editorHost ?: return
        // observeState calls back at once with the sheet's state, so the switch and the rows are
        // filled before the first change. The switch's observer is registered first and runs first
        // on every notify.
        sheet.observeState(DispatchLambda(view.findViewById<SwitchCompat>(R.id.edit_pos_lock), 12, sheet))
        sheet.observeState { render(it) }
    }

    /**
     * The sheet's observer list only grows, so render can still run after this. The empty list and
     * null fields make it skip those parts.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rows = emptyList()
        sizeBar = null
        mapTypes = null
        mapPlaces = null
    }

    /** Brings the page up to date with [form]. */
    fun render(form: TemplateCustomization) {
        // Four rows exist only while the view is alive.
        if (rows.size == 4) {
            rows[0].text = getString(R.string.ed_font, form.fontStyle.name)
            rows[0].typeface = form.fontStyle.getTypeface(0)
            rows[1].text = getString(R.string.ed_units, readUnits(form).name)
            rows[2].text = getString(R.string.ed_time, TimeFormat.sampleOf(form.timeFormat, System.currentTimeMillis()))
            // A missing or unknown "coord_format" shows the DECIMAL pattern.
            val coords = runCatching { CoordFormat.valueOf(form.userValues["coord_format"]!!) }.getOrDefault(CoordFormat.DECIMAL)
            rows[3].text = getString(R.string.ed_coords, coords.pattern)
        }
        // sizeScale 0.7 to 1.0 maps linearly onto 0 to maxProgress. 1.0 gives maxProgress, 0.5
        // gives 0 after clamping, and 0.85 lands at about half.
        sizeBar?.progress = (((form.sizeScale - 0.7f) / 0.3f).coerceIn(0f, 1f) * PositionSlider.maxProgress).toInt()
        for ((group, current) in listOf(mapTypes to form.mapType.name, mapPlaces to form.mapPlacement.name)) {
            if (group == null) continue
            for (i in 0 until group.childCount) {
                val chip = group.getChildAt(i) as TextView
                // Matches because chip() stores the enum name as both text and tag.
                val selected = chip.tag == current
                chip.setTextColor(if (selected) Color.WHITE else requireContext().getColor(R.color.ed_text_muted))
                chip.setBackgroundColor(if (selected) requireContext().getColor(R.color.ed_accent) else Color.TRANSPARENT)
            }
        }
    }

    /** A list of [options] (label and sample) with [current] checked; a choice goes to [updater]. */
    fun showOptionPicker(title: String, options: ArrayList<PickerOption>, current: String, updater: SettingsUpdater) {
        val labels = options.map { "${it.label}  ${it.sample}" }.toTypedArray()
        // When no option has the current code, indexOfFirst gives -1 and no item is checked.
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(labels, options.indexOfFirst { it.code == current }) { dialog, which ->
                updater(options[which].code)
                // The dialog closes after the updater has run, so one tap both chooses and closes.
                dialog.dismiss()
            }
            .show()
    }
}

/** A tappable label for one choice of an editor page, tagged with its label. */
internal fun Fragment.chip(label: String, action: () -> Any?): TextView = TextView(requireContext()).apply {
    text = label
    // Selection in render compares this tag to an enum name, so the label must be that name.
    tag = label
    // Padding is given in pixels, not dp.
    setPadding(24, 12, 24, 12)
    setOnClickListener { action() }
}
