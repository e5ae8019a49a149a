package checklist

/**
 * A ready-made checklist applied to a project: its section, the string naming it on the timeline
 * and its items as (label, done) pairs in order.
 */
class ChecklistTemplate(
    val section: String,
    val messageRes: Int,
    val items: List<Pair<String, Boolean>>,
)
