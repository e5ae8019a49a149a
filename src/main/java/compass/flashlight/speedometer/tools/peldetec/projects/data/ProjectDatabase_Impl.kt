/*
 * Room database implementation for project data spread over seven tables: projects, media, route
 * points, checklist items, timeline, floor plans and floor-plan pins. Five DAOs, implemented in
 * the app.data package, are each created lazily on first access and then reused. Opening and
 * schema creation go through the shared RoomSchemaDelegate, which starts the invalidation tracker
 * via initInvalidationTracker. No type converters or auto-migrations are declared.
 */
package compass.flashlight.speedometer.tools.peldetec.projects.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

import app.database.schema.RoomSchemaDelegate

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "FunctionName")
class ProjectDatabase_Impl : ProjectDatabase() {
  /**
   * Each DAO receives this database instance; Kotlin's default lazy is synchronized, so one
   * instance per DAO type exists for the database's lifetime.
   */
  private val projectDaoLazy: Lazy<ProjectDao> = lazy { app.data.ProjectDaoImpl(this) }

  private val projectMediaDaoLazy: Lazy<ProjectMediaDao> = lazy { app.data.ProjectMediaDaoImpl(this) }

  private val routePointDaoLazy: Lazy<RoutePointDao> = lazy { app.data.RoutePointDaoImpl(this) }

  private val projectWorkflowDaoLazy: Lazy<ProjectWorkflowDao> = lazy { app.data.ProjectWorkflowDaoImpl(this) }

  private val floorPlanDaoLazy: Lazy<FloorPlanDao> = lazy { app.data.FloorPlanDaoImpl(this) }

  override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = LinkedHashMap<String, String>()
    val viewTables = LinkedHashMap<String, Set<String>>()
    // Every table listed here is observed, so a write to any of them notifies queries that read
    // it; a table left out would not trigger refreshes.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "projects", "project_media", "route_points",
        "project_checklist_items", "project_timeline", "project_floor_plans", "floor_plan_pins")
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate = RoomSchemaDelegate(this)
    return _openDelegate
  }

  override fun clearAllTables() {
    // True marks that these tables carry foreign keys, such as checklist items and floor plans
    // referencing projects and pins referencing floor plans, so Room suspends foreign-key checks
    // while it deletes every listed table.
    performClear(true, "projects", "project_media", "route_points", "project_checklist_items",
        "project_timeline", "project_floor_plans", "floor_plan_pins")
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    // Every DAO maps to an empty list: none of them needs a type converter.
    _typeConvertersMap.put(ProjectDao::class, emptyList())
    _typeConvertersMap.put(ProjectMediaDao::class, emptyList())
    _typeConvertersMap.put(RoutePointDao::class, emptyList())
    _typeConvertersMap.put(ProjectWorkflowDao::class, emptyList())
    _typeConvertersMap.put(FloorPlanDao::class, emptyList())
    return _typeConvertersMap
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations = mutableListOf<Migration>()
    return _autoMigrations
  }

  override fun projectDao(): ProjectDao = projectDaoLazy.value

  override fun projectMediaDao(): ProjectMediaDao = projectMediaDaoLazy.value

  override fun routePointDao(): RoutePointDao = routePointDaoLazy.value

  override fun projectWorkflowDao(): ProjectWorkflowDao = projectWorkflowDaoLazy.value

  override fun floorPlanDao(): FloorPlanDao = floorPlanDaoLazy.value

  /** Lets the shared RoomSchemaDelegate (another package) start the tracker in onOpen. */
  fun initInvalidationTracker(db: SQLiteConnection) = internalInitInvalidationTracker(db)
}
