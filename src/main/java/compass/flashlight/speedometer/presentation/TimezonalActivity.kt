package compass.flashlight.speedometer.presentation

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import app.billing.ProBenefitsSheet
import app.forecast.TimezoneAdapter
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.TimeZoneAppDataBase
import compass.flashlight.speedometer.TimeZoneDao
import compass.flashlight.speedometer.ads.FeatureAdManager
import compass.flashlight.speedometer.model.TimeZoneModel
import compass.flashlight.speedometer.utils.ShareUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

/**
 * World clocks: the home city's clock, the favourite zones (stored in TimeZoneAppDataBase) with
 * add from a searchable sheet, delete, drag to reorder, a 12/24-hour toggle, a time-travel slider
 * that shifts every clock, a text snapshot to share, and the meeting planner.
 */
class TimezonalActivity : BaseLocaleActivity() {

    /** The favourites in their stored order. */
    val favourites = ArrayList<TimeZoneModel>()
    var is24h = false
        private set
    /** Time-travel shift of every clock, in minutes. */
    var offsetMinutes = 0
        private set
    var homeCity = ""
        private set

    lateinit var adapter: TimezoneAdapter
        private set
    private lateinit var list: RecyclerView
    private lateinit var emptyText: TextView
    private lateinit var homeCityText: TextView
    private lateinit var homeTimeText: TextView
    private lateinit var homeDateText: TextView
    private lateinit var timeTravel: SeekBar
    private lateinit var timeTravelText: TextView
    private lateinit var resetButton: View
    private lateinit var toggle24hButton: TextView

    /** The last dialog, sheet or popup this screen opened. */
    var lastDialog: Any? = null
        private set
    /** Zones the add sheet lists now (all candidates filtered by its search). */
    val sheetZones = ArrayList<TimeZoneModel>()

