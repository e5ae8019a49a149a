package app.album.map

import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity
import compass.flashlight.speedometer.tools.peldetec.album.PhotoFullscreenActivity

/**
 * No-argument callbacks of the album screens, selected by [kind]: 0 tells whether the album is in
 * selection mode (any photo selected), any other kind shows or hides the fullscreen viewer's bars.
 */
class DeferredTask(
    private val owner: Any,
    private val kind: Int,
) : () -> Any {
    /**
     * The return type is Any so both kinds fit one function type; callers cast the result.
     */
    override fun invoke(): Any = when (kind) {
        // This is true while at least one item is selected, which makes taps select instead of
        // open.
        0 -> (owner as AlbumActivity).selectedItems.isNotEmpty()
        else -> (owner as PhotoFullscreenActivity).toggleBars()
    }
}
