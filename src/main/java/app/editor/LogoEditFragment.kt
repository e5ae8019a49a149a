/*
 * Drives the editor's logo page from the parent EditTemplateSheet, whose logo field holds the logo
 * being edited. onViewCreated wires the pick button, the shape and size chips and the label input,
 * then registers render as an observer of the sheet. Edits go through updateDraft, which swaps the
 * sheet's logo and sends an unchanged state so that every observer re-renders. render toggles
 * headers, badge and text section on whether a logo exists and which template and panel are in
 * use. Chip highlighting is done by styleChip.
 */
package app.editor

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import actions.NavigationActions
import app.actions.InputTextWatcher
import app.billing.ProBenefitsSheet
import app.stamp.template.BrandLogo
import app.stamp.template.LogoShape
import app.stamp.template.ProjectTemplate
import app.stamp.template.TemplateCustomization
import np.NPFog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager

/**
 * The editor's logo page: pick (or replace) the brand logo, its shape and size, and for the
 * Standard template's logo panel the text beside it. The logo itself is the sheet's draft.
 */
class LogoEditFragment : Fragment(R.layout.fragment_edit_logo) {

    /**
     * View references are held only between onViewCreated and onDestroyView. render checks each
     * for null.
     */
    @JvmField var shapeHeader: View? = null
    @JvmField var sizeHeader: View? = null
    @JvmField var shapeReset: TextView? = null
    @JvmField var replaceBadge: View? = null
    @JvmField var shapeContainer: ViewGroup? = null
    @JvmField var sizeContainer: ViewGroup? = null
    @JvmField var textSection: View? = null
    @JvmField var textDivider: View? = null
    @JvmField var textInput: EditText? = null
    /**
     * Kept so render can detach it while it writes the label text.
     */
    @JvmField var textWatcher: TextWatcher? = null

