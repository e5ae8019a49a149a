/*
 * Describes one media item of a project as an immutable data class holding its location fix,
 * ordering, variant, comparison, room and quality fields.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

/**
 * Only id has a default, 0; every other field, nullable ones included, must be passed, even as
 * null.
 */
data class ProjectMediaEntity(
    val id: Long = 0,
    val projectId: Long,
    val type: String,
    val uri: String,
    val caption: String?,
    val latitude: Double?,
    val longitude: Double?,
    val altitudeMeters: Double?,
    val accuracyMeters: Float?,
    val address: String?,
    val bearingDegrees: Float?,
    val sequenceNumber: Int,
    val routePointIndex: Int?,
    val videoDurationMillis: Long?,
    val sourceMediaId: Long?,
    val variantKind: String?,
    val comparisonGroupId: String?,
    val comparisonRole: String?,
    val editedAt: Long?,
    val room: String?,
    val floorLabel: String?,
    val tagsCsv: String?,
    val captureGroup: String?,
    val qualityScore: Int?,
    val perceptualHash: Long?,
    val duplicateOfMediaId: Long?,
    val isCover: Boolean,
    val capturedAt: Long,
)
