package app.stamp.template

/**
 * The stamp templates a project can carry, in the order the project screens map to their names
 * (NewProjectActivity.updateTemplateTitle): a project stores the constant's name.
 */
enum class ProjectTemplate {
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
