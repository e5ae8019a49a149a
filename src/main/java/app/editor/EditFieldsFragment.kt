/*
 * Draws the editor's fields page from the sheet's TemplateCustomization state, which reaches
 * render through observeState. render clears and rebuilds both lists each time. Each core field
 * gets a labelled row, and each optional field gets a row with a switch whose CheckChangeListener
 * writes back into enabledOptionalFields. Both lists are sorted by FieldType order. When the
 * template has a non-blank type label, the tag section is shown, its name input is synced while
 * unfocused, and the colour chips built in onViewCreated are redrawn with the stored tag_color
 * outlined. Chip taps store their hex in userValues under tag_color.
 */
package app.editor

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import app.actions.InputTextWatcher
import app.stamp.CardRenderer
import app.stamp.template.FieldType
import app.stamp.template.TemplateCustomization
import app.stamp.template.TextColor
import com.google.android.flexbox.FlexboxLayout
import compass.flashlight.speedometer.R
import np.NPFog

/**
 * The editor's fields page: the template's core fields (always on), a switch per optional field,
 * and for a template with a type tag (Reporting) the tag's name and colour.
 */
class EditFieldsFragment : Fragment(R.layout.fragment_edit_fields) {

    /**
     * Core field rows, rebuilt on every render.
     */
    @JvmField var headerContainer: ViewGroup? = null
    /**
     * Optional field rows with switches, or the empty message.
     */
    @JvmField var bodyContainer: ViewGroup? = null
    /**
     * Tag section, visible only when the template's type label is non-blank.
     */
    @JvmField var footerContainer: View? = null
    @JvmField var nameInput: EditText? = null
    /**
     * Colour chips, created once per view; render only restyles them.
     */
    @JvmField var chipsLayout: ViewGroup? = null

