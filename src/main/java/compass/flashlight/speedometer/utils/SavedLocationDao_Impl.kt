/*
 * Runs the saved-location queries against the saved_locations table through Room's
 * connection-based SQLite API. Two adapters built once in init hold the insert and
 * delete-by-entity SQL, and the remaining methods prepare their own statements. Every public
 * method goes through performBlocking, which holds a connection while the lambda runs. Reads ask
 * for a read-only connection without a transaction, and writes ask for a writable one inside a
 * transaction. Query rows are mapped to SavedLocation by column name, in constructor order: id,
 * name, tag, latitude, longitude, altitude, address, timestamp.
 */
package compass.flashlight.speedometer.utils

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import compass.flashlight.speedometer.data.SavedLocation
import kotlin.reflect.KClass

public class SavedLocationDao_Impl(
    __db: RoomDatabase,
) : SavedLocationDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfSavedLocation: EntityInsertAdapter<SavedLocation>

    private val __deleteAdapterOfSavedLocation: EntityDeleteOrUpdateAdapter<SavedLocation>

    init {
        this.__db = __db
        this.__insertAdapterOfSavedLocation = object : EntityInsertAdapter<SavedLocation>() {
            // nullif turns an id of 0 into NULL so the table assigns the key, while any other id
            // is inserted as given; INSERT OR ABORT makes a clash with an existing id fail the
            // statement rather than replace the row.
            public override fun createQuery(): String = "INSERT OR ABORT INTO `saved_locations` (`id`,`name`,`tag`,`latitude`,`longitude`,`altitude`,`address`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

            // Bind positions follow the column list above, 1 for id through 8 for timestamp, so
            // reordering either side shifts values into the wrong columns.
            public override fun bind(statement: SQLiteStatement, entity: SavedLocation) {
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.name)
                statement.bindText(3, entity.tag)
                statement.bindDouble(4, entity.latitude)
                statement.bindDouble(5, entity.longitude)
                statement.bindDouble(6, entity.altitude)
                statement.bindText(7, entity.address)
                statement.bindLong(8, entity.timestamp)
            }
        }
        this.__deleteAdapterOfSavedLocation = object : EntityDeleteOrUpdateAdapter<SavedLocation>() {
            // Only the id is bound, so the other fields of the passed entity do not affect which
            // row is removed.
            public override fun createQuery(): String = "DELETE FROM `saved_locations` WHERE `id` = ?"

            public override fun bind(statement: SQLiteStatement, entity: SavedLocation) {
                statement.bindLong(1, entity.id)
            }
        }
    }

    /**
     * insertAndReturnId yields the row id of the inserted row, which for an entity with id 0 is
     * the key the database chose.
     */
    public override fun insert(location: SavedLocation): Long = performBlocking(__db, false, true) { connection ->
        __insertAdapterOfSavedLocation.insertAndReturnId(connection, location)
    }

    public override fun getAll(): List<SavedLocation> = performBlocking(__db, true, false) { connection ->
        val statement = connection.prepare("SELECT * FROM saved_locations ORDER BY timestamp DESC")
        try {
            // Indexes are looked up by name rather than assumed from the SELECT * order, and a
            // missing column throws instead of reading the wrong field.
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val nameIndex = getColumnIndexOrThrow(statement, "name")
            val tagIndex = getColumnIndexOrThrow(statement, "tag")
            val latitudeIndex = getColumnIndexOrThrow(statement, "latitude")
            val longitudeIndex = getColumnIndexOrThrow(statement, "longitude")
            val altitudeIndex = getColumnIndexOrThrow(statement, "altitude")
            val addressIndex = getColumnIndexOrThrow(statement, "address")
            val timestampIndex = getColumnIndexOrThrow(statement, "timestamp")
            val result = mutableListOf<SavedLocation>()
            // step returns false once the rows run out, so an empty table gives an empty list;
            // rows arrive with the newest timestamp first.
            while (statement.step()) {
                result.add(
                    SavedLocation(
                        statement.getLong(idIndex),
                        statement.getText(nameIndex),
                        statement.getText(tagIndex),
                        statement.getDouble(latitudeIndex),
                        statement.getDouble(longitudeIndex),
                        statement.getDouble(altitudeIndex),
                        statement.getText(addressIndex),
                        statement.getLong(timestampIndex)
                    )
                )
            }
            result
        } finally {
            statement.close()
        }
    }

    public override fun getByTag(tag: String): List<SavedLocation> = performBlocking(__db, true, false) { connection ->
        val statement = connection.prepare("SELECT * FROM saved_locations WHERE tag = ? ORDER BY timestamp DESC")
        try {
            // The tag is matched exactly by equality, and a tag that no row has returns an empty
            // list.
            statement.bindText(1, tag)
            val idIndex = getColumnIndexOrThrow(statement, "id")
            val nameIndex = getColumnIndexOrThrow(statement, "name")
            val tagIndex = getColumnIndexOrThrow(statement, "tag")
            val latitudeIndex = getColumnIndexOrThrow(statement, "latitude")
            val longitudeIndex = getColumnIndexOrThrow(statement, "longitude")
            val altitudeIndex = getColumnIndexOrThrow(statement, "altitude")
            val addressIndex = getColumnIndexOrThrow(statement, "address")
            val timestampIndex = getColumnIndexOrThrow(statement, "timestamp")
            val result = mutableListOf<SavedLocation>()
            while (statement.step()) {
                result.add(
                    SavedLocation(
                        statement.getLong(idIndex),
                        statement.getText(nameIndex),
                        statement.getText(tagIndex),
                        statement.getDouble(latitudeIndex),
                        statement.getDouble(longitudeIndex),
                        statement.getDouble(altitudeIndex),
                        statement.getText(addressIndex),
                        statement.getLong(timestampIndex)
                    )
                )
            }
            result
        } finally {
            statement.close()
        }
    }

    public override fun delete(location: SavedLocation): Unit = performBlocking(__db, false, true) { connection ->
        __deleteAdapterOfSavedLocation.handle(connection, location)
    }

    /**
     * Deletes by key without needing an entity; an id that matches no row deletes nothing and
     * raises no error.
     */
    public override fun deleteById(id: Long): Unit = performBlocking(__db, false, true) { connection ->
        val statement = connection.prepare("DELETE FROM saved_locations WHERE id = ?")
        try {
            statement.bindLong(1, id)
            statement.step()
        } finally {
            statement.close()
        }
    }

    public override fun getCount(): Int = performBlocking(__db, true, false) { connection ->
        val statement = connection.prepare("SELECT COUNT(*) FROM saved_locations")
        try {
            // COUNT(*) always yields one row, so the 0 branch is reached only if step returns
            // false; the Long count is narrowed to Int.
            if (statement.step()) statement.getLong(0).toInt() else 0
        } finally {
            statement.close()
        }
    }

    public companion object {
        /**
         * The entity needs no type converters, so the list is empty.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
