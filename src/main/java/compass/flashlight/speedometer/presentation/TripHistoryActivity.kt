/*
 * Shows the saved trips as a scrolling list, one card per database row, with share, map and delete
 * actions on each card and a clear-all action for the whole list. onCreate assigns the views and
 * calls loadTrips, which takes a fresh cursor from the helper, hands it to a new TripAdapter and
 * sets the empty text, count label and clear-all button from the row count. The adapter reads each
 * row by moving the shared cursor to the bound position and converts stored km/h, kilometre and
 * metre values into the trip's saved unit. Delete and clear-all go through confirmDestructive, and
 * their actions change the database and then call loadTrips again so the list reflects the change.
 */
package compass.flashlight.speedometer.presentation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.ProBenefitsSheet
import com.google.android.gms.ads.AdView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.ads.AdFreeManager
import compass.flashlight.speedometer.ads.InterstitialAdManager
import compass.flashlight.speedometer.ads.AdFreeHelperKt.applyAdFree
import compass.flashlight.speedometer.utils.SpeedMode
import compass.flashlight.speedometer.utils.SpeedUnit
import compass.flashlight.speedometer.utils.TripDBHelper
import compass.flashlight.speedometer.utils.TripSummaryShareHelper
import java.util.Locale

/**
 * The four lateinit fields are assigned in onCreate; onPause, onResume and onDestroy all use
 * topAdView, so they rely on onCreate having run first.
 */
class TripHistoryActivity : BaseLocaleActivity() {

    /**
     * Provides the trip cursor and the delete and clear operations; each change made through it is
     * followed by loadTrips.
     */
    private lateinit var db:        TripDBHelper
    /**
     * Its adapter is replaced on every loadTrips call, and applyWindowInsets in the companion
     * adjusts its bottom padding.
     */
    private lateinit var rv:        RecyclerView
    /**
     * Visible only when the query returns no rows.
     */
    private lateinit var tvEmpty:   View
    private lateinit var topAdView: AdView

    /* ── Helpers ───────────────────────────────────────────────────────────── */

    private fun getDp(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    /**
     * Matches the stored mode text against each SpeedMode's label or enum name, ignoring case, so
     * "walk" and "WALK" both find WALK. Text that matches nothing, an empty string and any mode
     * without its own branch all get the car icon.
     */
    private fun modeIcon(modeLabel: String): Int {
        val mode = SpeedMode.entries.firstOrNull {
            it.label.equals(modeLabel, ignoreCase = true) || it.name.equals(modeLabel, ignoreCase = true)
        }
        return when (mode) {
            SpeedMode.WALK    -> R.drawable.ic_mode_walk
            SpeedMode.RUN     -> R.drawable.ic_mode_run
            SpeedMode.BICYCLE -> R.drawable.ic_mode_bicycle
            SpeedMode.BIKE    -> R.drawable.ic_mode_bike
            SpeedMode.TRAIN   -> R.drawable.ic_mode_train
            SpeedMode.SHIP    -> R.drawable.ic_mode_ship
            SpeedMode.FLIGHT  -> R.drawable.ic_mode_flight
            else              -> R.drawable.ic_mode_car
        }
    }

    /* ── Lifecycle ─────────────────────────────────────────────────────────── */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any of the findViewById lookups below.
        setContentView(R.layout.activity_trip_history)

        // The window draws behind the system bars, so the views have to be padded from the insets
        // by hand.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        InterstitialAdManager.preload(this)
        AdFreeManager.preload(this)

        db        = TripDBHelper(this)
        rv        = findViewById(R.id.rvTrips)
        tvEmpty   = findViewById(R.id.tvEmpty)
        topAdView = findViewById(R.id.top_ad_view)

        val rootView    = findViewById<View>(R.id.main)
        val insetsView  = findViewById<View>(R.id.insetsTopView)

        // The listener receives insetsView, this activity and 0; applyWindowInsets in the
        // companion takes the same view and activity and pads insetsView and rv from the
        // system-bar insets.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, AreaCalculatorSnapshotCallback(insetsView, this, 0))

        // The layout manager is set once here, while each loadTrips call swaps the adapter.
        rv.layoutManager = LinearLayoutManager(this)

        // Trips are loaded only here and after a delete or clear-all, not in onResume.
        loadTrips()

        // Both buttons are looked up with safe calls, so a layout without one of them gets no
        // listener. Each listener gets this activity and a different number.
        findViewById<View>(R.id.btnBackTripHistory)?.setOnClickListener(TripHistoryClickListener(this, 1))
        findViewById<View>(R.id.btnClearAll)?.setOnClickListener(TripHistoryClickListener(this, 0))

    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is released when the activity is destroyed.
        topAdView.destroy()
    }

