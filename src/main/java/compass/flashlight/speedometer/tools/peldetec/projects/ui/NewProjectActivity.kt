/*
 * Collects the settings for a new project: a category, a preset, a custom-stamp switch and a stamp
 * template, with the chosen tiles highlighted. onCreate checks for the required views, builds a
 * binding and lays out one tile per catalog preset, two to a row. It then selects the first
 * preset, which in turn selects its category. The stores, the preset row, the switch, the template
 * row and the two buttons are handed to listener objects, which receive this activity and an
 * action number.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBindings

import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity

import app.data.ActiveProjectStore
import app.data.ProjectRepository

import app.peldetec.listeners.ProjectActionClickListener
import app.peldetec.listeners.CheckedChangeListener

import presets.PresetCatalog
import presets.PresetItem
import presets.PresetLabelResolver

import app.databinding.NewProjectBinding
import app.stamp.template.ProjectTemplate
import app.stamp.template.TemplateRegistry

import np.NPFog

class NewProjectActivity : BaseLocaleActivity() {
    lateinit var binding: NewProjectBinding
    lateinit var projectStore: ProjectRepository
    lateinit var templateStore: ActiveProjectStore
    /**
     * Reset to "SITE_VISIT" on every selectPreset call; the preset changes only the id and
     * category.
     */
    var activeProjectType = "SITE_VISIT"
    var selectedCategory = "Inspection"
    /**
     * Id looked up in PresetCatalog by updatePresetLabel; an id not in the catalog shows the
     * fallback string instead of a preset name.
     */
    var selectedPresetId = "default_site_visit"
    /**
     * Read once in onCreate to set the switch's initial state and to show or hide the custom stamp
     * group.
     */
    var useCustomStampFields = true
    /**
     * Its ordinal picks the label string in updateTemplateTitle.
     */
    var selectedTemplate: ProjectTemplate = ProjectTemplate.REPORTING

    /**
     * Each category tile paired with the exact string that selectCategory compares against.
     */
    var categoryTiles: List<Pair<TextView, String>> = emptyList()
    /**
     * Filled in onCreate with one entry per preset tile, so selectPreset can mark the matching
     * tile as selected.
     */
    var presetTiles: List<Pair<View, PresetItem>> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_new_project, null, false)
        // Look up every required view, remembering the first one that is missing
        var missingId = R.id.catCustom
        // The block returns null at the first missing view, leaving missingId set to that view's
        // id for the log message.
        val views: NewProjectBinding? = run {
            val catCustom = ViewBindings.findChildViewById<View>(root, R.id.catCustom) as TextView? ?: return@run null
            missingId = R.id.catDelivery
            val catDelivery = ViewBindings.findChildViewById<View>(root, R.id.catDelivery) as TextView? ?: return@run null
            missingId = R.id.catInspection
            val catInspection = ViewBindings.findChildViewById<View>(root, R.id.catInspection) as TextView? ?: return@run null
            missingId = R.id.catRealEstate
            val catRealEstate = ViewBindings.findChildViewById<View>(root, R.id.catRealEstate) as TextView? ?: return@run null
            missingId = R.id.catSurvey
            val catSurvey = ViewBindings.findChildViewById<View>(root, R.id.catSurvey) as TextView? ?: return@run null
            missingId = R.id.clientInput
            val clientInput = ViewBindings.findChildViewById<View>(root, R.id.clientInput) as TextInputEditText? ?: return@run null
            missingId = R.id.createBtn
            val createBtn = ViewBindings.findChildViewById<View>(root, R.id.createBtn) as TextView? ?: return@run null
            missingId = R.id.customStampGroup
            val customStampGroup = ViewBindings.findChildViewById<View>(root, R.id.customStampGroup) as LinearLayout? ?: return@run null
            missingId = R.id.customStampSwitch
            val customStampSwitch = ViewBindings.findChildViewById<View>(root, R.id.customStampSwitch) as SwitchMaterial? ?: return@run null
            missingId = R.id.customStampTemplateLabel
            val customStampTemplateLabel = ViewBindings.findChildViewById<View>(root, R.id.customStampTemplateLabel) as TextView? ?: return@run null
            missingId = R.id.customStampTemplateRow
            val customStampTemplateRow = ViewBindings.findChildViewById<View>(root, R.id.customStampTemplateRow) as LinearLayout? ?: return@run null
            missingId = R.id.customizeStampFieldsBtn
            val customizeStampFieldsBtn = ViewBindings.findChildViewById<View>(root, R.id.customizeStampFieldsBtn) as TextView? ?: return@run null
            missingId = R.id.nameInput
            val nameInput = ViewBindings.findChildViewById<View>(root, R.id.nameInput) as TextInputEditText? ?: return@run null
            missingId = R.id.nameLayout
            val nameLayout = ViewBindings.findChildViewById<View>(root, R.id.nameLayout) as TextInputLayout? ?: return@run null
            missingId = R.id.presetLabel
            val presetLabel = ViewBindings.findChildViewById<View>(root, R.id.presetLabel) as TextView? ?: return@run null
            missingId = R.id.presetRow
            val presetRow = ViewBindings.findChildViewById<View>(root, R.id.presetRow) as LinearLayout? ?: return@run null
            missingId = R.id.presetSection
            // Only checked for presence; the result is not passed to the binding.
            ViewBindings.findChildViewById<View>(root, R.id.presetSection) as LinearLayout? ?: return@run null
            missingId = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<View>(root, R.id.toolbar) as Toolbar? ?: return@run null
            missingId = R.id.typeGrid
            val typeGrid = ViewBindings.findChildViewById<View>(root, R.id.typeGrid) as LinearLayout? ?: return@run null
            NewProjectBinding(
                root as LinearLayout,
                catCustom, catDelivery, catInspection, catRealEstate, catSurvey, clientInput,
                createBtn, customStampGroup, customStampSwitch, customStampTemplateLabel, customStampTemplateRow,
                customizeStampFieldsBtn, nameInput, nameLayout, presetLabel, presetRow,
                toolbar, typeGrid,
            )
        }
        // On a missing view the activity logs and returns before setContentView, so binding stays
        // uninitialized and none of the setup below runs.
        if (views == null) {
            Log.e("NewProjectActivity", "Missing required view with ID: " + root.resources.getResourceName(missingId))
            return
        }
        binding = views
        setContentView(root)
        // Pads the root by the system bar insets so content is not drawn under the status or
        // navigation bars, then passes the insets on unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        projectStore = ProjectRepository.getInstance(applicationContext)
        templateStore = ActiveProjectStore.getInstance(applicationContext)

        (binding.toolbar as Toolbar).setNavigationOnClickListener { finish() }

        // These strings must match PresetItem.category values for selectPreset to highlight a
        // tile.
        categoryTiles = listOf(
            Pair(binding.catInspection as TextView, "Inspection"),
            Pair(binding.catRealEstate as TextView, "Real Estate"),
            Pair(binding.catSurvey as TextView, "Survey"),
            Pair(binding.catDelivery as TextView, "Delivery"),
            Pair(binding.catCustom as TextView, "Custom"),
        )

        categoryTiles.forEach { (tile, cat) ->
            tile.setOnClickListener { selectCategory(cat) }
        }

        // Presets are split into rows of two. For five presets that gives rows of 2, 2 and 1, with
        // the last row holding a single tile.
        presetTiles = buildList {
            PresetCatalog.items.chunked(2).forEach { rowPresets ->
                val row = LinearLayout(this@NewProjectActivity)
                row.orientation = LinearLayout.HORIZONTAL
                val rowLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Adds an 8dp gap above each row after the first: the margin is 0 while typeGrid
                // has no children, and at density 2.0 it is 16px.
                rowLp.topMargin = if ((binding.typeGrid as LinearLayout).childCount == 0) 0 else (8 * resources.displayMetrics.density).toInt()
                row.layoutParams = rowLp
                rowPresets.forEachIndexed { index, preset ->
                    if (index == 1) {
                        val spacer = View(this@NewProjectActivity)
                        val sLp = LinearLayout.LayoutParams((8 * resources.displayMetrics.density).toInt(), 0)
                        spacer.layoutParams = sLp
                        row.addView(spacer)
                    }
                    val tile = layoutInflater.inflate(R.layout.item_type_preset_tile, row, false)
                    tile.findViewById<ImageView>(NPFog.d(2139096947)).setImageResource(getTypeIcon(preset.id))
                    tile.findViewById<TextView>(NPFog.d(2139096946)).text = PresetLabelResolver.resolve(this@NewProjectActivity, preset)
                    tile.setOnClickListener { selectPreset(preset) }
                    row.addView(tile)
                    // Stores the tile with its preset so later selections can set isSelected by
                    // comparing ids.
                    add(Pair(tile, preset))
                }
                (binding.typeGrid as LinearLayout).addView(row)
            }
        }

        // Runs after presetTiles is built so the highlight loop has tiles to mark; first() throws
        // if the catalog is empty.
        selectPreset(PresetCatalog.items.first())

        (binding.presetRow as LinearLayout).setOnClickListener(ProjectActionClickListener(this, 1))
        // Called even though selectPreset has just set the same label.
        updatePresetLabel()
        updateTemplateTitle()

        (binding.customStampSwitch as SwitchMaterial).isChecked = useCustomStampFields
        (binding.customStampGroup as LinearLayout).visibility = if (useCustomStampFields) View.VISIBLE else View.GONE

        (binding.customStampSwitch as SwitchMaterial).setOnCheckedChangeListener(CheckedChangeListener(0, this))

        (binding.customStampTemplateRow as LinearLayout).setOnClickListener(ProjectActionClickListener(this, 2))

        (binding.customizeStampFieldsBtn as TextView).setOnClickListener(ProjectActionClickListener(this, 3))

        (binding.createBtn as TextView).setOnClickListener(ProjectActionClickListener(this, 4))
    }

    /**
     * Records the category even when no tile matches it; in that case every category tile ends up
     * unselected.
     */
    fun selectCategory(category: String) {
        selectedCategory = category
        // Exactly one tile is selected when the category matches one of the five strings, because
        // every other tile is set to false.
        categoryTiles.forEach { (tile, cat) -> tile.isSelected = cat == category }
    }

    /**
     * Sets the id before updating the label, since updatePresetLabel reads selectedPresetId, and
     * then moves the category highlight to the preset's category.
     */
    fun selectPreset(preset: PresetItem) {
        activeProjectType = "SITE_VISIT"
        selectedPresetId = preset.id
        updatePresetLabel()
        selectCategory(preset.category)
        // Preset ids are compared, so two catalog entries with the same id would both appear
        // selected.
        presetTiles.forEach { (tile, p) -> tile.isSelected = p.id == preset.id }
    }

    fun updateTemplateTitle() {
        // Title resource chosen by the template's declaration order
        val labelRes = when (selectedTemplate.ordinal) {
            0 -> NPFog.d(2140735808)
            1 -> R.string.tpl_travel_name
            2 -> R.string.tpl_site_engineer_name
            3 -> R.string.tpl_delivery_proof_name
            4 -> R.string.tpl_property_inspection_name
            5 -> R.string.tpl_land_agriculture_name
            6 -> R.string.tpl_officer_inspector_name
            7 -> R.string.tpl_minimal_name
            8 -> R.string.tpl_reporting_name
            9 -> R.string.tpl_branded_name
            else -> throw NoWhenBranchMatchedException()
        }
        (binding.customStampTemplateLabel as TextView).text = getString(labelRes)
    }

    /**
     * Resolves the label from the catalog entry with the current id, falling back to a fixed
     * string resource when no entry matches.
     */
    fun updatePresetLabel() {
        val preset = PresetCatalog.items.firstOrNull { it.id == selectedPresetId }
        val presetLabel = preset?.let { PresetLabelResolver.resolve(this, it) } ?: getString(NPFog.d(2140735193))
        (binding.presetLabel as TextView).text = presetLabel
    }

    companion object {
        /**
         * Read from TemplateRegistry once, when the companion is first initialized.
         */
        val presetGroups = TemplateRegistry.templates.value

        /**
         * Maps a preset id to a tile icon; any id not listed, including "default_site_visit", gets
         * the location icon.
         */
        fun getTypeIcon(typeId: String): Int = when (typeId) {
            "real_estate" -> R.drawable.ic_home_outline
            "survey" -> R.drawable.ic_ed_ruler
            "construction" -> R.drawable.ic_menu_tools
            "insurance_claim" -> R.drawable.ic_privacy_shield
            "delivery_proof" -> R.drawable.ic_truck
            else -> R.drawable.ic_location_on
        }
    }
}
