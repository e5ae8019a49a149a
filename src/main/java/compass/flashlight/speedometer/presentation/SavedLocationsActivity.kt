package compass.flashlight.speedometer.presentation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forecast.SavedLocationAdapter
import com.google.android.gms.location.LocationServices
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.data.SavedLocation
import compass.flashlight.speedometer.utils.AppDatabase
import compass.flashlight.speedometer.utils.SaveLocationDialog
import compass.flashlight.speedometer.utils.ShareUtils
import java.io.File
import java.util.Locale
import java.util.concurrent.Executors

/**
 * The places saved from My Location (and the altimeter): list, sort, search, add the current
 * position, select rows to delete or export them as CSV.
 */
class SavedLocationsActivity : BaseLocaleActivity() {

    /** Every row as loaded; [shown] is this list filtered by [query] and sorted by [sortMode]. */
    private val all = ArrayList<SavedLocation>()
    /**
     * [selected] holds ids, not rows. It can keep ids that the search hides from [shown].
     */
    private val shown = ArrayList<SavedLocation>()
    private val selected = LinkedHashSet<Long>()
    private var sortMode = 0  // 0 newest, 1 oldest, 2 name A-Z, 3 name Z-A
    private var query = ""
    /**
     * There is one worker thread, so loads and deletes run in the order they were queued. A reload
     * queued after a delete sees the delete.
     */
    private val dbExecutor = Executors.newSingleThreadExecutor()

    lateinit var adapter: SavedLocationAdapter
        private set
    private lateinit var list: RecyclerView
    private lateinit var emptyText: TextView
    private lateinit var searchInput: EditText
    private lateinit var selectionBar: View
    private lateinit var selectionCount: TextView

