/*
 * Room database implementation for a single table, "timezones". It builds one TimeZoneDao on first
 * request, clears only that table, has no auto-migrations or auto-migration specs, and hands
 * schema opening to RoomSchemaDelegate, which calls back through initInvalidationTracker.
 */
package compass.flashlight.speedometer

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.database.schema.RoomSchemaDelegate
import kotlin.collections.emptyList
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class TimeZoneAppDataBase_Impl : TimeZoneAppDataBase() {

    /**
     * The DAO is built on first use and then reused; Kotlin's default lazy is synchronized, so
     * threads racing on the first call get the same instance.
     */
    private val timeZoneDaoHolder = lazy<TimeZoneDao> { app.core.TimeZoneDaoImpl(this) }

    override fun timeZoneDao(): TimeZoneDao {
        return timeZoneDaoHolder.value
    }

    override fun clearAllTables() {
        // Clears only the "timezones" table; the false argument tells Room there are no foreign
        // keys to handle during the clear.
        super.performClear(false, "timezones")
    }

    public override fun createAutoMigrations(specs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        mutableListOf()

    public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val typeConverters = mutableMapOf<KClass<*>, List<KClass<*>>>()
        // Declares that TimeZoneDao needs no type converters.
        typeConverters.put(TimeZoneDao::class, emptyList())
        return typeConverters
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> =
        mutableSetOf()

    override fun createOpenDelegate(): RoomOpenDelegate = RoomSchemaDelegate(this)

    /**
     * The tracker watches only "timezones" and has no shadow-table or view mappings.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(
            this,
            mutableMapOf<String, String>(),
            mutableMapOf<String, Set<String>>(),
            "timezones"
        )

  /** Lets the shared RoomSchemaDelegate (another package) start the tracker in onOpen. */
  fun initInvalidationTracker(db: SQLiteConnection) = internalInitInvalidationTracker(db)
}
