package app.stamp.template

/**
 * The maxLength default is computed from multiline, so passing maxLength explicitly replaces the
 * 80 or 32 limit.
 */
data class EditableField(
    val key: String,
    val label: String,
    val placeholder: String,
    val multiline: Boolean = false,
    // Multi-line fields allow up to 80 characters, single-line fields 32.
    val maxLength: Int = if (multiline) 80 else 32,
    val keyboard: InputType = InputType.TEXT,
)
