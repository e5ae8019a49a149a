/*
 * Picks one of two album jobs by ordinal. Ordinal 0 runs AlbumRefresh on the IO dispatcher. Any
 * other value loads a count through AlbumLoadCoroutine and shows it as a pluralised photo count.
 */
package app.album.map

import app.refresh.AlbumRefresh
import compass.flashlight.speedometer.R
import compass.flashlight.speedometer.tools.peldetec.album.AlbumActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlbumCountTask(
    private val activity: AlbumActivity,
    private val ordinal: Int,
) {
    suspend fun invokeTask() {
        if (ordinal == 0) {
            withContext(Dispatchers.IO) { AlbumRefresh(activity, 5).invokeTask() }
        } else {
            val count = (withContext(Dispatchers.IO) { AlbumLoadCoroutine(activity, 2).invokeTask() } as Number).toInt()
            // The IO load can finish after the activity closes, so the label is written only while
            // it is alive.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.binding.photoCount.text =
                    activity.resources.getQuantityString(R.plurals.album_photo_count, count, count)
            }
        }
    }
}
