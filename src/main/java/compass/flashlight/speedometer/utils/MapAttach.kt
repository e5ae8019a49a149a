package compass.flashlight.speedometer.utils

import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment

/**
 * Puts a map into the container [containerId] once the screen's first frame is drawn, so the map
 * does not hold up the screen's first appearance, and hands it to [callback] when ready. A map
 * fragment already in the container (after a re-creation) is reused.
 */
fun FragmentActivity.attachMapAfterFirstFrame(containerId: Int, callback: OnMapReadyCallback) {
    val container = findViewById<android.view.View>(containerId)
    container.doOnPreDraw {
        // Posted from the pre-draw pass, so it runs after that frame.
        container.post {
            // The activity may be finishing or destroyed by the time the posted block runs;
            // nothing is attached then.
            if (isFinishing || isDestroyed) return@post
            val fragments = supportFragmentManager
            // Looked up first, so a re-created activity reuses the map fragment restored into the
            // container.
            val map = fragments.findFragmentById(containerId) as? SupportMapFragment
                ?: SupportMapFragment.newInstance().also {
                    // commitNow makes the fragment findable at once; AllowingStateLoss because the
                    // post may run after state was saved.
                    fragments.beginTransaction().replace(containerId, it).commitNowAllowingStateLoss()
                }
            map.getMapAsync(callback)
        }
    }
}
