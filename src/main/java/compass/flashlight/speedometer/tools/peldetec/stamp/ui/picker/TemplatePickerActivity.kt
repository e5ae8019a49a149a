package compass.flashlight.speedometer.tools.peldetec.stamp.ui.picker

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.attachBanner
import compass.flashlight.speedometer.presentation.BaseLocaleActivity
import app.editor.EditTemplateSheet
import insets.applyWindowInsets
import kotlinx.coroutines.launch
import app.stamp.CardRenderer
import overlay.LegacyTemplates
import app.stamp.template.StampTemplate
import app.picker.TemplateAdapter
import projects.GeoPhotoDatabase
import app.stamp2.StampRepository
import settings.SharedPreferencesHolder
import app.stamp.template.TemplateRegistry
import templates.TemplateStyle

class TemplatePickerActivity : BaseLocaleActivity() {

    private lateinit var adapter: TemplateAdapter
    private var projectId: Long = -1L
    private lateinit var repo: StampRepository
    private var selectedTemplate: TemplateStyle = TemplateStyle.TRAVEL_HIKING
    private var pendingTemplate: TemplateStyle = TemplateStyle.TRAVEL_HIKING
    /**
     * Every row is keyed by a caller-supplied value, so the table cannot assign one.
     */
    private var isRestored = false
    private var pendingEdit = false
    private var isLoading = false
    private var isSaving = false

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
        attachBanner(this, adView)

        applyWindowInsets(this, null)

        projectId = intent.getLongExtra("extra_project_id", -1L)

        repo = StampRepository.getInstance(this)


        findViewById<ImageView>(R.id.btn_back).setOnClickListener { finish() }

        adapter =
            TemplateAdapter(
                selectedTemplate = selectedTemplate,
                selectionHandler = { template ->
                    pendingTemplate = template
                    lifecycleScope.launch { onTemplateChosen(this@TemplatePickerActivity, template) }
                },
                onEditDefault = { template -> showEditSheet(template) },
                onEditCustom = { template -> showEditSheet(template) },
                onDelete = { template -> lifecycleScope.launch { repo.deleteCustomization(template) } },
                onDuplicate = { template -> lifecycleScope.launch { repo.duplicateCustomization(template) } },
            )

        adapter.updateSelection(TemplateRegistry.allTemplates)

        findViewById<RecyclerView>(R.id.rv_templates).apply {
            layoutManager = LinearLayoutManager(this@TemplatePickerActivity)
            adapter = this@TemplatePickerActivity.adapter
            setHasFixedSize(true)
        }

        // Fires when the edit sheet saves; the list is refreshed first so the edited template
        // shows its new values.
        val fragmentResultListener = FragmentResultListener { _, _ ->
            adapter.updateSelection(TemplateRegistry.allTemplates)

            if (pendingEdit) {
                pendingEdit = false
                lifecycleScope.launch { onTemplateChosen(this@TemplatePickerActivity, pendingTemplate) }
            }
        }

        supportFragmentManager.setFragmentResultListener("edit_template_saved", this, fragmentResultListener)

