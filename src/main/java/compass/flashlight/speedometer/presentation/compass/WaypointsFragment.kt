package compass.flashlight.speedometer.presentation.compass

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.ArWaypointNavActivity
import compass.flashlight.speedometer.utils.GeoUtils
import compass.flashlight.speedometer.utils.Waypoint
import compass.flashlight.speedometer.utils.WaypointStore

/**
 * Waypoints tab: the saved waypoints with their distance and bearing from the current fix; one
 * of them can be chosen as the navigation target, shown in the card at the top.
 */
class WaypointsFragment : Fragment() {

    @Suppress("UNCHECKED_CAST")
    private val vm: CompassViewModel by lazy(WaypointsCallback(this, 1) as () -> CompassViewModel)

    private val waypoints = ArrayList<Waypoint>()
    private var activeIndex = -1
    private var lastLocation: Location? = null

    private lateinit var list: LinearLayout
    private lateinit var emptyView: TextView
    private lateinit var navCard: View
    private lateinit var tvNavName: TextView
    private lateinit var tvNavDistance: TextView
    private lateinit var tvNavBearing: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_waypoints, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById(R.id.layout_waypoint_list)
        emptyView = view.findViewById(R.id.tv_waypoints_empty)
        navCard = view.findViewById(R.id.card_waypoint_nav)
        tvNavName = view.findViewById(R.id.tv_nav_name)
        tvNavDistance = view.findViewById(R.id.tv_nav_distance)
        tvNavBearing = view.findViewById(R.id.tv_nav_bearing)
        view.findViewById<View>(R.id.btn_add_waypoint).setOnClickListener(WaypointsClickListener(this, 2))
        view.findViewById<View>(R.id.btn_toggle_nav).setOnClickListener(WaypointsClickListener(this, 0))
        view.findViewById<View>(R.id.btn_ar_nav).setOnClickListener(WaypointsClickListener(this, 1))

