package app.stamp.template

/**
 * The stamp layouts, one per registry entry, in the order the project screens map to their names
 * (NewProjectActivity.updateTemplateTitle); stored by name (projects, preferences, customizations).
 */
enum class ProjectTemplate {
    /**
     * Renaming a constant orphans stored rows and preferences, since they hold the name.
     */
    STANDARD,
    TRAVEL_HIKING,
    SITE_ENGINEER,
    DELIVERY_PROOF,
    PROPERTY_INSPECTION,
    LAND_AGRICULTURE,
    OFFICER_INSPECTOR,
    MINIMAL,
    REPORTING,
    BRANDED,
}