    override fun onPause() {
        super.onPause()
        topAdView.pause()
    }

    override fun onResume() {
        super.onResume()
        // Ad-free state is set up and applied to the banner on every resume, so the banner follows
        // the current state.
        AdFreeManager.init(this)
        applyAdFree(topAdView)
    }

    /* ── Dialogs ───────────────────────────────────────────────────────────── */

    private fun confirmDestructive(
        @StringRes titleRes: Int,
        @StringRes bodyRes:  Int,
        @StringRes actionRes: Int,
        action: () -> Unit,
    ) {
        // With a null parent, the root's layout parameters in the XML are not applied.
        val view   = layoutInflater.inflate(R.layout.dialog_destructive_confirm, null)
        val dialog = AlertDialog.Builder(this).setView(view).create()
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        view.findViewById<TextView>(R.id.tvDialogTitle).setText(titleRes)
        view.findViewById<TextView>(R.id.tvDialogBody).setText(bodyRes)
        view.findViewById<TextView>(R.id.tvActionButton).apply {
            setText(actionRes)
            // The action button's listener gets the dialog, 6 and the action; dismissAndInvoke in
            // the companion dismisses the dialog first and then runs the action.
            setOnClickListener(DispatchClickListener(dialog, 6, action))
        }
        // The cancel listener gets only the dialog and 1, not the action, so cancelling cannot run
        // the destructive step.
        view.findViewById<TextView>(R.id.tvCancelButton)
            .setOnClickListener(SpeedoMeterHolderClickListener(dialog, 1))
        dialog.show()
    }

    @Suppress("UNCHECKED_CAST")
    private fun onClearAllClick() {

        // Asks for confirmation before the listener calls clearAllTrips, which empties the table
        // and reloads the list.
        confirmDestructive(
            titleRes  = R.string.trip_dialog_clear_all_title,
            bodyRes   = R.string.trip_dialog_clear_all_body,
            actionRes = R.string.action_clear,
            action    = ResultSupplier(3, this) as () -> Unit,
        )
    }

    /* ── Load & display ────────────────────────────────────────────────────── */

    private fun loadTrips() {
        // Each call gets a new cursor. The adapter keeps it and reads rows while binding, so the
        // cursor has to stay open while the list is on screen.
        val cursor  = db.allTrips
        rv.adapter  = TripAdapter(this, cursor)
        // This one count controls the empty text, the clear-all button, the count label and the
        // list's visibility. For zero rows the list and button are hidden and the empty text is
        // shown.
        val hasData = cursor.count > 0
        tvEmpty.visibility = if (hasData) View.GONE else View.VISIBLE
        findViewById<View>(R.id.btnClearAll)?.visibility =
            if (hasData) View.VISIBLE else View.GONE

        // Update count badge
        findViewById<TextView>(R.id.tvTripCount)?.text =
            if (hasData) getString(R.string.trip_history_count_format, cursor.count)
            else         getString(R.string.trip_history_count_zero)

        rv.visibility = if (cursor.count == 0) View.GONE else View.VISIBLE
    }

    /**
     * Static entry points that take the activity as a parameter and reach its private db, rv,
     * loadTrips and confirmDestructive.
     */
    companion object {
        @JvmStatic
        fun onClearHistoryClick(activity: TripHistoryActivity, view: View) = activity.onClearAllClick()

        /**
         * Clears the table and rebuilds the list from a new query; the result is Unit returned as
         * Any.
         */
        @JvmStatic
        fun clearAllTrips(activity: TripHistoryActivity): Any {
            activity.db.clearAll()
            activity.loadTrips()
            return Unit
        }

        /** The confirm dialog's action button: the dialog is dismissed before the action runs, so
         *  the reload in action happens with no dialog left on screen. */
        @JvmStatic
        fun dismissAndInvoke(dialog: AlertDialog, action: () -> Unit, view: View) {
            dialog.dismiss()
            action()
        }

        /**
         * Dismisses whichever dialog it is given and ignores the view.
         */
        @JvmStatic
        fun onNavigateBack(dialog: AlertDialog, view: View) = dialog.dismiss()

        /**
         * The top system-bar inset becomes insetsView's top padding, and the bottom inset plus 12
         * dp becomes rv's bottom padding so the last card can scroll clear of the navigation bar.
         * For example, a 48 px bottom inset at density 2.75 gives 48 + 33 = 81 px. The insets are
         * returned unchanged, so they are not consumed.
         */
        @JvmStatic
        fun applyWindowInsets(insetsView: View, activity: TripHistoryActivity, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            insetsView.setPadding(insetsView.paddingLeft, bars.top,
                insetsView.paddingRight, insetsView.paddingBottom)
            val rv = activity.rv
            rv.setPadding(rv.paddingLeft, rv.paddingTop,
                rv.paddingRight, bars.bottom + activity.getDp(12))
            return insets
        }

        /** Exporting happens in the mileage report, which this opens. */
        @JvmStatic
        fun onExportClick(activity: TripHistoryActivity, view: View) {
            // The Pro gate is always open here, so the report opens directly
            if (true) {
                activity.startActivity(Intent(activity, MileageReportActivity::class.java))
            } else {
                ProBenefitsSheet.show(activity, "mileage_report")
            }
        }
    }

