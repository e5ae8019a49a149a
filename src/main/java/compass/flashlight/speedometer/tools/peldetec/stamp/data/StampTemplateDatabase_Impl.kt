/*
 * Room database implementation behind StampTemplateDatabase, covering the template_customization,
 * brand_logo and user_preferences tables. The invalidation tracker watches those three tables.
 * Clearing empties the same three tables. Opening and schema work go to RoomSchemaDelegate, which
 * gets this instance so it can start the tracker through initInvalidationTracker. Each of the
 * three DAO accessors hands out a lazily built implementation bound to this database. No type
 * converters, auto-migration specs or auto-migrations are declared.
 */
package compass.flashlight.speedometer.tools.peldetec.stamp.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

import app.database.schema.RoomSchemaDelegate
import app.stamp2.BrandLogoDaoImpl
import app.stamp2.TemplateCustomizationDaoImpl
import app.stamp2.UserPreferencesDaoImpl

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "FunctionName")
class StampTemplateDatabase_Impl : StampTemplateDatabase() {
  /**
   * Each DAO is built on first access, and the same instance is reused after that.
   */
  private val templateCustomizationDaoLazy: Lazy<TemplateCustomizationDao> = lazy { TemplateCustomizationDaoImpl(this) }

  private val brandLogoDaoLazy: Lazy<BrandLogoDao> = lazy { BrandLogoDaoImpl(this) }

  private val userPreferencesDaoLazy: Lazy<UserPreferencesDao> = lazy { UserPreferencesDaoImpl(this) }

  override fun createInvalidationTracker(): InvalidationTracker {
    val shadowTablesMap = LinkedHashMap<String, String>()
    val viewTables = LinkedHashMap<String, Set<String>>()
    // Both maps stay empty, so the tracker watches only the three named tables, with no shadow
    // tables or views mapped onto them.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "template_customization", "brand_logo", "user_preferences")
  }

  override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema creation and checks happen in RoomSchemaDelegate, built around this database
    // instance.
    val _openDelegate = RoomSchemaDelegate(this)
    return _openDelegate
  }

  override fun clearAllTables() {
    // Empties all three tables; the false flag tells Room that no foreign key constraints need
    // handling while clearing.
    performClear(false, "template_customization", "brand_logo", "user_preferences")
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    // Every DAO maps to an empty list, so entity columns must stay plain String, Int, Float or
    // Boolean values.
    _typeConvertersMap.put(TemplateCustomizationDao::class, emptyList())
    _typeConvertersMap.put(BrandLogoDao::class, emptyList())
    _typeConvertersMap.put(UserPreferencesDao::class, emptyList())
    return _typeConvertersMap
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty set: there are no auto-migration specs to supply.
    val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // No auto-migrations are built, so the returned list is always empty.
    val _autoMigrations = mutableListOf<Migration>()
    return _autoMigrations
  }

  /**
   * Every call returns the same DAO instance, created on the first call.
   */
  override fun templateCustomizationDao(): TemplateCustomizationDao = templateCustomizationDaoLazy.value

  override fun brandLogoDao(): BrandLogoDao = brandLogoDaoLazy.value

  override fun userPreferencesDao(): UserPreferencesDao = userPreferencesDaoLazy.value

  /** Lets the shared RoomSchemaDelegate (another package) start the tracker in onOpen. */
  fun initInvalidationTracker(db: SQLiteConnection) = internalInitInvalidationTracker(db)
}