    /** The last dialog this screen opened (options, sort, add). */
    var lastDialog: Any? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saved_locations)
        list = findViewById(R.id.rvSavedLocations)
        emptyText = findViewById(R.id.tvSavedEmpty)
        searchInput = findViewById(R.id.etSavedSearch)
        selectionBar = findViewById(R.id.savedSelectionBar)
        selectionCount = findViewById(R.id.tvSavedSelectionCount)

        // Codes as SavedLocationsClickListener routes them.
        findViewById<View>(R.id.btnSavedBack).setOnClickListener(SavedLocationsClickListener(this, 0))
        findViewById<View>(R.id.btnSavedSort).setOnClickListener(SavedLocationsClickListener(this, 1))
        findViewById<View>(R.id.btnSavedSearch).setOnClickListener(SavedLocationsClickListener(this, 2))
        findViewById<View>(R.id.btnSavedAdd).setOnClickListener(SavedLocationsClickListener(this, 3))
        findViewById<View>(R.id.btnSavedSelectAll).setOnClickListener(SavedLocationsClickListener(this, 4))
        findViewById<View>(R.id.btnSavedDeleteSelected).setOnClickListener(SavedLocationsClickListener(this, 5))
        findViewById<View>(R.id.btnSavedExport).setOnClickListener(SavedLocationsClickListener(this, 6))
        findViewById<View>(R.id.btnSavedCancelSelection).setOnClickListener(SavedLocationsClickListener(this, 7))

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.savedHeader)) { v, insets -> applyHeaderInsets(v, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(list) { v, insets -> applyListInsets(v, insets) }
        ViewCompat.setOnApplyWindowInsetsListener(selectionBar) { v, insets -> applyFooterInsets(v, insets) }

        @Suppress("UNCHECKED_CAST")
        adapter = SavedLocationAdapter(
            this,
            MultiCallback(3, this) as (SavedLocation) -> Any,
            BaseLocaleCallback(this, 1) as (SavedLocation, Int) -> Any,
        )
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                query = s?.toString()?.trim() ?: ""
                applyFilter()
            }
        })
    }

    /**
     * The list is reloaded on every resume, so places saved on other screens appear here.
     */
    override fun onResume() {
        super.onResume()
        loadLocations()
    }

    override fun onDestroy() {
        // After shutdown, new loads and deletes return at once. Tasks already queued still finish,
        // and their UI steps check isDestroyed.
        dbExecutor.shutdown()
        super.onDestroy()
    }

    private fun loadLocations() {
        if (dbExecutor.isShutdown) return
        val dao = AppDatabase.getInstance(this).savedLocationDao()
        // Room refuses main-thread queries; the rows are handed back on the UI thread.
        dbExecutor.execute {
            val rows = dao.getAll()
            runOnUiThread(DispatchRunnable(this, rows, 4))
        }
    }

    /** Rebuilds [shown] from [all]: the search matches name, tag and address, case-insensitively. */
    private fun applyFilter() {
        // An empty query matches every row.
        val q = query.lowercase(Locale.getDefault())
        val filtered = all.filter {
            q.isEmpty() || it.name.lowercase(Locale.getDefault()).contains(q) ||
                it.tag.lowercase(Locale.getDefault()).contains(q) ||
                it.address.lowercase(Locale.getDefault()).contains(q)
        }
        val sorted = when (sortMode) {
            // Sorts are stable, so equal keys keep their load order.
            1 -> filtered.sortedBy { it.timestamp }
            2 -> filtered.sortedBy { it.name.lowercase(Locale.getDefault()) }
            3 -> filtered.sortedByDescending { it.name.lowercase(Locale.getDefault()) }
            else -> filtered.sortedByDescending { it.timestamp }
        }
        shown.clear()
        shown.addAll(sorted)
        adapter.submit(shown)
        emptyText.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        updateSelectionBar()
    }

    private fun updateSelectionBar() {
        val active = selected.isNotEmpty()
        adapter.selectionMode = active
        // The adapter gets a copy of the ids. Later toggles only reach it through this method.
        adapter.selectedIds = selected.toSet()
        selectionBar.visibility = if (active) View.VISIBLE else View.GONE
        selectionCount.text = getString(R.string.altloc_selected_count, selected.size)
    }

    private fun deleteLocations(rows: List<SavedLocation>) {
        // An empty list, or a screen being destroyed, does nothing.
        if (rows.isEmpty() || dbExecutor.isShutdown) return
        val dao = AppDatabase.getInstance(this).savedLocationDao()
        dbExecutor.execute {
            rows.forEach { dao.deleteById(it.id) }
            runOnUiThread {
                // The delete can finish after the screen is gone.
                if (isDestroyed) return@runOnUiThread
                Toast.makeText(this, getString(R.string.altloc_location_deleted), Toast.LENGTH_SHORT).show()
                list.post(SavedLocationsRunnable(this, 0))
            }
        }
    }

    /**
     * Locale.US keeps the decimal point a '.', with six decimals, for example "48.858370,
     * 2.294481".
     */
    private fun coordinates(location: SavedLocation) =
        String.format(Locale.US, "%.6f, %.6f", location.latitude, location.longitude)

    private fun shareLocation(location: SavedLocation) {
        val text = "${location.name}\n${coordinates(location)}\n${location.address}\n" +
            "https://maps.google.com/maps?q=${location.latitude},${location.longitude}"
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, ShareUtils.appendPromo(this@SavedLocationsActivity, text))
        }
        startActivity(Intent.createChooser(intent, location.name))
    }

    /** Writes the rows as CSV under the cache and shares the file. */
    private fun exportLocations(rows: List<SavedLocation>) {
        if (rows.isEmpty()) {
            Toast.makeText(this, getString(R.string.altloc_nothing_to_export), Toast.LENGTH_SHORT).show()
            return
        }
        val csv = StringBuilder("name,tag,latitude,longitude,altitude,address,timestamp\n")
        fun quote(s: String) = "\"" + s.replace("\"", "\"\"") + "\""
        rows.forEach {
            csv.append(quote(it.name)).append(',').append(quote(it.tag)).append(',')
                .append(String.format(Locale.US, "%.6f,%.6f,%.1f", it.latitude, it.longitude, it.altitude))
                .append(',').append(quote(it.address)).append(',').append(it.timestamp).append('\n')
        }
        // Each export overwrites the same file.
        val dir = File(cacheDir, "exports").also { it.mkdirs() }
        val file = File(dir, "saved_locations.csv")
        file.writeText(csv.toString())
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant, the receiving app cannot open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, getString(R.string.altloc_export)))
    }

    companion object {
        @JvmStatic
        fun onBackClick(activity: SavedLocationsActivity, view: View) = activity.finish()

        @JvmStatic
        fun onSortClick(activity: SavedLocationsActivity, view: View) {
            activity.lastDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.altloc_sort)
                .setSingleChoiceItems(R.array.altloc_sort_options, activity.sortMode, BaseLocaleDialogListener(activity, 0))
                .show()
        }

        @JvmStatic
        fun onListDialogClick(activity: SavedLocationsActivity, dialog: DialogInterface, which: Int) {
            // [which] is the chosen sort index, matching the [sortMode] codes.
            activity.sortMode = which
            dialog.dismiss()
            activity.applyFilter()
            // The scroll is posted so it runs after the re-sorted list is laid out.
            activity.list.post(SavedLocationsRunnable(activity, 2))
        }

        /** Shows or hides the search field; hiding it clears the search. */
        @JvmStatic
        fun onSearchClick(activity: SavedLocationsActivity, view: View) {
            val input = activity.searchInput
            if (input.visibility == View.VISIBLE) {
                // Clearing the text runs the watcher, so the query becomes empty and the whole
                // list shows again.
                input.setText("")
                input.visibility = View.GONE
            } else {
                input.visibility = View.VISIBLE
                // Focus and the keyboard are requested after the field becomes visible.
                input.post(SavedLocationsRunnable(activity, 1))
            }
        }

        /** Saves the last known position under a name the user gives. */
        @JvmStatic
        fun onAddClick(activity: SavedLocationsActivity, view: View) {
            // lastLocation gives null when no position is cached.
            LocationServices.getFusedLocationProviderClient(activity).lastLocation
                .addOnSuccessListener(activity) { location ->
                    if (location == null) {
                        Toast.makeText(activity, activity.getString(R.string.altloc_no_location_yet), Toast.LENGTH_SHORT).show()
                    } else {
                        val dialog = SaveLocationDialog(activity, location.latitude, location.longitude,
                            if (location.hasAltitude()) location.altitude else 0.0, "") {
                            activity.loadLocations()
                        }
                        activity.lastDialog = dialog
                        dialog.show()
                    }
                }
        }

        @JvmStatic
        fun onSelectAllClick(activity: SavedLocationsActivity, view: View) {
            // Only the rows shown now are added. Ids already selected but hidden by the search
            // stay selected.
            activity.shown.forEach { activity.selected.add(it.id) }
            activity.updateSelectionBar()
            activity.adapter.notifyDataSetChanged()
        }

        @JvmStatic
        fun onDeleteSelectedClick(activity: SavedLocationsActivity, view: View) {
            // This filters [all], not [shown], so selected rows hidden by the search are deleted
            // too.
            val rows = activity.all.filter { it.id in activity.selected }
            // The selection is cleared first, so the reload after the delete shows no selection
            // bar.
            activity.selected.clear()
            activity.deleteLocations(rows)
        }

        /** Exports the selected rows, or every shown row when none is selected. */
        @JvmStatic
        fun onExportClick(activity: SavedLocationsActivity, view: View) {
            // This takes rows from [shown], so selected rows hidden by the search are not
            // exported.
            val rows = if (activity.selected.isEmpty()) activity.shown.toList()
            else activity.shown.filter { it.id in activity.selected }
            activity.exportLocations(rows)
        }

        @JvmStatic
        fun onCancelSelectionClick(activity: SavedLocationsActivity, view: View) {
            activity.selected.clear()
            activity.updateSelectionBar()
            activity.adapter.notifyDataSetChanged()
        }

        /** Posted after a delete: reloads the list. */
        @JvmStatic
        fun runPostedTaskOne(activity: SavedLocationsActivity) = activity.loadLocations()

        /** Posted when the search field shows: focuses it and opens the keyboard. */
        @JvmStatic
        fun runPostedTaskTwo(activity: SavedLocationsActivity) {
            activity.searchInput.requestFocus()
            val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT)
        }

        /** Posted after a new sort: scrolls back to the first row. */
        @JvmStatic
        fun runPostedTaskThree(activity: SavedLocationsActivity) = activity.list.scrollToPosition(0)

        /** A row's tap: in selection mode it toggles the row, otherwise it opens the row's options. */
        @JvmStatic
        fun onSavedLocationSelected(activity: SavedLocationsActivity, location: SavedLocation): Any {
            // While anything is selected, a tap toggles the row instead of opening options.
            if (activity.selected.isNotEmpty()) {
                // indexOf gives -1 for a row that is not shown, and then the whole list is
                // redrawn.
                onLocationSelected(activity, location, activity.shown.indexOf(location))
                return Unit
            }
            val index = activity.shown.indexOf(location)
            activity.lastDialog = AlertDialog.Builder(activity)
                .setTitle(location.name)
                .setItems(R.array.altloc_location_options, SavedLocationDeleteListener(activity, location, index))
                .show()
            return Unit
        }

        /** Option [which] of a row's dialog: 0 map, 1 copy, 2 share, 3 delete. */
        @JvmStatic
        fun onLocationDialogClick(
            activity: SavedLocationsActivity, location: SavedLocation, index: Int,
            dialog: DialogInterface, which: Int,
        ) {
            dialog.dismiss()
            when (which) {
                0 -> app.forecast.MapClickListener(location, activity.adapter).onClick(activity.list)
                1 -> {
                    val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(location.name, activity.coordinates(location)))
                    Toast.makeText(activity, activity.getString(R.string.altloc_copied), Toast.LENGTH_SHORT).show()
                }
                2 -> activity.shareLocation(location)
                3 -> activity.deleteLocations(listOf(location))
            }
        }

        /** A row's long press or check box: the toggle runs after the current touch is handled. */
        @JvmStatic
        fun onSavedLocationItemAction(activity: SavedLocationsActivity, location: SavedLocation, position: Int?): Any {
            // A missing position becomes -1, which redraws every row.
            activity.list.post { onLocationSelected(activity, location, position ?: -1) }
            return Unit
        }

        /** Toggles [location] in the selection and redraws its row at [position]. */
        @JvmStatic
        fun onLocationSelected(activity: SavedLocationsActivity, location: SavedLocation, position: Int) {
            // remove returns false when the id is absent, and then the id is added. This makes the
            // call a toggle.
            if (!activity.selected.remove(location.id)) activity.selected.add(location.id)
            val wasMode = activity.adapter.selectionMode
            activity.updateSelectionBar()
            // When selection mode turns on or off, every row changes look, so one row update is
            // not enough.
            if (wasMode != activity.adapter.selectionMode || position < 0) activity.adapter.notifyDataSetChanged()
            else activity.adapter.notifyItemChanged(position)
        }

        @JvmStatic
        fun onLocationsLoaded(activity: SavedLocationsActivity, rows: List<*>) {
            // Rows can arrive from the worker after the screen is destroyed.
            if (activity.isDestroyed) return
            activity.all.clear()
            // Items that are not SavedLocation are skipped.
            rows.forEach { if (it is SavedLocation) activity.all.add(it) }
            // Rows deleted elsewhere leave the selection.
            activity.selected.retainAll(activity.all.map { it.id }.toSet())
            activity.applyFilter()
        }

        @JvmStatic
        fun applyHeaderInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The header takes the top and side insets and keeps its own bottom padding.
            view.setPadding(bars.left, bars.top, bars.right, view.paddingBottom)
            return insets
        }

        @JvmStatic
        fun applyListInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The list takes only the side insets.
            view.setPadding(bars.left, view.paddingTop, bars.right, view.paddingBottom)
            return insets
        }

        @JvmStatic
        fun applyFooterInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The selection bar takes the bottom inset along with the sides.
            view.setPadding(bars.left, view.paddingTop, bars.right, bars.bottom)
            return insets
        }
    }
}
