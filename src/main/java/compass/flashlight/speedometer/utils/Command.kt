package compass.flashlight.speedometer.utils

import app.stamp.template.TemplateCustomization

/**
 * A text the stamp template editor applies to its state, by [code]: 8 and 11 the brand name
 * (the data page's brand field, the logo page's text), 10 the card's tag label, 12 the units and
 * 13 the coordinate format (the style page's pickers).
 */
class Command(val text: String, val code: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val form = p1 as TemplateCustomization
        return when (code) {
            8, 11 -> form.copy(brandLabel = text.ifBlank { null })
            10 -> form.copy(userValues = form.userValues + ("tag_label" to text))
            12 -> form.copy(userValues = form.userValues + ("units" to text))
            13 -> form.copy(userValues = form.userValues + ("coord_format" to text))
            else -> form
        }
    }
}
