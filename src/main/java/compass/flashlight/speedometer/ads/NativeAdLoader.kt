package compass.flashlight.speedometer.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd

/**
 * One native ad shown in a screen's [container]: [load] asks AdMob for an ad (not while ad-free
 * is active); when one arrives, [layoutRes] (if given) is inflated into the container and the
 * container is shown. [destroy] releases the ad together with the screen's view.
 */
class NativeAdLoader @JvmOverloads constructor(
    private val context: Context,
    private val container: ViewGroup,
    @LayoutRes private val layoutRes: Int = 0,
) {
    private var ad: NativeAd? = null
    /**
     * Set by destroy and never cleared, so later loads and late arrivals are dropped.
     */
    private var destroyed = false

    fun load() {
        if (destroyed || AdFreeManager.isActive()) return
        AdLoader.Builder(context, UNIT_ID)
            .forNativeAd { loaded -> onAdLoaded(loaded) }
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    private fun onAdLoaded(loaded: NativeAd) {
        // An ad that arrives after the screen's view is gone is released at once.
        if (destroyed) {
            loaded.destroy()
            return
        }
        // A second ad replaces the held one, which is released first.
        ad?.destroy()
        ad = loaded
        container.removeAllViews()
        // With layoutRes 0 nothing is inflated and the emptied container is just made visible.
        if (layoutRes != 0) LayoutInflater.from(context).inflate(layoutRes, container, true)
        container.visibility = View.VISIBLE
    }

    fun destroy() {
        destroyed = true
        ad?.destroy()
        ad = null
        container.removeAllViews()
    }

    private companion object {
        const val UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }
}
