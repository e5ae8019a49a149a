/*
 * Builds and refreshes the data page's inputs from the editor sheet's TemplateCustomization state,
 * which arrives through the sheet's observeState callback into render. render either rebuilds
 * everything or, when the template and the built views still match, copies stored values into
 * inputs that are not focused. A rebuild covers the section row (bindSection or the inline brand
 * block), then one label and EditText per editable field. Each input's watcher is kept beside it
 * so it can be detached while text is set from state. Tag chips and the tag input change state
 * through the sheet's updateState.
 */
package app.editor

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.stamp.CountryCodes
import app.stamp.template.EditableField
import app.stamp.template.InputType
import app.stamp.template.ProjectTemplate
import app.stamp.template.TemplateCustomization
import app.stamp.template.editableFields
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexWrap
import compass.flashlight.speedometer.R
import np.NPFog
import java.util.Locale

/**
 * The editor's data page: the template's own text fields, the Reporting template's report type
 * and #tags, the Branded template's brand name. It rebuilds its inputs when the template's kind
 * changes and otherwise only brings unfocused inputs up to date with the sheet's state.
 */
class EditDataFragment : Fragment(R.layout.fragment_edit_data) {

    /**
     * Holds the per-field inputs (view edit_data_fields), despite the name; render clears it on
     * every rebuild.
     */
    @JvmField var tagContainer: ViewGroup? = null
    /**
     * Holds either the report type and tags section or the brand block; bindSection hides it for
     * plain templates.
     */
    @JvmField var rowContainer: ViewGroup? = null
    /**
     * Template whose views are currently built. It is set only at the end of a rebuild and cleared
     * with the view, so a null value forces the next render to rebuild.
     */
    @JvmField var currentType: ProjectTemplate? = null
    /**
     * Maps a field key to its EditText, in field order; render looks inputs up here to sync them.
     */
    @JvmField val itemsById = LinkedHashMap<String, EditText>()
    /**
     * Maps a field key to the watcher attached to that key's EditText, despite the name, so render
     * can detach it around setText.
     */
    @JvmField val sectionsById = LinkedHashMap<String, TextWatcher>()
    /**
     * The report type value view; null whenever the section row is not the preset section.
     */
    @JvmField var valueLabel: TextView? = null
    /**
     * Flexbox of tag chips, redrawn from form.tags by renderTags.
     */
    @JvmField var tagsLayout: ViewGroup? = null
    /**
     * Tag entry read by commitInput; it is null outside the preset section, which makes
     * commitInput return at once.
     */
    @JvmField var chipInput: EditText? = null
    /**
     * Brand name input; non-null only while the Branded block is built.
     */
    @JvmField var brandInput: EditText? = null
    /**
     * Watcher attached to brandInput, kept so render and detachWatcher can remove it.
     */
    @JvmField var inputWatcher: TextWatcher? = null

    /**
     * Checked with contains on each render; only templates in this set get bindSection's preset
     * branch.
     */
    companion object {
        /** The templates whose page has the report type and tags section. */
        @JvmField val presetTypes: Set<ProjectTemplate> = setOf(ProjectTemplate.REPORTING)
    }

