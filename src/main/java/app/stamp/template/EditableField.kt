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

/**
 * The text fields a template's stamp lets the user fill in, keyed by StampData property names,
 * each with its StampData sample as placeholder. Standard, Travel, Minimal and Branded have none
 * (Branded takes a brand name instead).
 */
fun editableFields(template: ProjectTemplate): List<EditableField> = when (template) {
    ProjectTemplate.SITE_ENGINEER -> listOf(
        EditableField("projectId", "Project ID", "PRJ-2042"),
        EditableField("rfiRef", "RFI ref", "RFI-018"),
        EditableField("note", "Note", "", multiline = true),
    )
    ProjectTemplate.DELIVERY_PROOF -> listOf(
        EditableField("orderId", "Order ID", "DH-9921"),
        EditableField("recipient", "Recipient", "", keyboard = InputType.TEXT_CAP_WORDS),
        EditableField("signedStatus", "Signed status", "Signed"),
    )
    ProjectTemplate.PROPERTY_INSPECTION -> listOf(
        EditableField("propertyId", "Property ID", "FP-3-A"),
        EditableField("roomTag", "Room tag", "Living room"),
        EditableField("inspector", "Inspector", "", keyboard = InputType.TEXT_CAP_WORDS),
    )
    ProjectTemplate.LAND_AGRICULTURE -> listOf(
        EditableField("surveyNo", "Survey no.", "Sy. 142/3"),
        EditableField("areaDisplay", "Area", "1.2 ha"),
        EditableField("plotTag", "Plot tag", "Plot B"),
    )
    ProjectTemplate.OFFICER_INSPECTOR -> listOf(
        EditableField("officerId", "Officer ID", ""),
        EditableField("badge", "Badge", ""),
        EditableField("caseRef", "Case ref", "FIR 41/26"),
    )
    ProjectTemplate.REPORTING -> listOf(
        EditableField("note", "Note", "", multiline = true),
        EditableField("personName", "Person name", "J. Doe", keyboard = InputType.TEXT_CAP_WORDS),
        EditableField("contactNumber", "Contact number", "+91 00000 00000", keyboard = InputType.PHONE),
    )
    else -> emptyList()
}
