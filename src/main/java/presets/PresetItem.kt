package presets

/** A starting point for a new project: its id, shown name, category and a line about it. */
data class PresetItem(
    val id: String,
    val name: String,
    val category: String,
    val description: String,
)
