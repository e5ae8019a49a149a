/*
 * Shows a bottom sheet of recent features, once per sheet version, where each row opens the screen
 * that hosts that feature. maybeShow compares the version stored in preferences with the current
 * one and calls show only when the stored value is older. show inflates the layout, builds the
 * Feature list, turns each entry into a row with dividers between rows, and wires the close
 * control. A row click runs that feature's open lambda, which goes through showStart, showProjects
 * or openAutoTrip, so the sheet is dismissed before the next screen appears. The public open
 * helpers below follow the same dismiss-then-navigate order for single screens.
 */
package compass.flashlight.speedometer.presentation

import android.content.Intent
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.compass.CompassHostActivity
import compass.flashlight.speedometer.tools.FlashlightActivity
import compass.flashlight.speedometer.tools.EnvironmentalDashboardActivity
import compass.flashlight.speedometer.tools.peldetec.projects.ui.ProjectsHubActivity
import compass.flashlight.speedometer.tools.trail.TrailListActivity
import compass.flashlight.speedometer.utils.PrefUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import np.NPFog

/** "What's New" bottom sheet highlighting the latest features. */
internal object WhatsNewSheet {
    /**
     * Preference key for the last sheet version recorded. The default of 0 read back means nothing
     * has been stored yet.
     */
    private const val KEY_LAST_SEEN_VERSION = "key_whats_new_last_version_shown"
    /**
     * Intent extra key under which showProjects passes a feature key such as "media" or
     * "checklist" to ProjectsHubActivity.
     */
    private const val ACTION_OPEN_PROJECTS = "open_project_feature"

    /**
     * Returns true only when it actually showed the sheet. Stored 0 saves 52 and returns false.
     * Stored 40 saves 52, shows the sheet and returns true. Stored 52 or higher returns false and
     * leaves the value untouched.
     */
    fun maybeShow(activity: AppCompatActivity): Boolean {
        val prefUtils = PrefUtils(activity)
        val previousVersion = prefUtils.getIntFromPreference(KEY_LAST_SEEN_VERSION, 0)
        // Nothing stored yet: remember the current sheet version without showing it.
        if (previousVersion == 0) {
            prefUtils.saveInt(KEY_LAST_SEEN_VERSION, 52)
            return false
        }
        // 52 is the version of this sheet's content; it is shown once to users who saw an older one.
        if (52 <= previousVersion) return false
        // Saving before showing means any later call finds 52 and returns false, even if this
        // sheet is dismissed at once.
        prefUtils.saveInt(KEY_LAST_SEEN_VERSION, 52)
        show(activity)
        return true
    }

