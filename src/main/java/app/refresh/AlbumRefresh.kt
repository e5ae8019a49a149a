package app.refresh

import app.album.map.PhotoRepository
import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Refreshes the album grid: reads the photos grouped by day and hands them to the grid on the
 * main thread. [kind] is the album's refresh (5), the only kind called.
 */
class AlbumRefresh(
    private val activity: AlbumActivity,
    private val kind: Int,
) {
    suspend fun invokeTask() {
        // The photos are read on the caller's dispatcher; only the hand-off switches to the main
        // thread, where views may be touched.
        val sections = PhotoRepository(activity).loadSections()
        withContext(Dispatchers.Main) { activity.photosFragment.showSections(sections) }
    }
}
