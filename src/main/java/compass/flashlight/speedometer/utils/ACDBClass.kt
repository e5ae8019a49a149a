package compass.flashlight.speedometer.utils

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ACDBClass(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, VERSION) {

    private lateinit var db: SQLiteDatabase

    fun openDatabase() {
        db = writableDatabase
    }

    /**
     * True when another saved location already uses [name] (case-insensitive), other than
     * the row [excludeId]. [excludeId] = -1 to check against all rows (e.g. a new save).
     * Names are stored verbatim, so an existence check is the duplicate test.
     */
    fun nameExists(name: String, excludeId: Long = -1L): Boolean {
        // The name is trimmed before comparing but stored untrimmed, so names differing only in
        // outer spaces or letter case count as duplicates. Ids are never -1, so the default checks
        // every row.
        val c = db.rawQuery(
            "SELECT 1 FROM $TAB_NAME WHERE $AREA_NAME = ? COLLATE NOCASE AND $KEY_ID <> ? LIMIT 1",
            arrayOf(name.trim(), excludeId.toString())
        )
        // The cursor is closed once the query returns. Finding any row means the name is already
        // taken.
        return c.use { it.moveToFirst() }
    }

    fun deleteOneRecord(rid: String) {
        db.delete(TAB_NAME, "$KEY_ID = ?", arrayOf(rid))
    }

    fun rename(id: Long, name: String) {
        db.update(TAB_NAME, ContentValues().apply { put(AREA_NAME, name) }, "$KEY_ID = ?", arrayOf(id.toString()))
    }

    fun getAllValues(): Cursor = db.rawQuery("SELECT * FROM $TAB_NAME", null)

    /** The full row for a single id (or an empty cursor if it no longer exists). */
    fun getRow(id: Long): Cursor =
        db.rawQuery("SELECT * FROM $TAB_NAME WHERE $KEY_ID = ?", arrayOf(id.toString()))

    /** Newest saved locations first (ordering by created_at, else by id). */
    fun getValues(): Cursor =
        db.rawQuery(
            "SELECT * FROM $TAB_NAME ORDER BY COALESCE($COL_CREATED, $KEY_ID) DESC", null
        )

    /** Minimal insert (lat + name only). */
    fun insertValues(lat: String, name: String) {
        val values = ContentValues().apply {
            put(LATITUDE, lat)
            put(AREA_NAME, name)
            // The time is stored in epoch milliseconds, which is what getValues sorts on.
            put(COL_CREATED, System.currentTimeMillis())
        }
        db.insert(TAB_NAME, null, values)
    }

    // The shorter overloads default the trailing columns to null and the mode to MANUAL.
    fun insertValues(lat: String, name: String, tag: String?, color: String?) =
        insertValues(lat, name, tag, color, null)

    fun insertValues(lat: String, name: String, tag: String?, color: String?, notes: String?) =
        insertValues(lat, name, tag, color, notes, null)

    fun insertValues(
        lat: String, name: String, tag: String?, color: String?,
        notes: String?, snapshot: String?
    ) = insertValues(lat, name, tag, color, notes, snapshot, MODE_MANUAL)

    /**
     * Insert a new location. A null [color] falls back to the tag's colour and a null
     * [mode] to [MODE_MANUAL].
     */
    fun insertValues(
        lat: String,
        name: String,
        tag: String?,
        color: String?,
        notes: String?,
        snapshot: String?,
        mode: String?
    ) {
        val values = ContentValues().apply {
            put(LATITUDE, lat)
            put(AREA_NAME, name)
            put(COL_TAG, tag)
            // The stored marker colour defaults to the tag's colour.
            put(COL_COLOR, color ?: colorForTag(tag))
            put(COL_CREATED, System.currentTimeMillis())
            put(COL_NOTES, notes)
            put(COL_SNAPSHOT, snapshot)
            // A null mode is stored as MANUAL. Only rows upgraded from before version 5 keep a
            // NULL mode.
            put(COL_MODE, mode ?: MODE_MANUAL)
        }
        db.insert(TAB_NAME, null, values)
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Each column is added independently and guarded, so a legacy table missing an
        // earlier column still gains the later ones instead of skipping the whole block.
        if (oldVersion < 5) {
            // Legacy rows keep a NULL mode.
            runCatching { db.execSQL("ALTER TABLE $TAB_NAME ADD COLUMN $COL_MODE TEXT") }
        }
        // The checks fall through, so an upgrade from version 1 adds every column from mode down
        // to created_at. runCatching skips any column that already exists.
        if (oldVersion < 4) {
            runCatching { db.execSQL("ALTER TABLE $TAB_NAME ADD COLUMN $COL_SNAPSHOT TEXT") }
        }
        if (oldVersion < 3) {
            runCatching { db.execSQL("ALTER TABLE $TAB_NAME ADD COLUMN $COL_NOTES TEXT") }
        }
        if (oldVersion < 2) {
            runCatching { db.execSQL("ALTER TABLE $TAB_NAME ADD COLUMN $COL_TAG TEXT") }
            runCatching { db.execSQL("ALTER TABLE $TAB_NAME ADD COLUMN $COL_COLOR TEXT") }
            // This column is added as NULL on existing rows, so getValues falls back to the id for
            // them.
            runCatching { db.execSQL("ALTER TABLE $TAB_NAME ADD COLUMN $COL_CREATED INTEGER") }
        }
    }

    companion object {
        private const val DB_NAME = "AreaCalculator"
        /**
         * Raising this value means adding a matching oldVersion branch in onUpgrade.
         */
        private const val VERSION = 5

        const val TAB_NAME = "locations"

        const val KEY_ID = "id"
        const val LATITUDE = "lat"
        const val AREA_NAME = "name"
        const val COL_TAG = "tag"
        const val COL_COLOR = "color"
        const val COL_CREATED = "created_at"
        const val COL_NOTES = "notes"
        const val COL_SNAPSHOT = "snapshot"
        /** mode = MANUAL | WALK. */
        const val COL_MODE = "mode"

        /** Mode values stored in COL_MODE. */
        const val MODE_MANUAL = "MANUAL"
        const val MODE_WALK = "WALK"


        private const val CREATE_TABLE =
            "CREATE TABLE locations(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "lat DOUBLE NOT NULL, " +
                    "name TEXT NOT NULL, " +
                    "tag TEXT, " +
                    "color TEXT, " +
                    "created_at INTEGER, " +
                    "notes TEXT, " +
                    "snapshot TEXT, " +
                    "mode TEXT)"

        /** Predefined land-use tags. */
        val TAGS: List<String> = listOf(
            "Farm", "Plot", "Garden", "Residential", "Commercial", "Land", "Other"
        )

        /**
         * "Field" has a colour but is not in TAGS. The "" key gives untagged rows their colour.
         */
        val TAG_COLORS: Map<String, String> = mapOf(
            "Farm" to "#16A34A",
            "Garden" to "#7C3AED",
            "Plot" to "#EA580C",
            "Field" to "#0284C7",
            "Land" to "#B45309",
            "Residential" to "#0EA5E9",
            "Commercial" to "#F59E0B",
            "Other" to "#6B7280",
            "" to "#7C3AED",
        )

        /** Default marker colour for a tag (untagged → purple). */
        fun colorForTag(tag: String?): String = TAG_COLORS[tag ?: ""] ?: "#7C3AED"
    }
}
