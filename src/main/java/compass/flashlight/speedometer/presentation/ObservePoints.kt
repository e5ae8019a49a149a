package compass.flashlight.speedometer.presentation

import com.google.android.gms.maps.CameraUpdateFactory
import compass.flashlight.speedometer.utils.WalkRecordingRepository
import kotlinx.coroutines.flow.collectLatest

/**
 * Watches [WalkRecordingRepository.points]; on every update reconciles
 * markers, redraws the polyline + polygon, recomputes area/length, animates
 * the camera to the latest point, and refreshes the toolbar visibility.
 * Guarded by walk mode and an initialised map.
 */
internal suspend fun AreaCalculator.observePoints() {
    WalkRecordingRepository.points.collectLatest { pts ->
        // mMap is lateinit; an uninitialised map skips the update
        val map = try {
            mMap
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        // Points that arrive outside walk mode or before the map exists are ignored, not queued.
        if (!isWalkModeEnabled || map == null) return@collectLatest
        syncWalkMarkersWithRepo(pts)
        // A polyline needs two points, while the polygon and measurements still run for a single
        // point.
        if (pts.size >= 2) {
            drawAnimatedPolyline(pts)
        }
        if (pts.isNotEmpty()) {
            // Each call gets its own copy of the list, so neither can alter the other's input or
            // the repository's.
            drawPolygon(ArrayList(pts))
            setAreaLength(ArrayList(pts))
            mMap.animateCamera(CameraUpdateFactory.newLatLng(pts.last()))
        }
        updateToolbarVisibility()
    }
}