    fun show(activity: AppCompatActivity) {
        // Each call builds a fresh dialog and view tree. The object keeps no reference to either
        // between calls.
        val dialog = BottomSheetDialog(activity, R.style.SheetDialog)
        val view = LayoutInflater.from(activity).inflate(NPFog.d(2139554020), null)
        dialog.setContentView(view)
        // The view found in the dialog window under this id is made transparent and stretched to
        // full height. The ?. chain skips this step if the window or the view is absent.
        dialog.window?.findViewById<View>(NPFog.d(2139095925))?.apply {
            setBackgroundResource(android.R.color.transparent)
            // Reassigning layoutParams, rather than only changing the height field, routes the
            // change through setLayoutParams so the view lays itself out again.
            layoutParams = layoutParams.also { it.height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        // Opens fully expanded and skips the collapsed state when dragged down.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.behavior.skipCollapsed = true

        // Rows appear in this list's order. Projects entries open ProjectsHubActivity with a
        // feature key, the auto-trip entry goes through openAutoTrip, and the rest start their own
        // activity.
        val features = listOf(
            Feature(
                "Photo annotation studio",
                "Arrows, shapes, text, measurements, numbered markers and privacy blur. Originals always stay safe.",
                "Projects › project › photo pencil",
                R.drawable.ic_edit_pencil,
                R.color.compass_red,
                { showProjects(activity, dialog, "media") },
            ),
            Feature(
                "Before & after comparison",
                "Pair matching photos, then compare using a slider, side-by-side view or transparent overlay.",
                "Projects › project › photo tools",
                R.drawable.ic_image_small,
                R.color.tools_accent_pink,
                { showProjects(activity, dialog, "media") },
            ),
            Feature(
                "Inspection checklists",
                "Reusable templates with Pass, Fail, N/A, notes and attached photo evidence.",
                "Projects › project › Checklist",
                R.drawable.ic_template,
                R.color.tools_accent_mint,
                { showProjects(activity, dialog, "checklist") },
            ),
            Feature(
                "Project timeline",
                "Captures, annotations, comparisons, checklist results and status changes in one history.",
                "Projects › project › Timeline",
                R.drawable.ic_clock_small,
                R.color.projects_brand_blue,
                { showProjects(activity, dialog, "timeline") },
            ),
            Feature(
                "Floor plans & photo pins",
                "Import image or PDF plans, place numbered pins and attach evidence or issue notes.",
                "Projects › project › Floor plans",
                R.drawable.ic_location_pin,
                R.color.compass_red,
                { showProjects(activity, dialog, "floor_plan") },
            ),
            Feature(
                "Automatic photo organization",
                "On-device grouping, quality scoring, similar-photo detection, captions and best-cover selection.",
                "Projects › project › Organize all photos",
                R.drawable.ic_filter,
                R.color.ui_gold,
                { showProjects(activity, dialog, "media") },
            ),
            Feature(
                "Tags & smart filters",
                "Search room, floor, tags, client or location; sort and save frequently used views.",
                "Projects › filter button",
                R.drawable.ic_search_gray,
                R.color.projects_brand_blue,
                { showProjects(activity, dialog, "smart_filters") },
            ),
            Feature(
                "Advanced coordinates",
                "Switch and copy Decimal, DMS, UTM, MGRS and Plus Code coordinates.",
                "My Location › coordinate format",
                R.drawable.ic_location_pin,
                R.color.tools_accent_mint,
                { showStart(dialog, activity, Intent(activity, MyLocation::class.java)) },
            ),
            Feature(
                "Waypoint proximity alerts",
                "Choose a radius and receive alerts when entering or leaving a saved waypoint.",
                "Compass › Waypoints › Add",
                R.drawable.ic_home_bell,
                R.color.compass_red,
                {
                    // Same intent as openWaypoints: the compass host with extra_start_tab set to
                    // the waypoints navigation id.
                    showStart(
                        dialog,
                        activity,
                        Intent(activity, CompassHostActivity::class.java)
                            .putExtra("extra_start_tab", R.id.nav_waypoints),
                    )
                },
            ),
            Feature(
                "Environmental dashboard",
                "Barometric altitude, pressure trend, magnetic reliability and disturbance history.",
                "Compass › Tools › Environmental dashboard",
                R.drawable.ic_wx_pressure,
                R.color.tools_accent_mint,
                { showStart(dialog, activity, Intent(activity, EnvironmentalDashboardActivity::class.java)) },
            ),
            Feature(
                "Professional PDF, CSV & ZIP",
                "Branded reports plus portable data and a complete package with original and edited photos.",
                "Projects › project › Export",
                R.drawable.ic_dm_save,
                R.color.compass_red,
                { showProjects(activity, dialog, "export") },
            ),
            Feature(
                "Trail Retrace",
                "Record a trail and follow the breadcrumb route back safely.",
                "Home › Trail Retrace",
                R.drawable.ic_walk_start,
                R.color.compass_red,
                { showStart(dialog, activity, Intent(activity, TrailListActivity::class.java)) },
            ),
            Feature(
                "Automatic trip & mileage log",
                "Detect drives and build mileage records for work, expenses or tax.",
                "Settings › Auto trip detection",
                R.drawable.ic_home_speedometer,
                R.color.ui_gold,
                { openAutoTrip(dialog, activity) },
            ),
        )

        // The inflated layout must hold a LinearLayout under this id, because every row and
        // divider is appended to it.
        val container = view.findViewById<LinearLayout>(NPFog.d(2139095721))
        // Rows and dividers are added in a single pass, so each divider sits directly under the
        // row it follows.
        features.forEachIndexed { index, feature -> container.addView(row(activity, feature))
            // A divider goes after every row except the last, so the 13 features give 12 dividers.
            // Each is full width (-1), 1 pixel high and inset 55dp from the start edge.
            if (index < features.lastIndex) container.addView(View(activity).apply {
                setBackgroundColor(activity.getColor(NPFog.d(2139882645)))
            }, LinearLayout.LayoutParams(-1, 1).apply { marginStart = activity.dp(55) })
        }
        // The close control's click is handed to AreaCalculatorSheetClickListener with this dialog
        // and kind 8.
        view.findViewById<View>(NPFog.d(2139095108)).setOnClickListener(AreaCalculatorSheetClickListener(dialog, 8))
        // Shown only after every row, divider and listener is in place.
        dialog.show()
    }

    /**
     * Builds one row in code: a 44dp tinted icon, a text column taking the remaining width, and a
     * 24dp chevron. The whole row is the click target.
     */
    private fun row(activity: AppCompatActivity, feature: Feature) =
        LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(activity.dp(4), activity.dp(10), activity.dp(2), activity.dp(10))
            isClickable = true; isFocusable = true
            // Reads the theme's selectableItemBackground to give the row pressed-state feedback.
            // The TypedArray has to be recycled once the drawable has been read.
            val attr = activity.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
            background = attr.getDrawable(0); attr.recycle(); setOnClickListener { onFeatureClick(feature, it) }
            addView(ImageView(activity).apply {
                // The same tint colours the icon here and the location line below, so both match
                // the feature's accent.
                setImageResource(feature.icon); imageTintList = ColorStateList.valueOf(activity.getColor(feature.tint))
                setPadding(activity.dp(10), activity.dp(10), activity.dp(10), activity.dp(10))
                setBackgroundResource(R.drawable.bg_pro_benefit_icon); contentDescription = null
            }, LinearLayout.LayoutParams(activity.dp(44), activity.dp(44)))
            // Width 0 with weight 1 lets this column fill whatever space the fixed icon and
            // chevron leave. The -2 height is WRAP_CONTENT.
            addView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL; setPadding(activity.dp(12), 0, activity.dp(8), 0)
                addView(TextView(activity).apply { text = feature.title; textSize = 14f; setTextColor(activity.getColor(NPFog.d(2139882640))); typeface = android.graphics.Typeface.DEFAULT_BOLD })
                addView(TextView(activity).apply { text = feature.body; textSize = 11.5f; setTextColor(activity.getColor(NPFog.d(2139882643))); setPadding(0, activity.dp(2), 0, 0) })
                addView(TextView(activity).apply { text = feature.location; textSize = 10.5f; setTextColor(activity.getColor(feature.tint)); typeface = android.graphics.Typeface.DEFAULT_BOLD; setPadding(0, activity.dp(3), 0, 0) })
            }, LinearLayout.LayoutParams(0, -2, 1f))
            addView(TextView(activity).apply {
                text = "›"; textSize = 24f
                setTextColor(activity.getColor(NPFog.d(2139882643))); gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(activity.dp(24), activity.dp(44)))
        }