    /**
     * Null when this page is not a child of an EditTemplateSheet. render then returns without
     * changes, and onViewCreated registers no observer.
     */
    fun findHost(): EditTemplateSheet? = parentFragment as? EditTemplateSheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tagContainer = view.findViewById(R.id.edit_data_fields)
        rowContainer = view.findViewById(R.id.edit_data_section)
        // render runs whenever the sheet passes a state to this callback; the page draws nothing
        // on its own.
        findHost()?.observeState { render(it) }
    }

    /**
     * Drops every view reference and both maps so nothing outlives the view. Clearing currentType
     * makes the first render of a new view rebuild.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tagContainer = null
        rowContainer = null
        valueLabel = null
        tagsLayout = null
        chipInput = null
        brandInput = null
        inputWatcher = null
        currentType = null
        itemsById.clear()
        sectionsById.clear()
    }

    /** Brings the page up to date with [form]. */
    fun render(form: TemplateCustomization) {
        // Brand name length limit, used by both the length filter and the max-chars hint, so the
        // two always agree: a 13th character is refused.
        val integer = 12
        val sheet = findHost()
        if (sheet != null) {
            val templateType = sheet.template.templateId
            val container = tagContainer
            if (container != null) {
                val rowContainer = rowContainer
                if (rowContainer != null) {
                    val contains = EditDataFragment.presetTypes.contains(templateType)
                    val branded = templateType == ProjectTemplate.BRANDED
                    // Reuse test with three conditions. The template must match the built one. A
                    // preset or branded template must already have section rows. A plain template
                    // must have field inputs or the empty message. Example: after onDestroyView
                    // currentType is null, so the else branch rebuilds. For a plain template with
                    // no editable fields, the empty message in the container satisfies the last
                    // condition.
                    if (currentType == templateType && (!contains && !branded || rowContainer.childCount != 0) && (contains || branded || !itemsById.isEmpty() || container.childCount != 0)) {
                        if (contains) {
                            val labelView = valueLabel
                            if (labelView != null) {
                                val reportType = form.reportType
                                // Without a chosen report type the label falls back to a fixed
                                // string, the same fallback bindSection uses.
                                val label: String = if (reportType != null) reportType.label else getString(NPFog.d(2140734140))
                                labelView.setText(label)
                            }
                            val tagsLayout = tagsLayout
                            if (tagsLayout != null) {
                                // Chips are rebuilt from form.tags on every render, so additions
                                // and removals show at once.
                                renderTags(tagsLayout, form.tags)
                            }
                        }
                        if (branded) {
                            val text = brandInput
                            // A focused input is left alone, so state updates caused by typing do
                            // not replace the text or reset the cursor.
                            if (text != null && !text.hasFocus()) {
                                val s = if (text.getText() != null) text.getText().toString() else ""
                                val s1 = form.brandLabel ?: ""
                                // setText only runs when the text differs. The watcher is removed
                                // around it so the programmatic change does not reach it.
                                if (s != s1) {
                                    val watcher = inputWatcher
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
                        // Fields are read again from the sheet's current template; the loop only
                        // touches keys that already have an input in itemsById.
                        val sheet2 = findHost()
                        if (sheet2 != null) {
                            val fields = editableFields(sheet2.template.templateId)
                            val iterator: Iterator<*> = fields.iterator()
                            while (iterator.hasNext()) {
                                val field = iterator.next() as EditableField
                                val map = itemsById
                                val key = field.key
                                val text = map[key]
                                if (text != null && !text.hasFocus()) {
                                    val s = if (text.getText() != null) text.getText().toString() else ""
                                    val s1 = form.userValues[key] ?: ""
                                    // A blank stored value never overwrites an input, so a phone
                                    // field prefilled with a dial code keeps it until something
                                    // non-blank is stored.
                                    if (!s1.isBlank() && s != s1) {
                                        val watcher: TextWatcher? = sectionsById[key]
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
                        if (contains) {
                            // Preset templates get the report type and tags section; bindSection
                            // also detaches any brand watcher.
                            bindSection(rowContainer, true, form)
                        } else if (branded) {
                            // For Branded the row is rebuilt from scratch. Section references are
                            // cleared and the old brand watcher is detached before the new input
                            // gets its own.
                            rowContainer.removeAllViews()
                            valueLabel = null as TextView?
                            tagsLayout = null as ViewGroup?
                            chipInput = null as EditText?
                            detachWatcher()
                            // Made visible again, since bindSection hides the row for plain
                            // templates.
                            rowContainer.setVisibility(0)
                            val labelRes = NPFog.d(2140734262)
                            val string = getString(labelRes)
                            val view = createLabel(string)
                            val string1 = getString(labelRes)
                            val string2 = getString(R.string.ed_max_chars, integer)
                            // Shows the label in bold followed by the max-chars hint in the muted
                            // colour.
                            view.setText(buildStyledText(string1, string2))
                            rowContainer.addView(view)
                            val context = requireContext()
                            val text = EditText(context)
                            text.setId(View.generateViewId())
                            text.setHint("BRAND NAME")
                            text.setHintTextColor(requireContext().getColor(R.color.ed_text_muted))
                            val s = form.brandLabel
                            // Starts from the stored brand label or empty; later renders only sync
                            // it while it is unfocused.
                            text.setText(s ?: "")
                            text.setTextColor(requireContext().getColor(NPFog.d(2139881780)))
                            text.setTextSize(14.0F)
                            text.setSingleLine(true)
                            text.setInputType(528385)
                            text.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(integer)))
                            text.setPadding(dp(12), dp(10), dp(12), dp(10))
                            val drawable = GradientDrawable()
                            drawable.setShape(0)
                            // Corner radius is 12dp converted with the display density, kept as a
                            // float without truncation.
                            drawable.setCornerRadius(text.getResources().getDisplayMetrics().density * 12.0F)
                            drawable.setColor(requireContext().getColor(NPFog.d(2139881790)))
                            drawable.setStroke((1 * text.getResources().getDisplayMetrics().density).toInt(), requireContext().getColor(NPFog.d(2139881788)))
                            text.setBackground(drawable)
                            text.setGravity(16)
                            text.setLayoutParams(LinearLayout.LayoutParams(-1, -2))
                            if (1 == 0) {
                                text.setFocusable(false)
                                text.setFocusableInTouchMode(false)
                                text.setCursorVisible(false)
                                text.setClickable(true)
                                text.setOnClickListener(PickerClickListener(this, 1))
                                brandInput = text
                            } else {
                                // Mode 0 marks this watcher as the brand input's; the tag input in
                                // bindSection uses mode 1.
                                val watcher = TextWatcherByMode(this, 0)
                                text.addTextChangedListener(watcher)
                                brandInput = text
                                inputWatcher = watcher
                            }
                            // The block order is label, input, caption, divider.
                            rowContainer.addView(text)
                            val string3 = getString(R.string.ed_brand_label_desc, integer)
                            rowContainer.addView(createCaption(string3))
                            rowContainer.addView(createDivider())
                        } else {
                            bindSection(rowContainer, false, form)
                        }
                        // Field inputs are always rebuilt together with the section. Old inputs
                        // and their watchers leave the container and both maps before new ones are
                        // added.
                        container.removeAllViews()
                        val map = itemsById
                        map.clear()
                        val map1 = sectionsById
                        map1.clear()
                        val list = editableFields(templateType)
                        // With no editable fields a single message box is shown instead. Its text
                        // is picked by the template's ordinal: ordinals 1, 7 and 9 each have their
                        // own string, and every other ordinal shares one.
                        if (list.isEmpty()) {
                            val context = requireContext()
                            val ordinal = templateType.ordinal
                            val string: String = if (ordinal != 1) {
                                if (ordinal != 7) {
                                    if (ordinal != 9) getString(NPFog.d(2140734225)) else getString(NPFog.d(2140734230))
                                } else {
                                    getString(NPFog.d(2140734224))
                                }
                            } else {
                                getString(NPFog.d(2140734227))
                            }
                            val view = TextView(context)
                            view.setText(string)
                            view.setTextSize(13.0F)
                            view.setTextColor(requireContext().getColor(NPFog.d(2139881785)))
                            view.setPadding(dp(14), dp(14), dp(14), dp(14))
                            val drawable = GradientDrawable()
                            drawable.setShape(0)
                            drawable.setCornerRadius(view.getResources().getDisplayMetrics().density * 12.0F)
                            drawable.setColor(requireContext().getColor(NPFog.d(2139881782)))
                            view.setBackground(drawable)
                            container.addView(view)
                        } else {
                            for (field in list) {
                                // Starts from the stored value for this key, or empty; the phone
                                // prefill below may replace it.
                                var s: String = form.userValues[field.key] ?: ""
                                val context = requireContext()
                                val layout = LinearLayout(context)
                                layout.setOrientation(1)
                                val params = LinearLayout.LayoutParams(-1, -2)
                                params.bottomMargin = dp(14)
                                layout.setLayoutParams(params)
                                val key = field.key
                                val inputType = field.keyboard
                                val maxLength = field.maxLength
                                val multiline = field.multiline
                                val hashCode = key.hashCode()
                                // A string switch in which each hash branch is confirmed with an
                                // equality test. Only the keys note, contactNumber and personName
                                // get resource labels. Any other key keeps field.label, including
                                // one that shares a hash.
                                val string: String = if (hashCode != 3387378) {
                                    if (hashCode != 475091849) {
                                        if (hashCode == 678483840 && key == "personName") getString(NPFog.d(2140734234)) else field.label
                                    } else if (key == "contactNumber") {
                                        getString(NPFog.d(2140734232))
                                    } else {
                                        field.label
                                    }
                                } else if (key == "note") {
                                    getString(NPFog.d(2140734235))
                                } else {
                                    field.label
                                }
                                var sequence: CharSequence = string
                                val view = TextView(context)
                                // Fields with a positive maxLength get the max-length hint after
                                // the label. For maxLength 0 or less the plain label is shown and
                                // no filter is set.
                                if (maxLength > 0) {
                                    val os = arrayOf<Any>(maxLength)
                                    val string1 = getString(NPFog.d(2140734113), *os)
                                    sequence = buildStyledText(string, string1)
                                }
                                view.setText(sequence)
                                view.setTextSize(12.0F)
                                view.setTextColor(requireContext().getColor(NPFog.d(2139881785)))
                                view.setPadding(dp(2), 0, dp(2), dp(6))
                                val phone = InputType.PHONE
                                // Phone fields with no stored number are prefilled from the device
                                // locale's country.
                                if (inputType == phone && s.isBlank()) {
                                    var s1: String? = null
                                    val dialCodes = CountryCodes.dialCodes
                                    val country = Locale.getDefault().getCountry()
                                    if (country != null) {
                                        val s2 = country.trim()
                                        var s3: String? = s2.uppercase(Locale.US)
                                        // Only a two-letter country code is looked up; an empty or
                                        // longer code leaves s1 null and the field empty. For a
                                        // found dial code d the text becomes "+d " with a trailing
                                        // space, ready for the number.
                                        if (s3!!.length != 2) {
                                            s3 = null
                                        }
                                        if (s3 != null) {
                                            s1 = CountryCodes.dialCodes.get(s3)
                                        }
                                    }
                                    s = if (s1 == null) "" else "+$s1 "
                                }
                                val text = EditText(context)
                                text.setId(View.generateViewId())
                                text.setHint(field.placeholder)
                                text.setHintTextColor(requireContext().getColor(NPFog.d(2139881781)))
                                text.setText(s)
                                // Puts the cursor after the prefilled text, so typing continues
                                // after a dial-code prefix.
                                text.setSelection(s.length)
                                text.setTextColor(requireContext().getColor(NPFog.d(2139881780)))
                                text.setTextSize(14.0F)
                                text.setSingleLine(!multiline)
                                // Input type precedence: multiline wins over phone, phone over
                                // cap-words, and any other keyboard gets the plain type.
                                text.setInputType(if (multiline) 147457 else if (inputType == phone) 3 else if (inputType == InputType.TEXT_CAP_WORDS) 8193 else 1)
                                text.setMinLines(if (multiline) 2 else 1)
                                text.setMaxLines(if (multiline) 4 else 1)
                                // An empty filter array replaces any existing filters, so fields
                                // without a limit accept any length.
                                text.setFilters(if (maxLength > 0) arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)) else arrayOf<InputFilter>())
                                text.setPadding(dp(12), dp(10), dp(12), dp(10))
                                val drawable = GradientDrawable()
                                drawable.setShape(0)
                                drawable.setCornerRadius(text.getResources().getDisplayMetrics().density * 12.0F)
                                drawable.setColor(requireContext().getColor(NPFog.d(2139881790)))
                                drawable.setStroke((1 * text.getResources().getDisplayMetrics().density).toInt(), requireContext().getColor(NPFog.d(2139881788)))
                                text.setBackground(drawable)
                                text.setGravity(if (multiline) 8388659 else 16)
                                // One watcher per field, stored by key next to its input so the
                                // sync path can detach it while setting text.
                                val watcher = NameTextWatcher(this, field)
                                text.addTextChangedListener(watcher)
                                map[key] = text
                                map1[key] = watcher
                                layout.addView(view)
                                layout.addView(text, LinearLayout.LayoutParams(-1, -2))
                                container.addView(layout)
                            }
                        }
                        // Recorded only after a full rebuild, so the next render with the same
                        // template takes the sync path above.
                        currentType = templateType
                    }
                }
            }
        }
    }

    /**
     * The report type and tags section ([preset]) or, for the other templates, an empty hidden
     * row.
     */
    fun bindSection(row: ViewGroup, preset: Boolean, form: TemplateCustomization) {
        // Clears the row and detaches the brand watcher first, so leaving the Branded template
        // drops its input in both branches that follow.
        row.removeAllViews()
        detachWatcher()
        if (!preset) {
            valueLabel = null
            tagsLayout = null
            chipInput = null
            // Plain templates keep an empty, gone row. The null references make render's preset
            // code and commitInput skip.
            row.visibility = View.GONE
            return
        }
        row.visibility = View.VISIBLE
        row.addView(createLabel(getString(R.string.ed_report_type)))
        val type = TextView(requireContext()).apply {
            text = form.reportType?.label ?: getString(NPFog.d(2140734140))
            textSize = 14f
            setTextColor(requireContext().getColor(NPFog.d(2139881780)))
            setPadding(dp(12), dp(10), dp(12), dp(10))
            background = fieldBackground()
            // Taps go to PickerClickListener with mode 0; the label text itself is only changed by
            // render from state.
            setOnClickListener(PickerClickListener(this@EditDataFragment, 0))
        }
        row.addView(type, LinearLayout.LayoutParams(-1, -2))
        valueLabel = type
        row.addView(createLabel(getString(R.string.ed_tags)))
        val tags = FlexboxLayout(requireContext()).apply { flexWrap = FlexWrap.WRAP }
        row.addView(tags, LinearLayout.LayoutParams(-1, -2))
        tagsLayout = tags
        // Chips are drawn here once from the form; later renders redraw them through render's
        // preset path.
        renderTags(tags, form.tags)
        val input = EditText(requireContext()).apply {
            hint = "#tag"
            setHintTextColor(requireContext().getColor(R.color.ed_text_muted))
            setTextColor(requireContext().getColor(NPFog.d(2139881780)))
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_DONE
            background = fieldBackground()
            // The mode 1 text watcher and the editor action listener both belong to the tag input,
            // whose IME action is Done.
            addTextChangedListener(TextWatcherByMode(this@EditDataFragment, 1))
            setOnEditorActionListener(EditorActionListener(this@EditDataFragment))
        }
        row.addView(input, LinearLayout.LayoutParams(-1, -2))
        chipInput = input
        row.addView(createDivider())
    }

    /** One chip per tag; a tap on a chip removes its tag. */
    fun renderTags(layout: ViewGroup, tags: List<String>) {
        // All chips are replaced, so the layout mirrors the given list in its order.
        layout.removeAllViews()
        for (tag in tags) {
            layout.addView(TextView(requireContext()).apply {
                text = "#$tag"
                textSize = 12f
                setTextColor(requireContext().getColor(NPFog.d(2139881780)))
                setPadding(dp(10), dp(4), dp(10), dp(4))
                background = fieldBackground()
                // The captured tag is removed from the latest state, not from the list this chip
                // was drawn from. Kotlin's list minus removes only the first occurrence, and
                // commitInput keeps tags unique.
                setOnClickListener { findHost()?.updateState { (it as TemplateCustomization).copy(tags = it.tags - tag) } }
            }, ViewGroup.MarginLayoutParams(-2, -2).apply { setMargins(0, 0, dp(6), dp(6)) })
        }
    }

    /** Adds the tag typed so far (without "#" and separators) and clears the input. */
    fun commitInput() {
        val input = chipInput ?: return
        // Example: " #site, " trims to "#site,", loses the trailing comma to "#site", drops the
        // leading # and gives "site". Commas inside the text are kept.
        val tag = input.text.toString().trim().trimEnd(',', ' ').removePrefix("#").trim()
        if (tag.isNotEmpty()) {
            findHost()?.updateState { form ->
                form as TemplateCustomization
                // An existing tag leaves the state unchanged, so the list holds no duplicates.
                if (form.tags.contains(tag)) form else form.copy(tags = form.tags + tag)
            }
        }
        // The input is cleared even when nothing was added, whether the text was empty or a
        // duplicate.
        input.setText("")
    }

    /** Drops the brand input and its watcher before the row is rebuilt. */
    fun detachWatcher() {
        // The watcher is removed from the input before both references are dropped, so the old
        // input reports nothing more.
        inputWatcher?.let { brandInput?.removeTextChangedListener(it) }
        brandInput = null
        inputWatcher = null
    }

    fun createLabel(text: String): TextView = TextView(requireContext()).apply {
        this.text = text
        textSize = 12f
        setTextColor(requireContext().getColor(NPFog.d(2139881785)))
        setPadding(dp(2), dp(8), dp(2), dp(6))
    }

    fun createCaption(text: String): TextView = TextView(requireContext()).apply {
        this.text = text
        textSize = 11f
        setTextColor(requireContext().getColor(R.color.ed_text_muted))
        setPadding(dp(2), dp(4), dp(2), dp(8))
    }

    /**
     * A 1dp line with 8dp margins above and below, placed at the end of the brand and preset
     * blocks.
     */
    fun createDivider(): View = View(requireContext()).apply {
        setBackgroundColor(requireContext().getColor(NPFog.d(2139881788)))
        layoutParams = LinearLayout.LayoutParams(-1, dp(1)).apply { setMargins(0, dp(8), 0, dp(8)) }
    }

    /** [label] in bold followed by [hint] in the muted colour. */
    fun buildStyledText(label: String, hint: String): CharSequence {
        // Example: label "Note" and hint "max 40" give "Note  max 40". Bold covers 0 to 4 and
        // muted covers 4 to 12, so the two spaces carry the muted span.
        val out = SpannableStringBuilder(label)
        out.setSpan(StyleSpan(Typeface.BOLD), 0, label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val start = out.length
        out.append("  ").append(hint)
        out.setSpan(ForegroundColorSpan(requireContext().getColor(R.color.ed_text_muted)), start, out.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return out
    }

    /**
     * Converts dp to pixels and truncates: with density 2.625, dp(10) is 26.25 and gives 26.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Shared rounded background for the section's controls. Its radius is dp(12), truncated,
     * unlike the float radius of the inline drawables in render.
     */
    private fun fieldBackground() = GradientDrawable().apply {
        cornerRadius = dp(12).toFloat()
        setColor(requireContext().getColor(NPFog.d(2139881790)))
        setStroke(dp(1), requireContext().getColor(NPFog.d(2139881788)))
    }
}