        // The adapter starts with the default selection and is corrected once the stored active
        // template loads.
        lifecycleScope.launch {
            selectedTemplate = repo.getActiveTemplate()
            adapter.setSelectedTemplate(selectedTemplate)
        }
    }

    private suspend fun onTemplateChosen(
        activity: TemplatePickerActivity,
        template: TemplateStyle,
    ) {
        // A branded template cannot be applied without a logo, so the edit sheet opens first and
        // the choice resumes when the sheet reports a save.
        if (template == TemplateStyle.BRANDED) {
            val logo = activity.repo.loadBrandLogo()
            if (logo == null) {
                // Read by the fragment result listener, which retries the choice with
                // pendingTemplate once the sheet saves.
                activity.pendingEdit = true
                activity.showEditSheet(template)
                return
            }
        }

        // -1 means the picker was opened without a project, so the choice becomes the global
        // default instead of a per-project template.
        if (activity.projectId != -1L) {
            val db = GeoPhotoDatabase.getInstance(activity)
            db.updateProjectTemplate(activity.projectId, template.name)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            activity.repo.savePreferences(template)
            // Sync selected template visuals (like colors) to SharedPreferences
            activity.saveTemplatePreferences(template)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    /**
     * Writes the newly selected template's attributes (colors, map layout, enabled features and
     * tag label) into SharedPreferences and resets the overlay offsets.
     */
    private suspend fun saveTemplatePreferences(template: TemplateStyle) {
        val prefs = SharedPreferencesHolder(this).prefs

        val allMatchedLegacyEntities = LegacyTemplates.all
        // Maps each template to the legacy overlay id; the when has no else, so adding a
        // TemplateStyle forces a new branch here.
        val legacyKeyTarget =
            when (template) {
                TemplateStyle.TRAVEL_HIKING, TemplateStyle.TRAVEL_ROAD -> "classic"
                TemplateStyle.REAL_ESTATE, TemplateStyle.INSURANCE -> "reporter"
                TemplateStyle.SURVEY_FIELD, TemplateStyle.AGRI_FORESTRY, TemplateStyle.EVENT_SPORT -> "field"
                TemplateStyle.BRANDED -> "bold"
                TemplateStyle.MINIMAL -> "minimal"
                TemplateStyle.SATELLITE -> "satellite"
            }

        // If no legacy entry has that id, the last legacy entry is used, so LegacyTemplates.all
        // must not be empty.
        val selectedLegacyEntity =
            allMatchedLegacyEntities.find { it.id == legacyKeyTarget }
                ?: allMatchedLegacyEntities.last()

        prefs.edit().putString("active_new_template_id", template.name).apply()

        prefs.edit().putString("active_template_id", legacyKeyTarget).apply()
        prefs.edit().putInt("map_position", selectedLegacyEntity.mapPosition).apply()
        prefs.edit().putInt("stamp_position", 0).apply()
        prefs.edit().putInt("map_scale", selectedLegacyEntity.mapScale).apply()
        prefs.edit().putInt("map_type", selectedLegacyEntity.mapType).apply()

        // Default features are not written, so only non-default features get an enabled flag from
        // the legacy entry.
        StampTemplate.entries.forEach { f ->
            val isEnabled = selectedLegacyEntity.features.contains(f)

            if (!f.isDefault) {
                prefs.edit().putBoolean("feat_${f.templateId}_enabled", isEnabled).apply()
            }
        }

        val definition = TemplateRegistry.getTemplate(template)
        val formState = repo.loadTemplate(definition)

        val palette = CardRenderer.resolvePalette(definition, formState)
        val tLabel = CardRenderer.typeLabel(template, formState)

        // An empty type label falls back to the legacy entry's label.
        val finalTagLabel =
            if (tLabel.isNotEmpty()) {
                tLabel
            } else {
                selectedLegacyEntity.fallbackLabel
            }

        prefs.edit().putString("tag_label", finalTagLabel).apply()
        prefs.edit().putInt("tag_color", palette.tagColor).apply()
        // Colors are keyed per legacy id, so templates that share a legacy id overwrite each
        // other's colors.
        prefs.edit().putInt("custom_bg_color::$legacyKeyTarget", palette.backgroundColor).apply()
        prefs.edit().putInt("custom_text_color::$legacyKeyTarget", palette.textColor).apply()
        // Offsets are reset so the new stamp starts at its default place rather than where the old
        // one was dragged.
        prefs.edit().putFloat("overlay_y_offset", 0f).apply()
        prefs.edit().putFloat("overlay_x_offset", 0f).apply()
        prefs.edit().putFloat("overlay_y_offset_landscape", 0f).apply()
    }

    /**
     * Opens the [EditTemplateSheet] bottom sheet for the given template.
     */
    private fun showEditSheet(template: TemplateStyle) {
        EditTemplateSheet().apply {
            // The sheet reads the template by its enum name, so renaming enum constants breaks
            // stored and passed ids.
            arguments = Bundle().apply { putString("argTemplateId", template.name) }
        }.show(supportFragmentManager, "EditTemplateBottomSheet")
    }
}
