package app.editor

import app.stamp.template.FontFamily
import app.stamp.template.TemplateCustomization
import app.stamp.template.TimeFormat

/**
 * Applies the code chosen in the style page's option picker: kind 1 the time format, 2 the font,
 * 3 the coordinate format, 4 the units.
 */
class SettingsUpdater(private val host: EditPositionFragment, private val kind: Int) : (String) -> Unit {
    override fun invoke(code: String) {
        // Without an editor host the picked code is dropped.
        val sheet = host.editorHost ?: return
        when (kind) {
            // The code must be an exact enum constant name, or valueOf throws.
            1 -> sheet.updateState { (it as TemplateCustomization).copy(timeFormat = TimeFormat.valueOf(code)) }
            2 -> sheet.updateState { (it as TemplateCustomization).copy(fontStyle = FontFamily.valueOf(code)) }
            // Kind 3 passes field 0; kind 4 and any other kind pass field 1.
            3 -> TextUpdateAction(host, code, 0).invoke()
            else -> TextUpdateAction(host, code, 1).invoke()
        }
    }
}
