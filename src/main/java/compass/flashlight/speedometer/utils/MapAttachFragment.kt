package compass.flashlight.speedometer.utils

import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

/**
 * Puts a map into the container [containerId] of this fragment's view once its first frame is
 * drawn, so the map does not hold up the tab's first appearance, and hands it to [callback] when
 * ready. A map fragment already in the container (after a re-creation) is reused.
 */
fun Fragment.attachMapAfterFirstFrame(containerId: Int, callback: OnMapReadyCallback) {
    // requireView throws when the fragment has no view, so this must run between onViewCreated and
    // onDestroyView.
    val container = requireView().findViewById<android.view.View>(containerId)
    container.doOnPreDraw {
        // Posted from the pre-draw pass, so it runs after that frame.
        container.post {
            // The fragment may be detached, or its view gone, by the time the posted block runs.
            if (!isAdded || view == null) return@post
            // Child fragment manager, so the map fragment belongs to this fragment's lifecycle.
            val fragments = childFragmentManager
            val map = fragments.findFragmentById(containerId) as? SupportMapFragment
                ?: SupportMapFragment.newInstance().also {
                    fragments.beginTransaction().replace(containerId, it).commitNowAllowingStateLoss()
                }
            map.getMapAsync(callback)
        }
    }
}
