package presets

/**
 * The presets the new-project screen offers, first the default one. Ids and categories are the ones
 * the screen knows (its type icons and category tiles).
 */
object PresetCatalog {
    /**
     * List order is display order, and the first item is the default, so new presets go after it.
     */
    val items: List<PresetItem> = listOf(
        PresetItem("default_site_visit", "Site visit", "Inspection", "Inspection"),
        PresetItem("real_estate", "Real estate", "Real Estate", "Real Estate"),
        PresetItem("survey", "Survey", "Survey", "Survey"),
        PresetItem("construction", "Construction", "Inspection", "Inspection"),
        PresetItem("insurance_claim", "Insurance claim", "Inspection", "Inspection"),
        PresetItem("delivery_proof", "Delivery proof", "Delivery", "Delivery"),
    )
}
