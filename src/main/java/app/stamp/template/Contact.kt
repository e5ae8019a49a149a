package app.stamp.template

/** The report types of the Reporting template (its card's type tag); [label] is what it shows. */
enum class Contact(@JvmField val label: String) {
    /**
     * Labels are fixed literals, so they stay the same in every locale.
     */
    SITE_VISIT("Site visit"),
    DELIVERY("Delivery"),
    INSPECTION("Inspection"),
    SURVEY("Survey"),
    OFFICER_RECORD("Officer record"),
}
