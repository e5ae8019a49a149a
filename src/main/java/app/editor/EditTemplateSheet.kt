package app.editor

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.stamp.template.BrandLogo
import app.stamp.template.FieldType
import app.stamp.template.LogoShape
import app.stamp.template.ProjectTemplate
import app.stamp.template.StampTemplate
import app.stamp.template.TemplateCustomization
import app.stamp.template.TemplateRegistry
import app.stamp.template.toDefaultFormState
import app.stamp2.StampRepository
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The stamp template editor (tag "EditTemplateBottomSheet"): one template, named by its enum name
 * under "argTemplateId", edited on pages that follow its state. The state starts from the stored
 * customization (or the template's defaults); Save stores it and reports "edit_template_saved" to
 * the screen that opened the sheet.
 */
class EditTemplateSheet : BottomSheetDialogFragment() {

    lateinit var template: StampTemplate
    private lateinit var repo: StampRepository
    private var state: TemplateCustomization? = null
    private val observers = ArrayList<(TemplateCustomization) -> Any?>()

    /** Set once the stored customization and logo are loaded. */
    @JvmField var templateLoaded = false
    /** The stored brand logo, or the one picked in the sheet. */
    @JvmField var logo: BrandLogo? = null

    /** The system image picker for the logo; its image goes on to the cropper. */
    @JvmField val pickLogoLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent(), LogoCropResultCallback(this, 0) as ActivityResultCallback<Uri?>)

    /** The logo cropper (uCrop's screen); its square crop becomes the logo. */
    @JvmField val logoCropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LogoCropResultCallback(this, 1) as ActivityResultCallback<ActivityResult>)

    /** The pages, in tab order; each follows the sheet's state through [observeState]. */
    private val pages: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.ed_tab_data to { EditDataFragment() },
        R.string.ed_tab_fields to { EditFieldsFragment() },
        R.string.ed_tab_colors to { EditColorFragment() },
        R.string.ed_tab_style to { EditPositionFragment() },
        R.string.ed_tab_logo to { LogoEditFragment() },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = arguments?.getString("argTemplateId")
        template = TemplateRegistry.getTemplate(
            runCatching { ProjectTemplate.valueOf(id!!) }.getOrDefault(TemplateRegistry.getDefaultTemplate().templateId)
        )
        val db = StampTemplateDatabase.getInstance(requireContext())
        repo = StampRepository.getInstance(db.templateCustomizationDao(), db.brandLogoDao(), db.userPreferencesDao())
        // The template's defaults serve until the stored customization loads, so pages attached
        // before then render defaults.
        state = template.toDefaultFormState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_edit_template, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.edit_template_title).text = template.displayName
        val tabs = view.findViewById<LinearLayout>(R.id.edit_template_tabs)
        // Every page is added once and only shown or hidden, so each keeps following the state.
        val fragments = pages.mapIndexed { i, (_, make) ->
            childFragmentManager.findFragmentByTag("page_$i") ?: make().also {
                // The add is synchronous, so every page is in the manager before showPage hides
                // all but one.
                childFragmentManager.beginTransaction().add(R.id.edit_template_page, it, "page_$i").commitNow()
            }
        }
        pages.forEachIndexed { i, (title, _) ->
            tabs.addView(TextView(requireContext()).apply {
                text = getString(title)
                setTextColor(Color.WHITE)
                setPadding(24, 16, 24, 16)
                setOnClickListener { showPage(fragments, i) }
            })
        }
        showPage(fragments, 0)
        view.findViewById<View>(R.id.edit_template_save).setOnClickListener { save() }

        // The load starts only after the pages are attached and observing. It replaces the whole
        // state, so an edit made before it finishes is lost.
        lifecycleScope.launch {
            state = repo.loadTemplate(template)
            logo = repo.loadBrandLogo()
            // This is set before notifying so observers already see it as loaded.
            templateLoaded = true
            notifyObservers()
        }
    }

    private fun showPage(fragments: List<Fragment>, index: Int) {
        val tx = childFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, f -> if (i == index) tx.show(f) else tx.hide(f) }
        tx.commitNow()
    }

    /** Calls [observer] with the state now and after every change. */
    fun observeState(observer: (TemplateCustomization) -> Any?) {
        observers.add(observer)
        state?.let { observer(it) }
    }

    /** Replaces the state with [change] applied to it and tells the observers. */
    fun updateState(change: (TemplateCustomization) -> Any?) {
        // The change must return a TemplateCustomization, otherwise this cast throws.
        state = change(currentState()) as TemplateCustomization
        notifyObservers()
    }

    fun currentState(): TemplateCustomization = state ?: template.toDefaultFormState()

    /** The state the style pickers read. */
    fun getStyle(): TemplateCustomization = currentState()

    private fun notifyObservers() {
        val now = currentState()
        // Observers are called on a copy, so one added during notification cannot break the
        // iteration.
        for (observer in observers.toList()) observer(now)
    }

    /**
     * Stores the cropped image [uri] as the brand logo (the work of MultiTaskCoroutine kind 10, a
     * merged class not in this build): the file is copied into the app's storage, the logo keeps
     * the shape, tint and size of the one it replaces (rounded, untinted, full size without one),
     * and the template's logo field is turned on.
     */
    fun handleLogoPicked(uri: Uri) {
        val context = requireContext().applicationContext
        // The view lifecycle scope cancels the copy if the sheet's view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // Any throwable from the file copy, not only IO errors, ends up on the same null path
            // as a failed read.
            val saved = try {
                withContext(Dispatchers.IO) {
                    val dir = File(context.filesDir, "logos").apply { mkdirs() }
                    // A timestamped name gives every pick its own file instead of overwriting the
                    // previous logo.
                    val file = File(dir, "logo_" + System.currentTimeMillis() + ".png")
                    // A provider that returns no stream yields null, and that takes the same
                    // failure path as an exception.
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        file.outputStream().use { input.copyTo(it) }
                        file.absolutePath
                    }
                }
            } catch (e: Throwable) {
                Log.e("StampLogo", "saveFromUri threw", e)
                null
            }
            if (saved == null) {
                Log.w("StampLogo", "handleLogoPicked: saveFromUri returned null for $uri")
                Toast.makeText(context, "Couldn't read that image — try a different file.", Toast.LENGTH_LONG).show()
                return@launch
            }
            Log.i("StampLogo", "handleLogoPicked: saved to $saved")
            val current = logo
            val newLogo = BrandLogo(saved, current?.shape ?: LogoShape.ROUNDED, current?.tintToTemplate ?: false, current?.sizeScale ?: 1.0f)
            // The new logo is stored at once, even if the sheet is later closed without Save.
            repo.saveBrandLogo(newLogo)
            logo = newLogo
            updateState { form ->
                form as TemplateCustomization
                // The logo field is turned on only when it is missing.
                if (form.enabledOptionalFields.contains(FieldType.LOGO)) form
                else form.copy(enabledOptionalFields = form.enabledOptionalFields + FieldType.LOGO)
            }
        }
    }

    private fun save() {
        // The state is taken when Save is tapped. Changes made while the coroutine runs are not
        // stored.
        val form = currentState()
        lifecycleScope.launch {
            repo.saveTemplate(form)
            logo?.let { repo.saveBrandLogo(it) }
            // The result is posted before dismissal so the opening screen can refresh.
            parentFragmentManager.setFragmentResult("edit_template_saved", Bundle())
            dismiss()
        }
    }
}
