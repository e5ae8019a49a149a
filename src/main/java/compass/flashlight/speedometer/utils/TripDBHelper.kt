/*
 * Keeps recorded trips in a single trips table inside trips.db through SQLiteOpenHelper.
 * insertTrip builds one row from its arguments and adds the current time as text. allTrips returns
 * a cursor ordered by id, newest first, and deleteTrip and clearAll remove one row or all of them.
 * The database opens on the first writableDatabase or readableDatabase access, and that is also
 * when onCreate or onUpgrade runs.
 */
package compass.flashlight.speedometer.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The recorded trips, one row each, written by the speedometer and the automatic trip recorder and
 * read by the trip history. Speeds are stored in km/h, distance in km, duration in seconds and
 * heights in metres; [COL_SPEED_UNIT] keeps the unit label the trip was shown in.
 */
class TripDBHelper(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * This runs only when trips.db does not exist yet. Every column name comes from the companion
     * constants, so the schema and the queries change together.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE_TRIPS (" +
                "$COL_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "$COL_DATE TEXT, " +
                "$COL_MAX_SPEED REAL, " +
                "$COL_AVG_SPEED REAL, " +
                "$COL_DISTANCE REAL, " +
                "$COL_DURATION INTEGER, " +
                "$COL_ALTITUDE REAL, " +
                "$COL_ELEV_GAIN REAL, " +
                "$COL_MODE TEXT, " +
                "$COL_SPEED_UNIT TEXT, " +
                "$COL_START_LAT REAL, " +
                "$COL_START_LNG REAL, " +
                "$COL_END_LAT REAL, " +
                "$COL_END_LNG REAL, " +
                "$COL_START_ADDRESS TEXT, " +
                "$COL_END_ADDRESS TEXT, " +
                "$COL_IS_AUTO INTEGER DEFAULT 0)"
        )
    }

    /**
     * Any version change drops the table and rebuilds it empty, so stored trips are not carried
     * across.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_TRIPS")
        onCreate(db)
    }

    /**
     * Saves one finished trip, stamped with the current date and time; [route] is the travel mode's
     * label. Returns the new row id, or -1 on failure.
     */
    fun insertTrip(
        maxSpeed: Double,
        avgSpeed: Double,
        distance: Double,
        duration: Long,
        altitude: Double,
        elevation: Double,
        route: String,
        speedUnit: String,
        startLat: Double,
        startLng: Double,
        endLat: Double,
        endLng: Double,
        startAddress: String = "",
        endAddress: String = "",
        isAuto: Boolean = false
    ): Long {
        val values = ContentValues().apply {
            // The date is stored as display text in the device locale, so month names depend on
            // the language and the column does not sort by time; listings order by id instead.
            put(COL_DATE, SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(Date()))
            put(COL_MAX_SPEED, maxSpeed)
            put(COL_AVG_SPEED, avgSpeed)
            put(COL_DISTANCE, distance)
            put(COL_DURATION, duration)
            put(COL_ALTITUDE, altitude)
            put(COL_ELEV_GAIN, elevation)
            put(COL_MODE, route)
            put(COL_SPEED_UNIT, speedUnit)
            put(COL_START_LAT, startLat)
            put(COL_START_LNG, startLng)
            put(COL_END_LAT, endLat)
            put(COL_END_LNG, endLng)
            put(COL_START_ADDRESS, startAddress)
            put(COL_END_ADDRESS, endAddress)
            // SQLite has no boolean type, so 1 means automatic and 0 manual, the same as the
            // column default.
            put(COL_IS_AUTO, if (isAuto) 1 else 0)
        }
        return writableDatabase.insert(TABLE_TRIPS, null, values)
    }

    /** Every trip, newest first. The caller owns the cursor. */
    val allTrips: Cursor
        get() = readableDatabase.rawQuery(
            "SELECT * FROM $TABLE_TRIPS ORDER BY $COL_ID DESC", null
        )

    fun deleteTrip(id: Long) {
        // The id is bound as an argument, and an id with no matching row deletes nothing.
        writableDatabase.delete(TABLE_TRIPS, "$COL_ID = ?", arrayOf(id.toString()))
    }

    fun clearAll() {
        // A null where clause removes every row. AUTOINCREMENT keeps the highest id ever used, so
        // trips saved later do not reuse old ids.
        writableDatabase.delete(TABLE_TRIPS, null, null)
    }

    companion object {
        private const val DB_NAME = "trips.db"
        /**
         * Raising this runs onUpgrade on the next open, which empties the table.
         */
        private const val DB_VERSION = 1
        private const val DATE_PATTERN = "dd MMM yyyy, HH:mm"

        private const val TABLE_TRIPS = "trips"
        private const val COL_ID = "id"
        private const val COL_DATE = "date"
        private const val COL_MAX_SPEED = "max_speed"
        private const val COL_AVG_SPEED = "avg_speed"
        private const val COL_DISTANCE = "distance_km"
        private const val COL_DURATION = "duration_sec"
        private const val COL_ALTITUDE = "altitude_m"
        private const val COL_ELEV_GAIN = "elev_gain_m"
        private const val COL_MODE = "mode"
        private const val COL_SPEED_UNIT = "speed_unit"
        private const val COL_START_LAT = "start_lat"
        private const val COL_START_LNG = "start_lng"
        private const val COL_END_LAT = "end_lat"
        private const val COL_END_LNG = "end_lng"
        private const val COL_START_ADDRESS = "start_address"
        private const val COL_END_ADDRESS = "end_address"
        private const val COL_IS_AUTO = "is_auto"
    }
}
