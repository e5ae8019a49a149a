package compass.flashlight.speedometer.tools.peldetec.projects.data

/** Kind of a project, stored by name in the `type` column of `projects`. */
enum class ProjectType {
    SITE_VISIT,
    TRAIL,
    WALK_LOG,
}