    /**
     * Converts dp to pixels by multiplying by screen density and truncating. 44dp at density 2.75
     * gives exactly 121px. 55dp at density 1.5 gives 82.5, which truncates to 82.
     */
    private fun AppCompatActivity.dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /**
     * Dismissing first means the sheet is already closed when the user returns to the launching
     * activity.
     */
    private fun showStart(dialog: BottomSheetDialog, activity: AppCompatActivity, intent: Intent) {
        dialog.dismiss(); activity.startActivity(intent)
    }

    /**
     * Every Projects feature goes through here, with featureKey carried as the
     * ACTION_OPEN_PROJECTS extra.
     */
    private fun showProjects(activity: AppCompatActivity, dialog: BottomSheetDialog, featureKey: String) =
        showStart(
            dialog,
            activity,
            Intent(activity, ProjectsHubActivity::class.java).putExtra(ACTION_OPEN_PROJECTS, featureKey),
        )

    /**
     * The View parameter follows the same trailing-view shape as the static click handlers in
     * DispatchClickListener. It is not read.
     */
    @JvmStatic
    fun dismissSheet(dialog: BottomSheetDialog, view: View) = dialog.dismiss()

    /**
     * Row clicks land here. The view is ignored, and the feature's own lambda does both the
     * dismissing and the navigation.
     */
    @JvmStatic
    fun onFeatureClick(feature: Feature, view: View) = feature.open()

