/*
 * Records one dated project timeline event, optionally tied to a media item; a shorter constructor
 * builds new events.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

data class ProjectTimelineEntity(
    val id: Long = 0,
    val projectId: Long,
    val type: String,
    val title: String,
    val detail: String?,
    val mediaId: Long?,
    val occurredAt: Long,
) {
    /**
     * Sets id to 0 and occurredAt to the current clock time in milliseconds, so callers supply
     * neither.
     */
    constructor(
        projectId: Long,
        type: String,
        title: String,
        detail: String? = null,
        mediaId: Long? = null,
    ) : this(
        id = 0,
        projectId = projectId,
        type = type,
        title = title,
        detail = detail,
        mediaId = mediaId,
        occurredAt = System.currentTimeMillis(),
    )
}