        waypoints.clear()
        waypoints.addAll(WaypointStore.load(requireContext()))
        vm.location.observe(viewLifecycleOwner) { loc -> onLocationUpdate(this, loc) }
        render()
    }

    private fun render() {
        list.removeAllViews()
        emptyView.visibility = if (waypoints.isEmpty()) View.VISIBLE else View.GONE
        val inflater = LayoutInflater.from(requireContext())
        // Rows are rebuilt each time, so each row's index matches the list.
        for ((i, wp) in waypoints.withIndex()) {
            val row = inflater.inflate(R.layout.item_waypoint, list, false)
            row.findViewById<TextView>(R.id.item_wp_name).text = wp.name
            row.findViewById<TextView>(R.id.item_wp_meta).text = meta(wp)
            val use = row.findViewById<TextView>(R.id.item_wp_use)
            use.text = if (i == activeIndex) getString(R.string.waypoint_active_dot) else "›"
            use.setOnClickListener(WaypointsIndexClickListener(this, i, 2))
            row.setOnClickListener(WaypointsIndexClickListener(this, i, 0))
            row.findViewById<View>(R.id.item_wp_menu).setOnClickListener(WaypointsIndexClickListener(this, i, 1))
            list.addView(row)
        }
        renderNav()
    }

    /** Distance, bearing and compass point from the current fix, or a dash without one. */
    private fun meta(wp: Waypoint): String {
        val loc = lastLocation ?: return "—"
        val dist = GeoUtils.distanceMeters(loc.latitude, loc.longitude, wp.lat, wp.lng)
        val bear = GeoUtils.bearing(loc.latitude, loc.longitude, wp.lat, wp.lng)
        return getString(R.string.format_waypoint_distance_cardinal,
            GeoUtils.formatDistance(requireContext(), dist), bear.toInt(), GeoUtils.cardinal(bear))
    }

    private fun renderNav() {
        val loc = lastLocation
        if (activeIndex !in waypoints.indices || loc == null) {
            navCard.visibility = View.GONE
            return
        }
        val wp = waypoints[activeIndex]
        val dist = GeoUtils.distanceMeters(loc.latitude, loc.longitude, wp.lat, wp.lng)
        val bear = GeoUtils.bearing(loc.latitude, loc.longitude, wp.lat, wp.lng)
        navCard.visibility = View.VISIBLE
        tvNavName.text = wp.name
        tvNavDistance.text = GeoUtils.formatDistance(requireContext(), dist)
        tvNavBearing.text = getString(R.string.format_waypoint_bearing_cardinal, bear.toInt(), GeoUtils.cardinal(bear))
    }

    companion object {
        @JvmStatic
        fun createViewModel(fragment: WaypointsFragment): Any =
            ViewModelProvider(fragment.requireActivity())[CompassViewModel::class.java]

        /** Opens AR navigation to the chosen waypoint; without a chosen one there is no target. */
        @JvmStatic
        fun onArUnlockGranted(fragment: WaypointsFragment): Any {
            val wp = fragment.waypoints.getOrNull(fragment.activeIndex) ?: return Unit
            return fragment.startActivity(Intent(fragment.requireContext(), ArWaypointNavActivity::class.java)
                .putExtra("extra_wp_name", wp.name)
                .putExtra("extra_wp_lat", wp.lat)
                .putExtra("extra_wp_lng", wp.lng)
                .putExtra("extra_wp_unlocked", true))
        }

        /** Opens the add sheet, prefilled with the current fix. */
        @JvmStatic
        fun onAddClick(fragment: WaypointsFragment, view: View) {
            val loc = fragment.lastLocation
            val sheet = AddWaypointSheet.newInstance(loc?.latitude, loc?.longitude)
            sheet.onSave = { context, wp -> addWaypointAndRender(fragment, context, wp) }
            sheet.show(fragment.childFragmentManager, AddWaypointSheet.TAG)
        }

        @JvmStatic
        fun addWaypointAndRender(fragment: WaypointsFragment, context: Context, waypoint: Waypoint) {
            val stored = WaypointStore.add(context, waypoint)
            fragment.waypoints.clear()
            fragment.waypoints.addAll(stored)
            if (fragment.view != null) fragment.render()
        }

        /** Stops navigating, or navigates to the first waypoint when none is chosen. */
        @JvmStatic
        fun onToggleNavClick(fragment: WaypointsFragment, view: View) {
            fragment.activeIndex = if (fragment.activeIndex >= 0 || fragment.waypoints.isEmpty()) -1 else 0
            fragment.render()
        }

        /** The AR screen needs no unlock in this version, so the grant runs straight away. */
        @JvmStatic
        fun onArNavClick(fragment: WaypointsFragment, view: View) {
            WaypointsCallback(fragment, 0).invoke()
        }

        /** Chooses the waypoint as the navigation target. */
        @JvmStatic
        fun onRowClick(fragment: WaypointsFragment, index: Int, view: View) {
            if (index !in fragment.waypoints.indices) return
            fragment.activeIndex = index
            fragment.render()
        }

        /** The row's chip toggles navigation to that waypoint. */
        @JvmStatic
        fun onChipClick(fragment: WaypointsFragment, index: Int, view: View) {
            if (index !in fragment.waypoints.indices) return
            fragment.activeIndex = if (fragment.activeIndex == index) -1 else index
            fragment.render()
        }

        @JvmStatic
        fun onDeleteClick(fragment: WaypointsFragment, index: Int, view: View) {
            val stored = WaypointStore.removeAt(fragment.requireContext(), index)
            fragment.waypoints.clear()
            fragment.waypoints.addAll(stored)
            // The target keeps pointing at the same waypoint; deleting it stops navigation.
            fragment.activeIndex = when {
                fragment.activeIndex == index -> -1
                fragment.activeIndex > index -> fragment.activeIndex - 1
                else -> fragment.activeIndex
            }
            fragment.render()
        }

        @JvmStatic
        fun onLocationUpdate(fragment: WaypointsFragment, location: Location?) {
            if (location == null) return
            fragment.lastLocation = location
            if (fragment.view != null) fragment.render()
        }
    }
}
