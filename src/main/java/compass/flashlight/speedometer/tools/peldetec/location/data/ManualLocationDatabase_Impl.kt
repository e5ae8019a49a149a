/*
 * Room database implementation for the single manual_locations table. It hands out one lazily
 * built DAO and an invalidation tracker that watches only that table. Opening and schema creation
 * go through the shared RoomSchemaDelegate, which calls back into initInvalidationTracker. No type
 * converters, auto-migration specs or auto-migrations are declared.
 */
package compass.flashlight.speedometer.tools.peldetec.location.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

import app.database.schema.RoomSchemaDelegate

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "FunctionName")
class ManualLocationDatabase_Impl : ManualLocationDatabase() {
  /**
   * Built on the first manualLocationDao call and reused afterwards; Kotlin's default lazy is
   * synchronized, so concurrent callers get the same instance.
   */
  private val manualLocationDaoLazy: Lazy<ManualLocationDao> = lazy { ManualLocationDao_Impl(this) }

  override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = LinkedHashMap<String, String>()
    val viewTables = LinkedHashMap<String, Set<String>>()
    // Both maps stay empty because this schema declares no shadow tables or views.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "manual_locations")
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate = RoomSchemaDelegate(this)
    return _openDelegate
  }

  override fun clearAllTables() {
    // False tells Room this table has no foreign keys, so clearing need not toggle foreign-key
    // enforcement.
    performClear(false, "manual_locations")
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(ManualLocationDao::class, emptyList())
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

  override fun manualLocationDao(): ManualLocationDao = manualLocationDaoLazy.value

  /** Lets the shared RoomSchemaDelegate (another package) start the tracker in onOpen. */
  fun initInvalidationTracker(db: SQLiteConnection) = internalInitInvalidationTracker(db)
}
