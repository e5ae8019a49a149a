/*
 * A concrete Room implementation of AppDatabase. It creates the saved_locations table, checks an
 * existing table against the expected columns, registers that table for change tracking, and
 * supplies the DAO. Room gets the open delegate from createOpenDelegate: createAllTables builds
 * the schema and stores the identity value, onValidateSchema compares the table read from the file
 * with the expected layout, and onOpen starts invalidation tracking on the connection. It declares
 * no auto-migrations, and the only type converters it reports are the ones the DAO asks for.
 */
package compass.flashlight.speedometer.utils

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's default lazy mode builds the DAO at most once, on first access, and every later
   * savedLocationDao call returns that same object.
   */
  private val _savedLocationDao: Lazy<SavedLocationDao> = lazy {
    SavedLocationDao_Impl(this)
  }

  public override fun createOpenDelegate(): RoomOpenDelegate {
    // The version 1 here matches the @Database annotation, and the first string is the same
    // identity value that createAllTables stores in room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "7b7afb6e5c59d396262319932b55dc1d", "da028d74aebf8e2357cf3d9b461e45c9") {
      public override fun createAllTables(db: SQLiteConnection) {
        // AUTOINCREMENT makes SQLite never reuse an id after a row is deleted, and every column is
        // declared NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `saved_locations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `tag` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `address` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with the fixed id keeps room_master_table at a single row that holds
        // the current identity value.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7b7afb6e5c59d396262319932b55dc1d')")
      }

      public override fun dropAllTables(db: SQLiteConnection) {
        db.execSQL("DROP TABLE IF EXISTS `saved_locations`")
      }

      public override fun onCreate(db: SQLiteConnection) {
      }

      public override fun onOpen(db: SQLiteConnection) {
        // Attaching the invalidation tracker to the opened connection lets later writes to
        // saved_locations notify anything observing that table.
        internalInitInvalidationTracker(db)
      }

      public override fun onPreMigrate(db: SQLiteConnection) {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SQLiteConnection) {
      }

      public override fun onValidateSchema(db: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsSavedLocations: LinkedHashMap<String, TableInfo.Column> = LinkedHashMap<String, TableInfo.Column>()
        // The arguments are name, type, notNull, primary-key position, default value and origin.
        // Only id has a primary-key position of 1, and the other columns use 0.
        _columnsSavedLocations.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsSavedLocations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsSavedLocations.put("tag", TableInfo.Column("tag", "TEXT", true, 0, null, 1))
        _columnsSavedLocations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null, 1))
        _columnsSavedLocations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0, null, 1))
        _columnsSavedLocations.put("altitude", TableInfo.Column("altitude", "REAL", true, 0, null, 1))
        _columnsSavedLocations.put("address", TableInfo.Column("address", "TEXT", true, 0, null, 1))
        _columnsSavedLocations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        val _foreignKeysSavedLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesSavedLocations: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoSavedLocations: TableInfo = TableInfo("saved_locations", _columnsSavedLocations, _foreignKeysSavedLocations, _indicesSavedLocations)
        val _existingSavedLocations: TableInfo? = read(db, "saved_locations")
        // Any difference in column names, types, nullability, keys or indices fails validation,
        // and the message prints both the expected and found layouts.
        if (!_infoSavedLocations.equals(_existingSavedLocations)) {
          return RoomOpenDelegate.ValidationResult(false, "saved_locations(compass.flashlight.speedometer.data.SavedLocation).\n Expected:\n" + _infoSavedLocations + "\n Found:\n" + _existingSavedLocations)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf<String, MutableSet<String>>()
    // saved_locations is the only tracked table, with no shadow tables or views mapped to it.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "saved_locations")
  }

  public override fun clearAllTables() {
    // Passing false tells performClear there are no foreign keys to handle while it empties
    // saved_locations.
    super.performClear(false, "saved_locations")
  }

  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>, List<KClass<*>>>()
    // The DAO implementation reports which converters it needs, keyed by the DAO interface.
    _typeConvertersMap.put(SavedLocationDao::class, SavedLocationDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val autoMigrations: MutableList<Migration> = mutableListOf<Migration>()
    return autoMigrations
  }

  public override fun savedLocationDao(): SavedLocationDao = _savedLocationDao.value
}
