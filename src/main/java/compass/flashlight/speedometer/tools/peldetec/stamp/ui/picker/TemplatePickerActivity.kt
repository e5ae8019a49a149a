package compass.flashlight.speedometer.tools.peldetec.stamp.ui.picker

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.BannerAttachKt
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase
import kotlinx.coroutines.launch
import app.stamp.CardRenderer
import app.editor.EditTemplateSheet
import app.picker.PickerStateHandler
import app.picker.TemplateAdapter
import app.stamp2.StampRepository
import app.stamp.template.ProjectTemplate
import app.stamp.template.TemplateRegistry
import app.util.PickerStore

class TemplatePickerActivity : BaseLocaleActivity() {

    private lateinit var adapter: TemplateAdapter
    private var projectId: Long = -1L
    private lateinit var repo: StampRepository
    @JvmField var selectedTemplate: ProjectTemplate = ProjectTemplate.TRAVEL_HIKING
    /** The template the picker opened with; choosing another one marks the choice unsaved. */
    @JvmField var initialTemplate: ProjectTemplate = ProjectTemplate.TRAVEL_HIKING
    /**
     * Every row is keyed by a caller-supplied value, so the table cannot assign one.
     */
    private var isRestored = false
    @JvmField var pendingEdit = false
    private var isLoading = false
    @JvmField var isSaving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geo_photo_template_picker)

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            },
        )
        val adView: AdView = findViewById(R.id.adView)
        BannerAttachKt.attachBanner(this, adView)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }

        projectId = intent.getLongExtra("extra_project_id", -1L)

        val db = StampTemplateDatabase.getInstance(this)
        repo = StampRepository.getInstance(db.templateCustomizationDao(), db.brandLogoDao(), db.userPreferencesDao())


        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }

        // A tap selects a card, a tap on the selected card applies it, and the selected card's
        // button opens the editor. The branded card is locked until a logo is stored: its tap opens
        // the editor with the choice pending.
        adapter =
            TemplateAdapter(
                selectedTemplate,
                { adapter.state != null },
                PickerStateHandler(this, 0),
                PickerStateHandler(this, 1),
                PickerStateHandler(this, 2),
                PickerStateHandler(this, 3),
            )

        adapter.submitList(TemplateRegistry.templates.value.toList())

        findViewById<RecyclerView>(R.id.rv_templates).apply {
            layoutManager = LinearLayoutManager(this@TemplatePickerActivity)
            adapter = this@TemplatePickerActivity.adapter
            setHasFixedSize(true)
        }

        // Fires when the edit sheet saves; the list is refreshed first so the edited template
        // shows its new values.
        val fragmentResultListener = FragmentResultListener { _, _ ->
            lifecycleScope.launch {
                adapter.state = repo.loadBrandLogo()
                adapter.notifyDataSetChanged()

                // Only the locked branded card leaves an edit pending.
                if (pendingEdit) {
                    pendingEdit = false
                    onTemplateChosen(this@TemplatePickerActivity, ProjectTemplate.BRANDED)
                }
            }
        }

        supportFragmentManager.setFragmentResultListener("edit_template_saved", this, fragmentResultListener)

        // The adapter starts with the default selection and is corrected once the stored active
        // template loads.
        lifecycleScope.launch {
            adapter.state = repo.loadBrandLogo()
            selectedTemplate = repo.loadPreferredStyle()
            initialTemplate = selectedTemplate
            adapter.updateSelection(selectedTemplate)
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /** The result the picker returns once a template is applied. */
        @JvmField val DEFAULT_RESULT_CODE = Activity.RESULT_OK

        @JvmStatic
        suspend fun onTemplateChosen(
            activity: TemplatePickerActivity,
            template: ProjectTemplate,
        ) {
            // A branded template cannot be applied without a logo, so the edit sheet opens first and
            // the choice resumes when the sheet reports a save.
            if (template == ProjectTemplate.BRANDED) {
                val logo = activity.repo.loadBrandLogo()
                if (logo == null) {
                    // Read by the fragment result listener, which retries the choice once the sheet
                    // saves.
                    activity.pendingEdit = true
                    activity.showEditSheet(template)
                    return
                }
            }

            // -1 means the picker was opened without a project, so the choice becomes the global
            // default instead of a per-project template.
            if (activity.projectId != -1L) {
                val db = ProjectDatabase.getInstance(activity)
                db.projectDao().updateProjectTemplate(activity.projectId, template.name, System.currentTimeMillis())
                activity.setResult(DEFAULT_RESULT_CODE)
                activity.finish()
            } else {
                activity.repo.savePreferences(template)
                // Sync selected template visuals (like colors) to SharedPreferences
                activity.saveTemplatePreferences(template)
                activity.setResult(DEFAULT_RESULT_CODE)
                activity.finish()
            }
        }
    }

    /**
     * Writes the newly selected template's id and tag (label and colour) into the stamp settings
     * and resets the overlay offsets.
     */
    private suspend fun saveTemplatePreferences(template: ProjectTemplate) {
        val prefs = PickerStore(this).prefs

        // The older overlay's entries (overlay.LegacyTemplates: per id its map position, scale and
        // type, its features and a fallback tag label), keyed by the older TemplateStyle constants
        // (TRAVEL_ROAD, REAL_ESTATE, INSURANCE, SURVEY_FIELD, EVENT_SPORT, SATELLITE…), are nowhere
        // in the tree, and nothing reads the keys they fed ("active_template_id", "map_position",
        // "map_scale", "map_type", "feat_*_enabled", "custom_*_color::<id>"); they are not written.
        /*
        val allMatchedLegacyEntities = LegacyTemplates.all
        val legacyKeyTarget =
            when (template) {
                TemplateStyle.TRAVEL_HIKING, TemplateStyle.TRAVEL_ROAD -> "classic"
                TemplateStyle.REAL_ESTATE, TemplateStyle.INSURANCE -> "reporter"
                TemplateStyle.SURVEY_FIELD, TemplateStyle.AGRI_FORESTRY, TemplateStyle.EVENT_SPORT -> "field"
                TemplateStyle.BRANDED -> "bold"
                TemplateStyle.MINIMAL -> "minimal"
                TemplateStyle.SATELLITE -> "satellite"
            }
        val selectedLegacyEntity =
            allMatchedLegacyEntities.find { it.id == legacyKeyTarget }
                ?: allMatchedLegacyEntities.last()
        prefs.edit().putString("active_template_id", legacyKeyTarget).apply()
        prefs.edit().putInt("map_position", selectedLegacyEntity.mapPosition).apply()
        prefs.edit().putInt("map_scale", selectedLegacyEntity.mapScale).apply()
        prefs.edit().putInt("map_type", selectedLegacyEntity.mapType).apply()
        StampTemplate.entries.forEach { f ->
            val isEnabled = selectedLegacyEntity.features.contains(f)
            if (!f.isDefault) {
                prefs.edit().putBoolean("feat_${f.templateId}_enabled", isEnabled).apply()
            }
        }
        prefs.edit().putInt("custom_bg_color::$legacyKeyTarget", palette.background).apply()
        prefs.edit().putInt("custom_text_color::$legacyKeyTarget", palette.text).apply()
        */

        prefs.edit().putString("active_new_template_id", template.name).apply()
        prefs.edit().putInt("stamp_position", 0).apply()

        val definition = TemplateRegistry.getTemplate(template)
        val formState = repo.loadTemplate(definition)

        val palette = CardRenderer.resolvePalette(definition, formState)
        // Templates without a type label (all but Reporting) store an empty tag label.
        val tLabel = CardRenderer.typeLabel(template, formState)

        prefs.edit().putString("tag_label", tLabel).apply()
        prefs.edit().putInt("tag_color", palette.tagBackground).apply()
        // Offsets are reset so the new stamp starts at its default place rather than where the old
        // one was dragged.
        prefs.edit().putFloat("overlay_y_offset", 0f).apply()
        prefs.edit().putFloat("overlay_x_offset", 0f).apply()
        prefs.edit().putFloat("overlay_y_offset_landscape", 0f).apply()
    }

    /**
     * Opens the [EditTemplateSheet] bottom sheet for the given template.
     */
    fun showEditSheet(template: ProjectTemplate) {
        EditTemplateSheet().apply {
            // The sheet reads the template by its enum name, so renaming enum constants breaks
            // stored and passed ids.
            arguments = Bundle().apply { putString("argTemplateId", template.name) }
        }.show(supportFragmentManager, "EditTemplateBottomSheet")
    }
}
