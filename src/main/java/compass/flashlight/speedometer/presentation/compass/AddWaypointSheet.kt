/*
 * Collects a waypoint's name and coordinates in a bottom sheet with a live map. Arguments from
 * newInstance prefill the fields, and the map opens on them. Each time the camera stops,
 * handleCameraIdle rewrites the fields with the map's centre. Save checks only the text fields, so
 * a hand edit counts until the camera next goes idle. The map view follows the sheet's view
 * lifecycle through an observer.
 */
package compass.flashlight.speedometer.presentation.compass

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.utils.Waypoint
import java.util.Locale

/**
 * Adds a waypoint: a name and its coordinates, filled in with the current fix when there is one,
 * or with the point at the centre of the map when the map is moved. Saving hands the new waypoint to [onSave] and closes the sheet.
 */
class AddWaypointSheet : BottomSheetDialogFragment() {

    /**
     * This is a plain field, not an argument, so a sheet recreated from saved state has it null.
     * When it is null, Save only closes the sheet.
     */
    var onSave: ((Context, Waypoint) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.sheet_add_waypoint, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = view.findViewById<EditText>(R.id.et_wp_name)
        val lat = view.findViewById<EditText>(R.id.et_wp_lat)
        val lng = view.findViewById<EditText>(R.id.et_wp_lng)
        val args = arguments
        // Only the latitude key is checked; newInstance always stores both keys together.
        if (args != null && args.containsKey(ARG_LAT)) {
            lat.setText(String.format(Locale.US, "%.6f", args.getDouble(ARG_LAT)))
            lng.setText(String.format(Locale.US, "%.6f", args.getDouble(ARG_LNG)))
        }
        val map = view.findViewById<MapView>(R.id.wp_map)
        // MapView needs onCreate forwarded by hand. The remaining lifecycle calls are forwarded by
        // the observer, which is tied to the view's lifecycle rather than the fragment's.
        map.onCreate(savedInstanceState)
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = map.onStart()
            override fun onResume(owner: LifecycleOwner) = map.onResume()
            override fun onPause(owner: LifecycleOwner) = map.onPause()
            override fun onStop(owner: LifecycleOwner) = map.onStop()
            override fun onDestroy(owner: LifecycleOwner) = map.onDestroy()
        })
        // The camera moves to the field values at zoom 15 only when both parse; otherwise the map
        // keeps its own starting position.
        map.getMapAsync { googleMap ->
            lat.text.toString().toDoubleOrNull()?.let { la -> lng.text.toString().toDoubleOrNull()?.let { lo ->
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(la, lo), 15f))
            } }
            // Because this listener is set after the initial move, only camera stops from then on
            // write the centre into the fields.
            googleMap.setOnCameraIdleListener { handleCameraIdle(this, googleMap) }
        }
        view.findViewById<View>(R.id.btn_wp_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_wp_save).setOnClickListener {
            // Trimming tolerates stray spaces. A value such as "91" or "abc" shows the toast and
            // leaves the sheet open.
            val la = lat.text.toString().trim().toDoubleOrNull()
            val lo = lng.text.toString().trim().toDoubleOrNull()
            // Coordinates must be a real point on the globe.
            if (la == null || lo == null || la !in -90.0..90.0 || lo !in -180.0..180.0) {
                Toast.makeText(requireContext(), R.string.wp_invalid_coordinates, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // A blank name falls back to the default name string.
            val title = name.text.toString().trim().ifEmpty { getString(R.string.wp_default_name) }
            onSave?.invoke(requireContext(), Waypoint(title, la, lo))
            dismiss()
        }
    }

    companion object {
        const val TAG = "AddWaypointSheet"
        private const val ARG_LAT = "lat"
        private const val ARG_LNG = "lng"

        /** The point under the map's centre becomes the waypoint's coordinates. */
        @JvmStatic
        fun handleCameraIdle(sheet: AddWaypointSheet, map: GoogleMap) {
            // The map callback can outlive the sheet's view, so a missing view makes this a no-op.
            val target = map.cameraPosition.target ?: return
            val view = sheet.view ?: return
            view.findViewById<EditText>(R.id.et_wp_lat).setText(String.format(Locale.US, "%.6f", target.latitude))
            view.findViewById<EditText>(R.id.et_wp_lng).setText(String.format(Locale.US, "%.6f", target.longitude))
        }

        /** A sheet prefilled with [lat]/[lng] when both are given. */
        @JvmStatic
        fun newInstance(lat: Double?, lng: Double?): AddWaypointSheet = AddWaypointSheet().apply {
            // If either value is null, no arguments are set and the fields start empty.
            if (lat != null && lng != null) {
                arguments = Bundle().apply {
                    putDouble(ARG_LAT, lat)
                    putDouble(ARG_LNG, lng)
                }
            }
        }
    }
}