    /**
     * One thread, so database jobs run in the order they were queued. An insert or clear always
     * finishes before the reload queued after it.
     */
    private val dbExecutor = Executors.newSingleThreadExecutor()
    private val ticker = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            refreshClocks(false)
            ticker.postDelayed(this, 1000L)
        }
    }

    private val prefs get() = getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Names the home city from the position. */
    val geocoder: Geocoder by lazy { Geocoder(this, Locale.getDefault()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timezonal)
        FeatureAdManager.preload(this)
        list = findViewById(R.id.rv_world_clocks)
        emptyText = findViewById(R.id.tv_timezonal_empty)
        homeCityText = findViewById(R.id.tv_home_city)
        homeTimeText = findViewById(R.id.tv_home_time)
        homeDateText = findViewById(R.id.tv_home_date)
        timeTravel = findViewById(R.id.sb_time_travel)
        timeTravelText = findViewById(R.id.tv_time_travel)
        resetButton = findViewById(R.id.btn_time_travel_reset)
        toggle24hButton = findViewById(R.id.btn_24h)

        // Codes as TimezonalClickListener routes them.
        resetButton.setOnClickListener(TimezonalClickListener(this, 0))
        toggle24hButton.setOnClickListener(TimezonalClickListener(this, 1))
        findViewById<View>(R.id.btn_timezonal_share).setOnClickListener(TimezonalClickListener(this, 2))
        findViewById<View>(R.id.btn_meeting_planner).setOnClickListener(TimezonalClickListener(this, 3))
        findViewById<View>(R.id.btn_timezonal_more).setOnClickListener(TimezonalClickListener(this, 4))
        findViewById<View>(R.id.fab_add_timezone).setOnClickListener(TimezonalClickListener(this, 5))
        findViewById<View>(R.id.btn_timezonal_remove_ads).setOnClickListener(TimezonalClickListener(this, 6))

        val root = findViewById<View>(R.id.timezonal_root)
        ViewCompat.setOnApplyWindowInsetsListener(root, AreaCalculatorSnapshotCallback(root, this, 2))

        is24h = prefs.getBoolean(KEY_24H, false)
        // Until a city is stored, the name comes from the device zone, e.g. "Europe/Berlin" gives
        // "Berlin".
        homeCity = prefs.getString(KEY_HOME_CITY, null) ?: cityOf(TimeZone.getDefault().id)

        adapter = TimezoneAdapter(
            { zone -> TimezonalCallback(this, 1).invoke(zone) },
            { order -> TimezonalCallback(this, 2).invoke(order) },
        )
        adapter.is24h = is24h
        list.layoutManager = LinearLayoutManager(this)
        adapter.attach(list)

        // The slider runs 0..48 and starts at 24, which stands for no shift, so it can move 24
        // steps of 30 minutes either way (±720 minutes).
        timeTravel.max = TRAVEL_STEPS * 2
        timeTravel.progress = TRAVEL_STEPS
        timeTravel.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress to minutes: 30 gives (30 - 24) * 30 = +180 (three hours ahead), and 0
                // gives -720.
                setTimeTravel((progress - TRAVEL_STEPS) * TRAVEL_STEP_MINUTES)
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Sets the "now" label and hides the reset button before any shift exists.
        setTimeTravel(0)
        refreshHeader()
        loadFavourites()
        // Only ask the position while no name is stored. Once one is saved, from the geocoder or
        // typed in, later launches keep it.
        if (prefs.getString(KEY_HOME_CITY, null) == null) requestHomeLocation()
    }

    override fun onResume() {
        super.onResume()
        // Posting at once redraws on return to the screen. The ticker then runs only while resumed
        // and stops in onPause.
        ticker.post(tick)
    }

    override fun onPause() {
        ticker.removeCallbacks(tick)
        super.onPause()
    }

    override fun onDestroy() {
        dbExecutor.shutdown()
        super.onDestroy()
    }

    private fun dao(): TimeZoneDao = timeZoneDatabase(this).timeZoneDao()

    /** Runs [work] on the database thread; Room refuses main-thread queries. */
    private fun onDb(work: () -> Unit) {
        // After onDestroy shuts the executor down, new work is dropped here instead of being
        // rejected with an exception.
        if (!dbExecutor.isShutdown) dbExecutor.execute(work)
    }

    private fun loadFavourites() = onDb {
        val rows = dao().getAll()
        runOnUiThread {
            // The query can finish after the screen is gone; touching its views then would be
            // wasted or fail.
            if (isDestroyed) return@runOnUiThread
            favourites.clear()
            favourites.addAll(rows)
            adapter.submit(favourites)
            emptyText.visibility = if (favourites.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun requestHomeLocation() {
        // Without either location permission nothing is asked, and the zone-derived name stays.
        // This screen never requests the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) return
        LocationServices.getFusedLocationProviderClient(this).lastLocation
            .addOnSuccessListener(ViewInsetsCallback(9, TimezonalCallback(this, 0)))
    }

    private fun setTimeTravel(minutes: Int) {
        offsetMinutes = minutes
        // The adapter takes the shift in milliseconds: 90 minutes becomes 5,400,000.
        adapter.offsetMillis = minutes * 60_000L
        resetButton.visibility = if (minutes == 0) View.GONE else View.VISIBLE
        timeTravelText.text = if (minutes == 0) getString(R.string.timezonal_now)
        else getString(R.string.timezonal_time_travel, TimezoneAdapter.diffLabel(minutes))
        refreshClocks()
    }

    private fun refreshHeader() {
        homeCityText.text = homeCity
        toggle24hButton.text = getString(if (is24h) R.string.timezonal_24h else R.string.timezonal_12h)
    }

    /**
     * Redraws the home clock at the current time plus the time-travel shift, and the rows when
     * [rows] is set or the minute changed (the ticker's every-second call leaves a drag alone).
     */
    fun refreshClocks(rows: Boolean = true) {
        // Every clock, including the home one, reads this shifted moment, not the real time.
        val now = System.currentTimeMillis() + offsetMinutes * 60_000L
        val home = TimeZone.getDefault()
        homeTimeText.text = TimezoneAdapter.formatTime(now, home, is24h)
        homeDateText.text = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).apply { timeZone = home }.format(Date(now))
        // Whole minutes since the epoch; rows are redrawn only when this number changes, e.g. from
        // 10:41:59 to 10:42:00.
        val minute = now / 60_000L
        if (rows || minute != shownMinute) adapter.notifyDataSetChanged()
        shownMinute = minute
    }

    /**
     * Starts at 0, so the first refresh always counts as a new minute.
     */
    private var shownMinute = 0L

    /** Every region/city zone not yet a favourite, as the add sheet offers them. */
    private fun candidateZones(): ArrayList<TimeZoneModel> {
        val taken = favourites.map { it.timeZone }.toSet()
        val zones = ArrayList<TimeZoneModel>()
        // The add sheet only offers ids with a region before a slash. Bare ids such as "UTC", the
        // Etc and SystemV groups, and zones already chosen are left out.
        TimeZone.getAvailableIDs().sorted().forEach { id ->
            val region = id.substringBefore('/', "")
            if (region.isEmpty() || region == "Etc" || region == "SystemV" || id in taken) return@forEach
            // sortOrder is the current favourites count, so a new zone goes after the existing
            // rows.
            zones.add(TimeZoneModel(TimeZoneModel.DYNAMIC_TIMEZONES, id, region, "", favourites.size))
        }
        return zones
    }

    private fun zoneRowText(zone: TimeZoneModel): String {
        // Offset right now, daylight saving included, with no time-travel shift. Milliseconds
        // become minutes, e.g. 19,800,000 gives 330.
        val offset = TimeZone.getTimeZone(zone.timeZone).getOffset(System.currentTimeMillis()) / 60000
        return "${TimezoneAdapter.displayName(zone)} · ${zone.region} (UTC${TimezoneAdapter.diffLabel(offset)})"
    }

    private fun showSheetZones(sheetList: ListView, count: TextView, zones: List<TimeZoneModel>) {
        sheetZones.clear()
        sheetZones.addAll(zones)
        sheetList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, zones.map { zoneRowText(it) })
        count.text = getString(R.string.timezonal_zone_count, zones.size)
    }

    private fun shareText(): String {
        val now = System.currentTimeMillis() + offsetMinutes * 60_000L
        val sb = StringBuilder()
        sb.append(homeCity).append(": ").append(TimezoneAdapter.formatTime(now, TimeZone.getDefault(), is24h))
        favourites.forEach { zone ->
            val tz = TimeZone.getTimeZone(zone.timeZone)
            // Difference from the home zone at the shifted moment, in minutes. With home at UTC+1
            // and a zone at UTC+5:30 this is 270.
            val diff = (tz.getOffset(now) - TimeZone.getDefault().getOffset(now)) / 60000
            sb.append('\n').append(TimezoneAdapter.displayName(zone)).append(": ")
                .append(TimezoneAdapter.formatTime(now, tz, is24h)).append(" (").append(TimezoneAdapter.diffLabel(diff)).append(')')
        }
        return sb.toString()
    }

    companion object {
        private const val PREFS = "timezonal_prefs"
        private const val KEY_24H = "timezonal_24h"
        private const val KEY_HOME_CITY = "timezonal_home_city"
        /** The slider moves in half hours, up to 12 hours either way. */
        const val TRAVEL_STEP_MINUTES = 30
        const val TRAVEL_STEPS = 24

        /**
         * The shared database "db-timezones", built as AppServices.getTimeZoneDatabase builds it
         * (AppServices stays out of the build with the camera internals it is merged with).
         */
        @JvmStatic
        fun timeZoneDatabase(context: Context): TimeZoneAppDataBase {
            // Checked once without the lock and again inside it, so two threads racing here never
            // build two databases.
            TimeZoneAppDataBase.INSTANCE?.let { return it }
            synchronized(TimeZoneAppDataBase::class.java) {
                TimeZoneAppDataBase.INSTANCE?.let { return it }
                val db = Room.databaseBuilder(context.applicationContext, TimeZoneAppDataBase::class.java, "db-timezones")
                    .addMigrations(TimeZoneAppDataBase.MIGRATION_1_2, TimeZoneAppDataBase.MIGRATION_3_4, TimeZoneAppDataBase.MIGRATION_2_3)
                    .fallbackToDestructiveMigration(true)
                    .build()
                TimeZoneAppDataBase.INSTANCE = db
                return db
            }
        }

        /** "America/New_York" gives "New York". */
        @JvmStatic
        fun cityOf(zoneId: String): String = zoneId.substringAfterLast('/').replace('_', ' ')

        @JvmStatic
        fun resetTimeTravel(activity: TimezonalActivity, view: View) {
            // Moving the bar fires onProgressChanged only when progress changes. The direct call
            // covers the case where it was already 24.
            activity.timeTravel.progress = TRAVEL_STEPS
            activity.setTimeTravel(0)
        }

        @JvmStatic
        fun onToggle24hClick(activity: TimezonalActivity, view: View) =
            FeatureAdManager.afterAction(activity) { TimezonalSupplier(activity, 1).invoke() }

        @JvmStatic
        fun toggle24hFormat(activity: TimezonalActivity): Any {
            activity.is24h = !activity.is24h
            // Stored so the next launch opens in the same format.
            activity.prefs.edit().putBoolean(KEY_24H, activity.is24h).apply()
            activity.adapter.is24h = activity.is24h
            activity.refreshHeader()
            activity.refreshClocks()
            return Unit
        }

        @JvmStatic
        fun onShareClick(activity: TimezonalActivity, view: View) =
            FeatureAdManager.beforeAction(activity) { TimezonalSupplier(activity, 3).invoke() }

        /** Shares the home clock and every favourite's time (with the time-travel shift) as text. */
        @JvmStatic
        fun runShareSnapshot(activity: TimezonalActivity): Any {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(activity, activity.shareText()))
            }
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.timezonal_share)))
            return Unit
        }

        /** Opens the meeting planner over the favourite zones. */
        @JvmStatic
        fun onMeetingClick(activity: TimezonalActivity, view: View) {
            val intent = Intent(activity, MeetingPlannerActivity::class.java)
            // Zone ids go in the list's current order.
            intent.putStringArrayListExtra(MeetingPlannerActivity.EXTRA_ZONES, ArrayList(activity.favourites.map { it.timeZone }))
            activity.startActivity(intent)
        }

        /** Popup of three items: sort by offset, name the home city, remove all clocks. */
        @JvmStatic
        fun onMoreClick(activity: TimezonalActivity, view: View) {
            val popup = PopupMenu(activity, view)
            val sort = popup.menu.add(R.string.timezonal_sort_by_offset)
            val home = popup.menu.add(R.string.timezonal_set_home_city)
            val clear = popup.menu.add(R.string.timezonal_remove_all)
            popup.setOnMenuItemClickListener(TimezonalMenuItemListener(sort, activity, home, clear))
            activity.lastDialog = popup
            popup.show()
        }

        @JvmStatic
        fun onMoreMenuItemClicked(
            sort: MenuItem, activity: TimezonalActivity, home: MenuItem, clear: MenuItem, item: MenuItem,
        ): Boolean {
            when (item) {
                sort -> {
                    // One instant for every zone keeps the comparison consistent. sortedBy is
                    // stable, so zones with equal offsets keep their relative order.
                    val now = System.currentTimeMillis()
                    // Sorting reuses the drag path, so the new order is also written to the
                    // database.
                    reorderFavourites(activity, activity.favourites.sortedBy { TimeZone.getTimeZone(it.timeZone).getOffset(now) })
                }
                home -> activity.showHomeCityInput()
                // Clear and reload are queued on the same thread, so the reload sees the emptied
                // table.
                clear -> activity.onDb {
                    activity.dao().clear()
                    activity.runOnUiThread { activity.loadFavourites() }
                }
                else -> return false
            }
            return true
        }

        @JvmStatic
        fun onAddClick(activity: TimezonalActivity, view: View) =
            FeatureAdManager.beforeAction(activity) { TimezonalSupplier(activity, 0).invoke() }

        /** The searchable sheet of zones; a tap adds the zone to the favourites. */
        @JvmStatic
        fun openAddSheetAfterAd(activity: TimezonalActivity): Any {
            val view = activity.layoutInflater.inflate(R.layout.sheet_add_timezone, null)
            val sheet = BottomSheetDialog(activity)
            sheet.setContentView(view)
            val search = view.findViewById<EditText>(R.id.et_timezone_search)
            val clearButton = view.findViewById<TextView>(R.id.btn_clear_search)
            val count = view.findViewById<TextView>(R.id.tv_timezone_count)
            val sheetList = view.findViewById<ListView>(R.id.lv_timezones)
            val all = activity.candidateZones()
            activity.showSheetZones(sheetList, count, all)
            clearButton.visibility = View.GONE
            search.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, c: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, c: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // An empty or blank query lists every candidate zone.
                    val q = s?.toString()?.trim()?.lowercase(Locale.getDefault()) ?: ""
                    clearButton.visibility = if (q.isEmpty()) View.GONE else View.VISIBLE
                    activity.showSheetZones(sheetList, count, all.filter {
                        // Matching uses the whole id with underscores as spaces, so "new york"
                        // finds "America/New_York" and "america" finds the whole region.
                        q.isEmpty() || it.timeZone.lowercase(Locale.getDefault()).replace('_', ' ').contains(q)
                    })
                }
            })
            clearButton.setOnClickListener { clearSearch(search, clearButton, count, activity, all, it) }
            sheetList.setOnItemClickListener { _, _, position, _ ->
                val zone = activity.sheetZones[position]
                // The sheet closes first. The insert and the reload queued after it then run on
                // the database thread.
                sheet.dismiss()
                activity.onDb {
                    TimezoneSupplier(activity, zone, 1).invoke()
                    activity.runOnUiThread { activity.loadFavourites() }
                }
            }
            sheet.setOnShowListener(TimezonalShowListener(sheet, view, activity))
            activity.lastDialog = sheet
            sheet.show()
            return Unit
        }

        /** Opens the sheet at full height, so the search field and the list both show. */
        @JvmStatic
        fun configureBottomSheet(sheet: BottomSheetDialog, view: View, activity: TimezonalActivity, dialog: DialogInterface) {
            val behavior = sheet.behavior
            // With collapsing skipped, dragging down dismisses the sheet instead of stopping it at
            // half height.
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        /** The sheet's clear button: empties the search and lists every zone again. */
        @JvmStatic
        fun clearSearch(
            search: EditText, clearButton: TextView, count: TextView, activity: TimezonalActivity,
            zones: ArrayList<TimeZoneModel>, view: View,
        ) {
            search.setText("")
            clearButton.visibility = View.GONE
            // The list is found through the search field's view tree, since this method is given
            // no reference to it.
            activity.showSheetZones(activity.findSheetList(search), count, zones)
        }

        /** Runs on the database thread. */
        @JvmStatic
        fun insertTimeZone(activity: TimezonalActivity, zone: TimeZoneModel): Any {
            activity.dao().insert(zone)
            return Unit
        }

        /** Runs on the database thread. */
        @JvmStatic
        fun deleteTimeZone(activity: TimezonalActivity, zone: TimeZoneModel): Any {
            activity.dao().delete(zone)
            return Unit
        }

        /** A row swiped away: asks before deleting it. */
        @JvmStatic
        fun requestDelete(activity: TimezonalActivity, zone: TimeZoneModel): Any {
            val dialog = Dialog(activity)
            dialog.setContentView(R.layout.dialog_timezone_delete)
            dialog.findViewById<TextView>(R.id.tv_delete_timezone).text =
                activity.getString(R.string.timezonal_delete_question, TimezoneAdapter.displayName(zone))
            dialog.findViewById<View>(R.id.btn_delete_timezone).setOnClickListener { confirmDeletion(dialog, activity, zone, it) }
            dialog.findViewById<View>(R.id.btn_cancel_delete).setOnClickListener { onDialogCloseClick(dialog, it) }
            activity.lastDialog = dialog
            dialog.show()
            return Unit
        }

        @JvmStatic
        fun confirmDeletion(dialog: Dialog, activity: TimezonalActivity, zone: TimeZoneModel, view: View) {
            dialog.dismiss()
            activity.onDb {
                TimezoneSupplier(activity, zone, 0).invoke()
                activity.runOnUiThread { activity.loadFavourites() }
            }
        }

        @JvmStatic
        fun onDialogCloseClick(dialog: Dialog, view: View) = dialog.dismiss()

        /** The rows' order after a drag (or a sort) becomes their stored sortOrder. */
        @JvmStatic
        fun reorderFavourites(activity: TimezonalActivity, order: List<*>): Any {
            // Entries that are not TimeZoneModel are dropped. Each remaining zone gets its index
            // as sortOrder, e.g. three rows get 0, 1, 2.
            val zones = order.filterIsInstance<TimeZoneModel>().mapIndexed { i, zone -> zone.copy(sortOrder = i) }
            activity.favourites.clear()
            activity.favourites.addAll(zones)
            // The screen shows the new order at once. The database write follows on its own
            // thread.
            activity.adapter.submit(zones)
            activity.onDb { TimezonalSupplier(activity, 2).invoke() }
            return Unit
        }

        /** Runs on the database thread: rewrites every favourite with its place in the list. */
        @JvmStatic
        fun persistFavourites(activity: TimezonalActivity): Any {
            val dao = activity.dao()
            // Works from a copy of the favourites as they are when the job runs, writing each row
            // again with its index.
            ArrayList(activity.favourites).forEachIndexed { i, zone -> dao.insert(zone.copy(sortOrder = i)) }
            return Unit
        }

        @JvmStatic
        fun onRemoveAdsClick(activity: TimezonalActivity, view: View) = ProBenefitsSheet.showProSheet(activity, "timezones")

        /** Focuses the home-city field and opens the keyboard each time the dialog shows. */
        @JvmStatic
        fun onInputDialogShown(input: EditText, dialog: DialogInterface) {
            input.requestFocus()
            input.selectAll()
            val imm = input.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
        }

        @JvmStatic
        fun invokeLocationCallback(callback: TimezonalCallback, result: Any?): Any? = callback.invoke(result)

        /** Names the city at the position off the main thread and shows it as the home city. */
        @JvmStatic
        fun onLocationReceived(activity: TimezonalActivity, location: Location?): Any {
            // With no last known fix, or no geocoder on the device, the current home city stays.
            if (location != null && Geocoder.isPresent()) {
                Thread(BaseLocaleLocationRunnable(activity, location.latitude, location.longitude, 3)).start()
            }
            return Unit
        }

        /** Runs on a worker thread: the geocoder lookup can block on the network. */
        @JvmStatic
        fun updateLocation(activity: TimezonalActivity, latitude: Double, longitude: Double) {
            // The first address gives the name. If locality is missing, subAdminArea is used, then
            // adminArea.
            val city = try {
                @Suppress("DEPRECATION")
                activity.geocoder.getFromLocation(latitude, longitude, 1)
                    ?.firstOrNull()?.let { it.locality ?: it.subAdminArea ?: it.adminArea }
            } catch (e: Exception) {
                // Any lookup failure, such as a network error, leaves the home city unchanged.
                null
            }
            // Views may only be touched on the main thread.
            if (city != null) activity.runOnUiThread(DispatchRunnable(activity, city, 6))
        }

        @JvmStatic
        fun showHomeCity(activity: TimezonalActivity, city: String) {
            // The lookup can finish after the screen has closed.
            if (activity.isDestroyed) return
            activity.homeCity = city
            // Once a name is stored, onCreate skips the location request on later launches.
            activity.prefs.edit().putString(KEY_HOME_CITY, city).apply()
            activity.refreshHeader()
        }

        @JvmStatic
        fun applyInsetsPadding(root: View, activity: TimezonalActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The root is padded by the system bars so no content sits under the status or
            // navigation bar. The insets are returned unconsumed.
            root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return insets
        }
    }

    private fun findSheetList(search: EditText): ListView =
        (search.rootView).findViewById(R.id.lv_timezones)

    /** Asks for the home city's name (shown above the home clock). */
    private fun showHomeCityInput() {
        val input = EditText(this)
        input.setText(homeCity)
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.timezonal_set_home_city)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // A blank entry keeps the current name.
                if (name.isNotEmpty()) showHomeCity(this, name)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener(TimezonalDialogShowListener(input))
        lastDialog = dialog
        dialog.show()
    }
}