    // Single-screen actions, each dismissing the sheet before it opens its screen. They return
    // Unit as a value for the lazy actions that call them.

    @JvmStatic
    fun openCompass(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, CompassHostActivity::class.java))

    @JvmStatic
    fun openSpeedometer(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, SpeedoMeterActivity::class.java))

    @JvmStatic
    fun openAltimeter(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, AltimeterActivity::class.java))

    @JvmStatic
    fun openAreaCalculator(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, AreaCalculator::class.java))

    @JvmStatic
    fun openMyLocation(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, MyLocation::class.java))

    @JvmStatic
    fun openTimezones(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, TimezonalActivity::class.java))

    @JvmStatic
    fun openMileageReport(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, MileageReportActivity::class.java))

    @JvmStatic
    fun openSavedLocations(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, SavedLocationsActivity::class.java))

    @JvmStatic
    fun openFlashlight(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, FlashlightActivity::class.java))

    /** Walk recording is the walk mode of the area calculator. */
    @JvmStatic
    fun openWalkRecording(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, AreaCalculator::class.java))

    /**
     * Same destination and extra as the waypoint feature row, so both open the compass host on its
     * waypoints tab.
     */
    @JvmStatic
    fun openWaypoints(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(
            dialog,
            activity,
            Intent(activity, CompassHostActivity::class.java).putExtra("extra_start_tab", R.id.nav_waypoints),
        )

    @JvmStatic
    fun openAutoTrip(dialog: BottomSheetDialog, activity: AppCompatActivity): Any {
        // Dismissed in both branches, before either focusing or starting anything.
        dialog.dismiss()
        // If the sheet was opened from SettingsActivity, that screen is asked to focus its
        // auto-trip row instead of starting a second SettingsActivity. Otherwise a new one starts
        // with focus_auto_trip set to true.
        if (activity is SettingsActivity) {
            activity.focusAutoTripRow()
        } else {
            activity.startActivity(
                Intent(activity, SettingsActivity::class.java)
                    .putExtra("focus_auto_trip", true),
            )
        }
        // Unit is returned explicitly because the declared return type is Any, like the other open
        // helpers.
        return Unit
    }

    /**
     * Unlike openAutoTrip, this always starts a new SettingsActivity, even when the caller already
     * is one.
     */
    @JvmStatic
    fun openSettings(dialog: BottomSheetDialog, activity: AppCompatActivity): Any =
        showStart(dialog, activity, Intent(activity, SettingsActivity::class.java))

    /**
     * One sheet row. title, body and location become the three text lines. icon is tinted with
     * tint, which also colours the location text. open runs on row click, and every open in the
     * list above dismisses the sheet itself.
     */
    data class Feature(
        val title: String,
        val body: String,
        val location: String,
        val icon: Int,
        val tint: Int,
        val open: () -> Unit,
    )

}
