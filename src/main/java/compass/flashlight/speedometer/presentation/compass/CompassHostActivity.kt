package compass.flashlight.speedometer.presentation.compass

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.material.bottomnavigation.BottomNavigationView
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.presentation.BaseLocaleActivity

/**
 * The compass screen: one tab per compass tool, chosen in the bottom navigation, all sharing one
 * [CompassViewModel] that this activity feeds with location fixes. The extra [EXTRA_START_TAB]
 * (a menu item id) opens a given tab.
 */
class CompassHostActivity : BaseLocaleActivity() {

    private val vm: CompassViewModel by viewModels()
    private lateinit var bottomNav: BottomNavigationView

    /**
     * Either grant is enough, so approximate location alone still starts fixes. Denying both
     * leaves the view model without a location.
     */
    private val locationPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            if (result.values.any { it }) requestLocation()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass_host)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.compass_host_root)) { v, insets ->
            applyTopPaddingInset(v, insets)
        }
        findViewById<View>(R.id.btn_compass_host_back).setOnClickListener { finish() }

        bottomNav = findViewById(R.id.bottom_nav)
        // showTab returns false for an item without a tab, so that item does not become selected.
        bottomNav.setOnItemSelectedListener { item -> showTab(item.itemId) }
        // Over the map compass, the checked item opens its own tab again.
        bottomNav.setOnItemReselectedListener { item ->
            if (supportFragmentManager.findFragmentById(R.id.compass_host_container) is MapCompassFragment) showTab(item.itemId)
            else onNavItemReselected(item)
        }
        findViewById<View>(R.id.btn_compass_host_map).setOnClickListener { showTab(R.id.nav_map_compass) }
        val start = intent.getIntExtra(EXTRA_START_TAB, R.id.nav_compass)
        // A start tab that is not in the menu opens the compass tab; the map compass has no item
        // (the bar holds five) and opens from the top bar's map button or as a start tab.
        val tab = if (bottomNav.menu.findItem(start) != null || start == R.id.nav_map_compass) start else R.id.nav_compass
        // After recreation the fragment manager restores the shown tab itself. Replacing it here
        // would reset its state.
        if (savedInstanceState == null || supportFragmentManager.findFragmentById(R.id.compass_host_container) == null) {
            bottomNav.selectedItemId = tab
            // selectedItemId does not call the listener when the item is already selected.
            if (supportFragmentManager.findFragmentById(R.id.compass_host_container) == null) showTab(tab)
        }

        // Asking for both permissions lets the user grant approximate location only.
        if (hasLocationPermission()) {
            requestLocation()
        } else {
            locationPermission.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }

    override fun onResume() {
        super.onResume()
        // When permission is already held at launch, this runs after the request in onCreate, so
        // two rounds of fixes are asked for.
        if (hasLocationPermission()) requestLocation()
    }

    /** The fragment shown for a menu item, or null for an item without a tab. */
    private fun fragmentFor(itemId: Int): Fragment? = when (itemId) {
        R.id.nav_compass -> CompassFragment()
        R.id.nav_qibla -> QiblaSkyFragment()
        R.id.nav_waypoints -> WaypointsFragment()
        R.id.nav_regional -> RegionalCompassFragment()
        R.id.nav_tools -> ToolsFragment()
        R.id.nav_map_compass -> MapCompassFragment()
        else -> null
    }

    private fun showTab(itemId: Int): Boolean {
        val fragment = fragmentFor(itemId) ?: return false
        supportFragmentManager.beginTransaction()
            .replace(R.id.compass_host_container, fragment, "tab_$itemId")
            .commitNow()
        return true
    }

    private fun hasLocationPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The last known fix at once, then a fresh one when a provider reports it. */
    private fun requestLocation() {
        val client = LocationServices.getFusedLocationProviderClient(this)
        // Listeners tied to the activity are dropped when it stops, so late fixes do not reach a
        // stopped screen.
        client.lastLocation.addOnSuccessListener(this) { loc -> updateViewModelLocation(this, loc) }
        // There is no cancellation token. The fix can come back null, which
        // updateViewModelLocation ignores.
        client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            .addOnSuccessListener(this) { loc -> updateViewModelLocation(this, loc) }
    }

    companion object {
        const val EXTRA_START_TAB = "extra_start_tab"

        /** Pads the screen below the status bar and above the navigation bar. */
        @JvmStatic
        fun applyTopPaddingInset(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Left and right padding are kept. The insets are returned unconsumed so child views
            // still receive them.
            view.setPadding(view.paddingLeft, bars.top, view.paddingRight, bars.bottom)
            return insets
        }

        /** Reselecting the shown tab keeps it as it is (no reload). */
        @JvmStatic
        fun onNavItemReselected(item: MenuItem) {
        }

        /** Hands a fix to the tabs; a missing fix keeps the last one. */
        @JvmStatic
        fun updateViewModelLocation(activity: CompassHostActivity, location: Location?) {
            if (location != null) activity.vm.setLocation(location)
        }
    }
}