    /**
     * Looked up on each access. It is null outside an EditTemplateSheet, which makes render, chip
     * taps and the switches do nothing.
     */
    val parentHost: EditTemplateSheet?
        get() = parentFragment as? EditTemplateSheet

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        headerContainer = view.findViewById(R.id.edit_fields_core)
        bodyContainer = view.findViewById(R.id.edit_fields_optional)
        footerContainer = view.findViewById(R.id.edit_fields_tag)
        nameInput = view.findViewById<EditText>(R.id.edit_fields_tag_name).also {
            // Attached once per view with mode 2 and never removed, so render's setText calls on
            // this input reach it too.
            it.addTextChangedListener(InputTextWatcher(2, this))
        }
        chipsLayout = view.findViewById<FlexboxLayout>(R.id.edit_fields_tag_colors).also { chips ->
            // One chip per accent colour; its tag is the colour's hex, which a tap stores as the
            // tag's colour.
            for (color in TextColor.entries) {
                val chip = View(requireContext())
                chip.tag = color.hex
                chip.setOnClickListener {
                    parentHost?.updateState { form ->
                        form as TemplateCustomization
                        // The hex is stored as is; render compares chip tags to it ignoring case.
                        form.copy(userValues = form.userValues + ("tag_color" to color.hex))
                    }
                }
                // Chips are 32dp squares with a quarter-size right and bottom margin: with density
                // 2 that is 64px with 16px gaps.
                val size = (32 * resources.displayMetrics.density).toInt()
                chips.addView(chip, ViewGroup.MarginLayoutParams(size, size).apply { setMargins(0, 0, size / 4, size / 4) })
            }
        }
        // render runs whenever the sheet passes a state to this callback.
        parentHost?.observeState { render(it) }
    }

    /**
     * Drops view references; the chips go with the view and are rebuilt by the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        headerContainer = null
        bodyContainer = null
        footerContainer = null
        nameInput = null
        chipsLayout = null
    }

    /** Brings the page up to date with [form]. */
    fun render(form: TemplateCustomization) {
        // i stays 0 until the chip loop. It serves as the core rows' orientation, the same value
        // the optional rows use, and then as the chip index.
        val extras = form.userValues
        var i = 0
        val sheet = parentHost
        if (sheet != null) {
            val config = sheet.template
            val headerContainer = headerContainer
            if (headerContainer != null) {
                val bodyContainer = bodyContainer
                if (bodyContainer != null) {
                    // Both lists are rebuilt on every state change, so each switch is recreated
                    // with its checked value from state, including after its own toggle.
                    headerContainer.removeAllViews()
                    bodyContainer.removeAllViews()
                    // Sorting by ordinal shows fields in FieldType declaration order, whatever
                    // order the template lists them in.
                    for (field in config.coreFields.sortedBy { (it as FieldType).ordinal }) {
                        val context = requireContext()
                        val density = context.resources.displayMetrics.density
                        val layout = LinearLayout(context)
                        layout.setOrientation(i)
                        layout.setGravity(16)
                        // Horizontal padding is 14dp and vertical padding 12dp, truncated to whole
                        // pixels.
                        val i2 = (14 * density).toInt()
                        val i3 = (12 * density).toInt()
                        layout.setPadding(i2, i3, i2, i3)
                        val drawable = GradientDrawable()
                        drawable.setShape(0)
                        drawable.setCornerRadius(density * 12.0F)
                        drawable.setColor(requireContext().getColor(NPFog.d(2139881782)))
                        layout.setBackground(drawable)
                        val view = TextView(context)
                        view.setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.0F))
                        view.setText(labelFor(field as FieldType))
                        view.setTextSize(14.0F)
                        view.setTextColor(requireContext().getColor(NPFog.d(2139881785)))
                        val view1 = TextView(context)
                        // Every core row carries the same fixed side text, and core fields get no
                        // switch.
                        view1.setText(getString(NPFog.d(2140734195)))
                        view1.setTextSize(11.0F)
                        view1.setTextColor(requireContext().getColor(NPFog.d(2139881783)))
                        layout.addView(view)
                        layout.addView(view1)
                        headerContainer.addView(wrapWithMargin(layout, (8 * density).toInt()))
                    }
                    val list = config.availableOptionalFields.sortedBy { (it as FieldType).ordinal }
                    // Without optional fields, a hard-coded message replaces the switches.
                    if (list.isEmpty()) {
                        val context = requireContext()
                        val density = context.resources.displayMetrics.density
                        val view = TextView(context)
                        view.setText("This template has no optional fields. Pick a different template if you want more controls.")
                        view.setTextSize(13.0F)
                        view.setTextColor(requireContext().getColor(NPFog.d(2139881783)))
                        val i4 = (12 * density).toInt()
                        val i5 = (8 * density).toInt()
                        view.setPadding(i4, i5, i4, i5)
                        bodyContainer.addView(view)
                    } else {
                        for (field in list) {
                            val contains = form.enabledOptionalFields.contains(field)
                            val context = requireContext()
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
                            drawable.setColor(requireContext().getColor(NPFog.d(2139881790)))
                            drawable.setStroke((1 * density).toInt(), requireContext().getColor(NPFog.d(2139881788)))
                            layout.setBackground(drawable)
                            val view = TextView(context)
                            view.setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.0F))
                            view.setText(labelFor(field as FieldType))
                            view.setTextSize(14.0F)
                            view.setTextColor(requireContext().getColor(NPFog.d(2139881780)))
                            val compat = SwitchCompat(context)
                            // The checked state is set before the listener is attached, so
                            // building the row fires no state update.
                            compat.setChecked(contains)
                            compat.setOnCheckedChangeListener(CheckChangeListener(this, field as FieldType))
                            layout.addView(view)
                            layout.addView(compat)
                            // Rows are spaced by the same 8dp value used as their vertical
                            // padding.
                            bodyContainer.addView(wrapWithMargin(layout, i3))
                        }
                    }
                }
            }
        }
        val sheet2 = parentHost
        if (sheet2 != null) {
            val templateType = sheet2.template.templateId
            // A blank type label hides the footer (8 is gone, 0 visible), and the tag name and
            // colours are then left untouched.
            val z = CardRenderer.typeLabel(templateType, null).isBlank()
            val footerContainer = footerContainer
            if (footerContainer != null) {
                footerContainer.setVisibility(if (!z) 0 else 8)
            }
            if (!z) {
                val tagLabel = extras["tag_label"]
                // A stored tag_label wins unless it is missing or blank; otherwise the template's
                // default type label is shown. Example: tag_label "" shows the default.
                val s: String = if (tagLabel != null) {
                    if (tagLabel.isBlank()) CardRenderer.typeLabel(templateType, null) else tagLabel
                } else {
                    CardRenderer.typeLabel(templateType, null)
                }
                val focusView = nameInput
                // A focused name input is never overwritten, so typing is not reset.
                if (focusView == null || !focusView.hasFocus()) {
                    val inputView = nameInput
                    val s1 = if (inputView != null && inputView.getText() != null) inputView.getText().toString() else null
                    // Text is set only when it differs. With no input view s1 is null and nothing
                    // is set.
                    if (s1 != s) {
                        val targetView = nameInput
                        if (targetView != null) {
                            targetView.setText(s)
                        }
                    }
                }
                val tagColor = extras["tag_color"]
                val group = chipsLayout
                if (group != null) {
                    // Each chip gets a fresh drawable on every render, so the outline follows the
                    // stored colour.
                    while (i < group.childCount) {
                        val i2 = i + 1
                        val childAt = group.getChildAt(i)
                        if (childAt == null) {
                            throw IndexOutOfBoundsException()
                        }
                        val tag = childAt.tag
                        // A chip without a String tag is painted #000000.
                        val s2 = (tag as? String) ?: "#000000"
                        val tag1 = childAt.tag
                        // The match ignores case, so a stored value that differs from a chip's hex
                        // only in letter case still selects that chip.
                        val z1 = (tag1 as? String).equals(tagColor, ignoreCase = true)
                        val density = resources.displayMetrics.density
                        val integer = -7829368
                        // An unparsable hex falls back to a fixed colour instead of throwing.
                        val intValue = runCatching { Color.parseColor(s2) }.getOrDefault(integer)
                        val drawable = GradientDrawable()
                        drawable.setShape(1)
                        drawable.setColor(intValue)
                        if (z1) {
                            drawable.setStroke((3 * density).toInt(), requireContext().getColor(NPFog.d(2139881789)))
                        }
                        childAt.setBackground(drawable)
                        i = i2
                    }
                }
            }
        }
    }

    /**
     * An exhaustive when with no else: a new FieldType entry fails to compile until it gets a
     * string here.
     */
    fun labelFor(field: FieldType): String = getString(
        when (field) {
            FieldType.MAP -> R.string.field_map
            FieldType.FULL_ADDRESS -> R.string.field_full_address
            FieldType.SHORT_ADDRESS -> R.string.field_short_address
            FieldType.LAT_LNG -> R.string.field_lat_lng
            FieldType.ACCURACY -> R.string.field_accuracy
            FieldType.DATE_TIME -> R.string.field_date_time
            FieldType.PLACE_NAME -> R.string.field_place
            FieldType.COUNTRY_FLAG -> R.string.field_country_flag
            FieldType.WEATHER -> R.string.field_weather
            FieldType.COMPASS -> R.string.field_compass
            FieldType.ALTITUDE -> R.string.field_altitude
            FieldType.PROJECT_ID -> R.string.field_project_id
            FieldType.RFI_REF -> R.string.field_rfi_ref
            FieldType.NOTE -> R.string.field_note
            FieldType.ORDER_ID -> R.string.field_order_id
            FieldType.RECIPIENT -> R.string.field_recipient
            FieldType.SIGNED_STATUS -> R.string.field_signed_status
            FieldType.PROPERTY_ID -> R.string.field_property_id
            FieldType.ROOM_TAG -> R.string.field_room_tag
            FieldType.INSPECTOR -> R.string.field_inspector
            FieldType.SURVEY_NO -> R.string.field_survey_no
            FieldType.AREA -> R.string.field_area
            FieldType.PLOT_TAG -> R.string.field_plot_tag
            FieldType.EMBLEM -> R.string.field_emblem
            FieldType.OFFICER_ID -> R.string.field_officer_id
            FieldType.BADGE -> R.string.field_badge
            FieldType.CASE_REF -> R.string.field_case_ref
            FieldType.PERSON_NAME -> R.string.field_person_name
            FieldType.CONTACT_NUMBER -> R.string.field_contact_number
            FieldType.LOGO -> R.string.field_logo
        }
    )

    /** [view] in a frame with [margin] below it. */
    fun wrapWithMargin(view: View, margin: Int): View = FrameLayout(requireContext()).apply {
        addView(view)
        setPadding(0, 0, 0, margin)
    }
}