    /**
     * Null when the page is not a child of an EditTemplateSheet. updateDraft and render then do
     * nothing with the logo.
     */
    val logoEditor: EditTemplateSheet?
        get() = parentFragment as? EditTemplateSheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shapeHeader = view.findViewById(R.id.edit_logo_shape_header)
        sizeHeader = view.findViewById(R.id.edit_logo_size_header)
        replaceBadge = view.findViewById(R.id.edit_logo_badge)
        textSection = view.findViewById(R.id.edit_logo_text_section)
        textDivider = view.findViewById(R.id.edit_logo_text_divider)
        // shapeReset holds the pick button. Its text switches between pick and replace in render.
        shapeReset = view.findViewById<TextView>(R.id.edit_logo_pick).also { it.setOnClickListener(LogoClickListener(this, 0)) }
        // Each shape chip is tagged with its enum name, which render matches back to LogoShape.
        shapeContainer = view.findViewById<ViewGroup>(R.id.edit_logo_shapes).also { group ->
            for (shape in LogoShape.entries) group.addView(chip(shape.name) { NavigationActions(this, 7, shape).invoke() })
        }
        // These three scales must equal the values render compares against exactly, since it uses
        // float equality.
        sizeContainer = view.findViewById<ViewGroup>(R.id.edit_logo_sizes).also { group ->
            for ((name, scale) in listOf("SMALL" to 0.8f, "MEDIUM" to 1.0f, "LARGE" to 1.2f)) {
                group.addView(chip(name) { LogoScaleAction(this, scale).invoke() })
            }
        }
        // The watcher is created once per view and attached before the first render.
        textInput = view.findViewById<EditText>(R.id.edit_logo_text).also { input ->
            textWatcher = InputTextWatcher(3, this).also { input.addTextChangedListener(it) }
        }
        // The sheet calls back immediately with its current state, so the page is filled before
        // any edit.
        logoEditor?.observeState { render(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        shapeHeader = null
        sizeHeader = null
        shapeReset = null
        replaceBadge = null
        shapeContainer = null
        sizeContainer = null
        textSection = null
        textDivider = null
        textInput = null
        textWatcher = null
    }

    /**
     * The Pro sheet where a Pro-only logo feature is tapped; reports whether it stood in the way.
     * It does while the app is not unlocked (AdFreeManager).
     */
    fun launchProSheet(): Boolean {
        // Returns false with no sheet while the app is unlocked. Otherwise it returns true, even
        // when the host is not an AppCompatActivity and nothing is shown.
        if (AdFreeManager.isActive()) return false
        (activity as? AppCompatActivity)?.let { ProBenefitsSheet.showProSheet(it, "stamp_logo") }
        return true
    }

    /** Replaces the sheet's logo draft with [change] applied to it; nothing without a logo. */
    fun updateDraft(change: (Any?) -> Any?) {
        // With no sheet or no logo yet, the edit is dropped.
        val sheet = logoEditor ?: return
        val logo = sheet.logo ?: return
        // The change must return a BrandLogo, or the cast fails.
        sheet.logo = change(logo) as BrandLogo
        // The state is passed through unchanged. This only makes the sheet notify its observers so
        // they redraw with the new logo.
        sheet.updateState { it }
    }

    /**
     * Syncs the controls with the current logo and [form]. When there is no logo, the shape header
     * is shown, the size header is dimmed to half alpha and disabled, and the replace badge is
     * hidden. (UiUpdateDispatcher kind 18's work: that merged class is not built.)
     */
    fun render(form: TemplateCustomization) {
        val sheet = logoEditor
        // The logo comes from the sheet, not from form, so a state change alone does not alter it.
        val logo: BrandLogo? = sheet?.logo
        val hasLogo = logo != null
        val shapeHeader = shapeHeader
        if (shapeHeader != null) {
            // 8 is View.GONE and 0 is View.VISIBLE. The shape header disappears once a logo
            // exists.
            shapeHeader.setVisibility(if (hasLogo) 8 else 0)
        }
        val sizeHeader = sizeHeader
        if (sizeHeader != null) {
            sizeHeader.setAlpha(if (hasLogo) 1.0F else 0.5F)
        }
        if (sizeHeader != null) {
            sizeHeader.setEnabled(hasLogo)
        }
        val shapeReset = shapeReset
        if (shapeReset != null) {
            // With a logo the button reads as replace; without one it shows a different string
            // resource.
            shapeReset.setText(
                if (hasLogo) getString(R.string.ed_logo_replace_btn)
                else getString(NPFog.d(2140734163))
            )
        }
        val replaceBadge = replaceBadge
        if (replaceBadge != null) {
            // The badge shows only over an existing logo.
            replaceBadge.setVisibility(if (hasLogo) 0 else 8)
        }

        val sheet2 = logoEditor
        val currentLogo: BrandLogo? = sheet2?.logo
        val shapeContainer = shapeContainer
        if (shapeContainer != null) {
            for (i in 0 until shapeContainer.childCount) {
                val childAt = shapeContainer.getChildAt(i)
                    ?: throw IndexOutOfBoundsException()
                // A chip whose tag matches no shape, or any chip while there is no logo, is drawn
                // unselected.
                val shape = LogoShape.entries.firstOrNull { it.name == childAt.tag }
                styleChip(childAt as TextView, shape != null && shape === currentLogo?.shape)
            }
        }

        val sizeContainer = sizeContainer
        if (sizeContainer != null) {
            for (i in 0 until sizeContainer.childCount) {
                val childAt = sizeContainer.getChildAt(i)
                    ?: throw IndexOutOfBoundsException()
                val tag = childAt.tag
                // For example, a logo saved at 1.0 highlights MEDIUM, while a scale of 0.9
                // highlights no chip.
                val selected = when (tag) {
                    "SMALL" -> currentLogo?.sizeScale == 0.8F
                    "MEDIUM" -> currentLogo?.sizeScale == 1.0F
                    "LARGE" -> currentLogo?.sizeScale == 1.2F
                    else -> false
                }
                styleChip(childAt as TextView, selected)
            }
        }

        val sheet3 = logoEditor
        // A missing "std_panel" counts as "map", so the text section stays hidden until the
        // Standard template's panel is set to "logo".
        val isLogoTab = sheet3?.template?.templateId == ProjectTemplate.STANDARD &&
            (form.userValues["std_panel"] ?: "map") == "logo"
        val textVis = if (isLogoTab) 0 else 8
        textSection?.setVisibility(textVis)
        textDivider?.setVisibility(textVis)
        textInput?.setVisibility(textVis)
        if (isLogoTab) {
            val text = textInput
            // Skipped while the field has focus, so text being typed is not overwritten by the
            // state it produces.
            if (text != null && !text.hasFocus()) {
                val s1 = form.brandLabel ?: ""
                val s2 = text.getText()?.toString() ?: ""
                // Writing only when the texts differ leaves the cursor alone when nothing changed.
                if (s2 != s1) {
                    val watcher = textWatcher
                    // The watcher is detached around setText, so this programmatic write is not
                    // reported back as a user edit.
                    watcher?.let { text.removeTextChangedListener(it) }
                    text.setText(s1)
                    watcher?.let { text.addTextChangedListener(it) }
                }
            }
        }
    }

    /**
     * Unlike the style page's flat chips, these get a rounded background of 24 dp, converted to
     * pixels through the display density.
     */
    fun styleChip(chip: TextView, selected: Boolean) {
        chip.setTextColor(if (selected) Color.WHITE else requireContext().getColor(R.color.ed_text_muted))
        chip.background = GradientDrawable().apply {
            cornerRadius = 24f * resources.displayMetrics.density
            setColor(if (selected) requireContext().getColor(R.color.ed_accent) else Color.TRANSPARENT)
        }
    }
}