    /* ── Adapter ───────────────────────────────────────────────────────────── */

    class TripAdapter(private val activity: TripHistoryActivity, private val cursor: Cursor) :
        RecyclerView.Adapter<TripAdapter.VH>() {

        /**
         * Each field is looked up once per inflated row, so rebinding a recycled row only sets
         * values.
         */
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvDate:       TextView  = itemView.findViewById(R.id.tvItemDate)
            val tvAutoBadge:  TextView  = itemView.findViewById(R.id.tvAutoBadge)
            val tvMode:       TextView  = itemView.findViewById(R.id.tvItemMode)
            val tvMaxSpeed:   TextView  = itemView.findViewById(R.id.tvItemMaxSpeed)
            val tvAvgSpeed:   TextView  = itemView.findViewById(R.id.tvItemAvgSpeed)
            val tvDistance:   TextView  = itemView.findViewById(R.id.tvItemDistance)
            val tvDuration:   TextView  = itemView.findViewById(R.id.tvItemDuration)
            val tvAltitude:   TextView  = itemView.findViewById(R.id.tvItemAltitude)
            val tvLocation:   TextView  = itemView.findViewById(R.id.tvItemLocation)
            val tvMaxUnit:    TextView  = itemView.findViewById(R.id.tvMaxUnit)
            val tvAvgUnit:    TextView  = itemView.findViewById(R.id.tvAvgUnit)
            val tvDistUnit:   TextView  = itemView.findViewById(R.id.tvItemDistUnit)
            val tvElevGain:   TextView  = itemView.findViewById(R.id.tvItemElevGain)
            val ivMode:       ImageView = itemView.findViewById(R.id.ivItemMode)
            val modePill:     View      = itemView.findViewById(R.id.modePill)
            val btnShare:     View      = itemView.findViewById(R.id.btnShare)
            val btnMap:       View      = itemView.findViewById(R.id.btnMap)
            val btnDelete:    View      = itemView.findViewById(R.id.btnDelete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): VH =
            VH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trip, parent, false))

        /**
         * The count comes from the cursor held by this adapter, so new or removed rows appear only
         * when loadTrips builds a new adapter.
         */
        override fun getItemCount() = cursor.count

        override fun onBindViewHolder(holder: VH, position: Int) {
            // Every holder shares one cursor, so each bind must move it to its position before
            // reading any column.
            cursor.moveToPosition(position)

            // getColumnIndexOrThrow makes these columns required, and a missing one throws
            // IllegalArgumentException.
            val id       = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
            val date     = cursor.getString(cursor.getColumnIndexOrThrow("date"))
            val maxKmh   = cursor.getDouble(cursor.getColumnIndexOrThrow("max_speed"))
            val avgKmh   = cursor.getDouble(cursor.getColumnIndexOrThrow("avg_speed"))
            val distKm   = cursor.getDouble(cursor.getColumnIndexOrThrow("distance_km"))
            val duration = cursor.getLong(cursor.getColumnIndexOrThrow("duration_sec"))
            val altM     = cursor.getDouble(cursor.getColumnIndexOrThrow("altitude_m"))
            val elevGain = cursor.getDouble(cursor.getColumnIndexOrThrow("elev_gain_m"))
            val mode     = cursor.getString(cursor.getColumnIndexOrThrow("mode"))

            // A missing or blank speed_unit reads as km/h, and a label that matches no SpeedUnit
            // shortLabel falls back to KMH.
            val unitLabel = safeString(cursor, "speed_unit").ifBlank { "km/h" }
            val unit      = SpeedUnit.entries.find { it.shortLabel == unitLabel } ?: SpeedUnit.KMH
            // MPH and FTS both show distance in miles and altitude in feet; KNOTS shows distance
            // in nautical miles.
            val isImperial  = unit == SpeedUnit.MPH || unit == SpeedUnit.FTS
            val isNautical  = unit == SpeedUnit.KNOTS

            // These optional columns go through the safe helpers, so a missing column reads as 0,
            // 0.0 or an empty string instead of throwing.
            val startLat = safeDouble(cursor, "start_lat")
            val startLng = safeDouble(cursor, "start_lng")
            val endLat   = safeDouble(cursor, "end_lat")
            val endLng   = safeDouble(cursor, "end_lng")
            val startAddr = safeString(cursor, "start_address")
            val endAddr   = safeString(cursor, "end_address")
            // Only the value 1 marks an automatic trip; a missing column reads as 0, which counts
            // as manual.
            val isAuto    = safeInt(cursor, "is_auto") == 1

            // Date
            holder.tvDate.text = date

            // Auto trips show the badge; manual trips show the mode pill with icon and name
            holder.tvAutoBadge.visibility = if (isAuto)  View.VISIBLE else View.GONE
            holder.modePill.visibility     = if (isAuto)  View.GONE    else View.VISIBLE
            // The mode text and icon are set only for manual trips, because the pill is hidden for
            // automatic ones.
            if (!isAuto) {
                holder.tvMode.text = mode
                holder.ivMode.setImageResource(activity.modeIcon(mode))
            }

            // Speed values
            holder.tvMaxSpeed.text  = "%.1f".format(Locale.getDefault(), unit.fromKmh(maxKmh))
            holder.tvMaxUnit.text   = unitLabel
            holder.tvAvgSpeed.text  = "%.1f".format(Locale.getDefault(), unit.fromKmh(avgKmh))
            holder.tvAvgUnit.text   = unitLabel

            // Distance is stored in km. For 10 km, the imperial branch shows "6.21 mi", the
            // nautical branch "5.40 nm" and the default branch "10.00" with the km string.
            val (distValue, distUnit) = when {
                isImperial -> Pair(distKm * 0.621371, "mi")
                isNautical -> Pair(distKm * 0.539957, "nm")
                else       -> Pair(distKm,            activity.getString(R.string.unit_km))
            }
            holder.tvDistance.text = "%.2f".format(Locale.getDefault(), distValue)
            holder.tvDistUnit.text = distUnit

            holder.tvDuration.text = formatDuration(duration)
            if (isImperial) {
                // Metres times 3.28084 gives feet, so an altitude of 100 m shows as "328 ft".
                holder.tvAltitude.text  = "%.0f ft".format(Locale.getDefault(), altM * 3.28084)
                holder.tvElevGain.text  = "↑%.0f ft".format(Locale.getDefault(), elevGain * 3.28084)
            } else {
                // Non-imperial units, knots included, use the metre format strings, which receive
                // the values as floats.
                holder.tvAltitude.text  = activity.getString(R.string.speedometer_fmt_alt_meters, altM.toFloat())
                holder.tvElevGain.text  = activity.getString(R.string.speedometer_fmt_elev_gain_meters, elevGain.toFloat())
            }

            // Location — only show row if coords exist
            val hasCoords = startLat != 0.0 || endLat != 0.0
            // Only the two latitudes are checked, so the row and the map button appear when either
            // latitude is non-zero. Missing columns read as 0.0 and hide both.
            if (hasCoords) {
                // A blank address falls back to the coordinate pair formatted by the 4-decimal
                // string resource.
                val startTxt = if (startAddr.isNotBlank()) startAddr
                               else activity.getString(R.string.format_lat_lng_pair_4dp, startLat, startLng)
                val endTxt   = if (endAddr.isNotBlank()) endAddr
                               else activity.getString(R.string.format_lat_lng_pair_4dp, endLat, endLng)
                holder.tvLocation.visibility = View.VISIBLE
                holder.tvLocation.text = activity.getString(R.string.format_trip_route, startTxt, endTxt)
            } else {
                holder.tvLocation.visibility = View.GONE
            }

            // Share button
            holder.btnShare.setOnClickListener(TripItemClickListener(activity, date, maxKmh, avgKmh, distKm, duration,
                altM, elevGain, mode, unitLabel, startLat, startLng, endLat, endLng, startAddr, endAddr))

            // Listeners are set again on every bind, so a recycled holder always acts on the
            // values of the row it now shows.
            holder.btnMap.visibility = if (hasCoords) View.VISIBLE else View.GONE
            holder.btnMap.setOnClickListener(TripAdapterClickListener(startLat, startLng, endLat, endLng, activity))

            // The delete listener holds the row id read at bind time, not the position.
            holder.btnDelete.setOnClickListener(TripAdapterClickListener2(activity, id))
        }

        /**
         * The hours value is not capped. For example, 3725 s gives 1 h, 2 min, 5 s, shown as
         * "01:02:05", and 360000 s shows as "100:00:00".
         */
        private fun formatDuration(seconds: Long): String {
            val h = seconds / 3600
            val m = (seconds % 3600) / 60
            val s = seconds % 60
            return "%02d:%02d:%02d".format(h, m, s)
        }

        /**
         * getColumnIndex returns -1 for an absent column, and that case gives the default.
         */
        private fun safeInt(cursor: Cursor, col: String): Int {
            val idx = cursor.getColumnIndex(col); return if (idx >= 0) cursor.getInt(idx) else 0
        }
        private fun safeDouble(cursor: Cursor, col: String): Double {
            val idx = cursor.getColumnIndex(col); return if (idx >= 0) cursor.getDouble(idx) else 0.0
        }
        private fun safeString(cursor: Cursor, col: String): String {
            // A SQL NULL in a present column also becomes an empty string.
            val idx = cursor.getColumnIndex(col); return if (idx >= 0) cursor.getString(idx) ?: "" else ""
        }
            companion object {
            @JvmStatic
            fun onTripClick(
                activity: TripHistoryActivity, date: String, maxKmh: Double, avgKmh: Double, distKm: Double, duration: Long,
                altM: Double, elevGain: Double, mode: String, unitLabel: String, startLat: Double, startLng: Double,
                endLat: Double, endLng: Double, startAddr: String, endAddr: String, view: View,
            ) {
                // Sends the raw stored values (km/h, km, seconds, metres) together with the unit
                // label, not the converted values shown on the card.
                TripSummaryShareHelper.share(
                    context          = activity,
                    title            = date,
                    maxSpeed         = maxKmh,
                    avgSpeed         = avgKmh,
                    distanceKm       = distKm,
                    seconds          = duration,
                    altitudeMeters   = altM,
                    elevationGainMeters = elevGain,
                    modeName         = mode,
                    unitLabel        = unitLabel,
                    fromLat          = startLat,
                    fromLng          = startLng,
                    toLat            = endLat,
                    toLng            = endLng,
                    fromName         = startAddr,
                    toName           = endAddr,
                )
            }

            @JvmStatic
            fun onOpenMapClick(startLat: Double, startLng: Double, endLat: Double, endLng: Double, activity: TripHistoryActivity, view: View) {
                // Locale.US keeps a '.' decimal separator in the coordinates whatever the device
                // locale. The six decimals turn 48.1 into "48.100000".
                val uri = Uri.parse("https://maps.google.com/?saddr=%.6f,%.6f&daddr=%.6f,%.6f"
                    .format(Locale.US, startLat, startLng, endLat, endLng))
                // If no installed app can handle the view intent, a short toast is shown and
                // nothing opens.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, activity.getString(R.string.toast_no_maps), Toast.LENGTH_SHORT).show()
                }
            }

            @JvmStatic
            @Suppress("UNCHECKED_CAST")
            fun confirmDeleteTrip(activity: TripHistoryActivity, id: Long, view: View) {
                // Uses the same confirmation dialog as clear-all, with delete texts. The action
                // carries the trip id captured at bind time.
                activity.confirmDestructive(
                    titleRes  = R.string.trip_dialog_delete_title,
                    bodyRes   = R.string.trip_dialog_delete_body,
                    actionRes = R.string.action_delete,
                    action    = TripAdapterCallable(activity, id) as () -> Unit,
                )
            }

            /**
             * Deletes one row by id, then rebuilds the whole adapter from a new query instead of
             * removing a single item.
             */
            @JvmStatic
            fun deleteTrip(activity: TripHistoryActivity, id: Long): Any {
                activity.db.deleteTrip(id)
                activity.loadTrips()
                return Unit
            }
        }
    }
}
