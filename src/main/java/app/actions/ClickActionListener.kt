package app.actions

import android.view.View
import com.google.android.gms.maps.GoogleMap

/** Kind 0: the map-type button of the manual-location editor switches between map and satellite. */
class ClickActionListener(private val kind: Int, private val map: GoogleMap) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any type other than normal switches to normal, so only normal leads to hybrid, which is
        // satellite imagery with labels.
        map.mapType = if (map.mapType == GoogleMap.MAP_TYPE_NORMAL) GoogleMap.MAP_TYPE_HYBRID else GoogleMap.MAP_TYPE_NORMAL
    }
}
